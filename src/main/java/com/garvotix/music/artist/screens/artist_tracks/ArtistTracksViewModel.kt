/*
 * Fetches the artist card once per artist id and exposes its full track list with a loading flag.
 * It keeps the artist's name and system name so playback started here is labelled as artist
 * playback.
 */
package com.garvotix.music.artist.screens.artist_tracks

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvotix.music.artist.screens.toArtistCard
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.mymusic.common.listInfoOf
import com.garvotix.music.mymusic.common.playFrom
import com.garvotix.music.repository.api.ArtistApi
import com.garvotix.music.track.model.Track

/**
 * All tracks of an artist, from the artist card.
 */
class ArtistTracksViewModel(
    app: Application,
    private val artistApi: ArtistApi,
    private val playerHelper: PlayerHelper,
    private val navigation: Navigation,
    private val downloader: Downloader
) : BaseViewModel(app) {

    val tracks = MutableLiveData<List<Track>>(emptyList())
    val isLoading = MutableLiveData(false)
    private var artistId = 0
    private var artistName: String? = null
    private var sysName: String? = null

    fun init(artistId: Int, artistName: String?, sysName: String?) {
        // A repeated id returns early and keeps the first name and sysName; since the id starts at
        // 0, id 0 is never loaded.
        if (this.artistId == artistId) return
        this.artistId = artistId
        this.artistName = artistName
        this.sysName = sysName
        isLoading.value = true
        // isLoading is cleared in finally, so a failed fetch still stops the spinner, while the
        // error itself goes to launchWithHandler.
        launchWithHandler {
            try {
                tracks.postValue(artistApi.getArtistCard(artistId).toArtistCard().tracks)
            } finally {
                isLoading.postValue(false)
            }
        }
    }

    /**
     * Hands the whole current list and the tapped track to playFrom, with ARTIST list info built
     * from the stored id, name and sysName.
     */
    fun play(track: Track) = playerHelper.playFrom(
        tracks.value.orEmpty(), track, listInfoOf(ListInfo.Type.ARTIST, artistId, artistName, sysName)
    )

    fun download(track: Track) {
        if (Auth.isAllowPlay() && !track.isDownloaded) downloader.startDownloadTrack(track)
    }

    fun showTrackMenu(track: Track) = navigation.showTrackMenu(track, null)
}
