/*
 * Backs the screen for one user playlist. loadData watches the playlist through the local DAO flow
 * and, in a separate job, asks the API for its tracks. Each playlist the flow emits is posted to
 * the playlist event, checked for download status and marks state READY. The other actions (share,
 * menus, play, single and bulk download) read the last posted playlist value, so they do nothing,
 * or pass null, until loading has posted one. downloadedState is set by checkDownloadedTracks and
 * decides what downloadAllClick does on a tap.
 */
package com.garvotix.music.playlist.vm

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkInfo
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.Download
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.core.standalone.utils.extension.orZero
import com.garvotix.music.core.standalone.workmanager.DownloadWorker
import com.garvotix.music.core.standalone.workmanager.InstanceWorkerManager
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.core.util.showDialogYesNo
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class PlaylistViewModel(
    app: Application,
    val bm: LocalBroadcastManager,
    val prefs: Prefs,
    val navigation: Navigation,
    val sharer: Sharer,
    val playerHelper: PlayerHelper,
    val downloader: Downloader,
    private val userPlaylistsApi: UserPlaylistsApi,
    private val userPlaylistDaoApi: UserPlaylistDaoApi,
    private val instanceWorkerManager: InstanceWorkerManager
) : BaseViewModel(app) {

    /**
     * Both jobs are kept so that calling loadData again cancels the earlier collection and request
     * before new ones start.
     */
    private var loadingDaoJob: Job? = null
    private var loadingApiJob: Job? = null
    /**
     * Starts as a LiveData with no value. initDownloadWork swaps the reference, so observers must
     * attach after that call.
     */
    var works: LiveData<List<WorkInfo>> = MutableLiveData()

    val downloadedState = MutableLiveData<DownloadState>()

    val playlist = SingleLiveEvent<UserPlaylist>()
    val state = MutableLiveData<State>()

    init {
        // Set at construction so observers see LOADING before any loading job runs.
        state.value = State.LOADING
    }

    // share current playlist
    fun shareClick() = playlist.value?.let { sharer.share(it) }

    fun initDownloadWork(id: Int) {
        // The tag comes from the playlist type code and id, the same name that
        // checkDownloadedTracks checks, so this lists the work for this playlist's bulk download.
        works = instanceWorkerManager.getWorkManager().getWorkInfosByTagLiveData(Download.getName(TypeDownload.PLAYLIST.type, id))
    }

    // load playlist ----------------
    fun loadData(playlistId: Int) {
        loadingDaoJob?.cancel()
        loadingDaoJob = launchWithHandler {
            state.postValue(State.LOADING)
            val playlistFlow: Flow<UserPlaylist?> = userPlaylistDaoApi.getPlaylistByIdFlow(playlistId)
            // collectLatest cancels handling of an earlier emission when a newer one arrives. A
            // null emission posts ERROR only if no playlist has been posted yet, so a screen that
            // already has data keeps it.
            playlistFlow.collectLatest { playlist ->
                playlist?.let {
                    this@PlaylistViewModel.playlist.postValue(it)
                    checkDownloadedTracks(playlist.tracks, playlist.id)
                    state.postValue(State.READY)
                } ?: run {
                    if (this@PlaylistViewModel.playlist.value == null) {
                        state.postValue(State.ERROR)
                    }
                }
            }
        }

        loadingApiJob?.cancel()
        loadingApiJob = launchWithHandler {
            // The return value is ignored. The screen changes only through the DAO flow collected
            // above.
            userPlaylistsApi.getAllTracksOfPlaylist(playlistId)
        }
    }

    // show menu for current playlist
    fun showMenuClick() {
        navigation.showPlaylistMenu(playlist.value)
    }

    // show menu for given track
    fun showTrackMenu(track: Track) {
        navigation.showTrackMenu(track, playlist.value)
    }

    /**
     * Start download track
     *
     * @param track track to download
     */
    fun download(track: Track) {
        // Nothing happens unless Auth allows playback. Tracks already downloaded are skipped.
        if (Auth.isAllowPlay()) {
            if (!track.isDownloaded) downloader.startDownloadTrack(track)
        }
    }

    // play given track
    fun play(track: Track) {
        val p = playlist.value
        val list = p?.tracks
        // find index of given track in current playlist, and play it with all playlist
        val indexOfTrack = (list ?: listOf()).indexOfFirst {  it.id == track.id }
        if (p != null && list != null) playerHelper.playPlaylist(p,list, indexOfTrack)
    }

    // play first track from playlist
    fun playPlaylist() {
        playlist.value?.tracks?.firstOrNull()?.let { play(it) }
    }

    fun downloadAllClick(context: Context) {
        when (downloadedState.value) {
            // Tapping while a download is running cancels it, using the same type code as
            // initDownloadWork.
            DownloadState.OFFLINE_LOADING -> {
                playlist.value?.id?.let { downloader.cancelDownload(it, TypeDownload.PLAYLIST.type) }
            }
            // Asks for confirmation first. Yes queues every track under the playlist id, and no
            // does nothing. OFFLINE_READY and any other state fall to the empty branch.
            DownloadState.ONLINE_ONLY, DownloadState.REMOVING, DownloadState.UNDEFINED -> {
                context.showDialogYesNo(
                    {
                        playlist.value?.let { downloader.downloadTracks(it.id, TypeDownload.PLAYLIST.type, it.tracks) }
                    },
                    { }
                )
            }
            else -> {

            }
        }
    }

    /**
     * The id defaults to the current playlist's id, or 0 when none is set.
     */
    fun checkDownloadedTracks(tracks: List<Track>, playlistId: Int = playlist.value?.id.orZero()) {
        // An empty track list counts as fully downloaded, because all returns true, so it gives
        // OFFLINE_READY. Otherwise a running playlist worker means OFFLINE_LOADING, and no worker
        // means ONLINE_ONLY.
        if (tracks.all { it.isDownloaded }) downloadedState.postValue(DownloadState.OFFLINE_READY)
        else {
            if (DownloadWorker.isRunningWork(
                    Download.getName(
                        TypeDownload.PLAYLIST.type,
                        playlistId
                    )
                )
            ) {
                downloadedState.postValue(DownloadState.OFFLINE_LOADING)
            } else {
                downloadedState.postValue(DownloadState.ONLINE_ONLY)
            }
        }
    }

    enum class State {
        LOADING, ERROR, READY, PLAYLIST_CLOSED
    }
}
