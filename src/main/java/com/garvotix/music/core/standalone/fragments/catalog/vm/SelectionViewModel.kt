/*
 * Keeps one selection's loaded tracks in LiveData, along with the id and sysName from the last
 * load call. play hands these, with the loaded name, to PlayerHelper. like runs through the base
 * class's handler, and download runs only when Auth allows playing and the track is not yet
 * downloaded.
 */
package com.garvotix.music.core.standalone.fragments.catalog.vm

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.garvotix.music.LikeUseCase
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.repository.mappers.remote.toTrack
import com.garvotix.music.track.model.Track

/**
 * The selection screen: loads a selection's tracks from the backend and plays them.
 */
class SelectionViewModel(
    app: Application,
    private val catalogApi: CatalogApi,
    private val playerHelper: PlayerHelper,
    private val navigation: Navigation,
    private val downloader: Downloader,
    private val likeUseCase: LikeUseCase,
) : BaseViewModel(app) {

    /** The loaded selection: its name and tracks. */
    data class SelectionTracks(val name: String, val tracks: List<Track>)

    private val _selection = MutableLiveData<SelectionTracks?>()
    /** Null after a failed load. */
    val selection: LiveData<SelectionTracks?> = _selection

    /**
     * These are set before the request starts, and play reads them together with the loaded
     * tracks.
     */
    private var selectionId = 0
    private var sysName = ""

    fun load(selectionId: Int, name: String?, sysName: String?) {
        this.selectionId = selectionId
        this.sysName = sysName.orEmpty()
        // Any failure of the request or the mapping posts null, which the screen shows as no
        // internet.
        launchAndHandleError(errorHandler = { _selection.value = null }) {
            val entity = catalogApi.getSelectionTrack(selectionId)
            _selection.value = SelectionTracks(
                name = entity.name ?: name.orEmpty(),
                tracks = entity.tracks.orEmpty().map { it.toTrack() },
            )
        }
    }

    fun play(position: Int) {
        // Nothing plays before a load succeeds or after it fails.
        val loaded = _selection.value ?: return
        playerHelper.playSelection(
            selectionId = selectionId,
            selectionName = loaded.name,
            tracks = loaded.tracks,
            playPosition = position,
            sysName = sysName,
        )
    }

    fun like(track: Track) = launchWithHandler { likeUseCase.changeLike(track) }

    fun download(track: Track) {
        // A track that is already downloaded, or a user not allowed to play, starts no download.
        if (Auth.isAllowPlay() && !track.isDownloaded) downloader.startDownloadTrack(track)
    }

    fun showTrackMenu(track: Track) = navigation.showTrackMenu(track, null)
}
