/*
 * Backs the player screen: it follows the player's current playable and keeps its like state,
 * download state and lyrics in LiveData, and turns user clicks into calls on the downloader, like
 * DAO, product API, navigation and sharer. Each new non-null playable from IPlayer clears the
 * stored lyrics if the id changed. For a Track it also restarts the like and download observers,
 * cancelling the previous jobs so only one of each runs. A local connectivity receiver is
 * registered at construction and unregistered in onCleared. It restarts playback when the
 * connection returns while the player is set to play.
 */
package com.garvotix.music.core.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.IShare
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.new_player.CurrentPlayableInfo
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.core.standalone.utils.extension.orZero
import com.garvotix.music.core.util.ConnectivityReceiver.Companion.ACTION_CONNECTED
import com.garvotix.music.core.util.ConnectivityReceiver.Companion.ACTION_DISCONNECTED
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.repository.datasource.local.ITrackLocalDataSource

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull

/**
 * Constructing an instance registers the receiver and starts observing the player, so every
 * instance must reach onCleared to drop that registration.
 */
class PlayerViewModel(
    app: Application,
    private val broadcastManager: LocalBroadcastManager,
    private val prefs: Prefs,
    private val sharer: Sharer,
    private val navigation: Navigation,
    private val downloader: Downloader,
    private val likeDaoApi: LikeDaoApi,
    private val userPlaylistsApi: UserPlaylistsApi,
    private val productApi: ProductApi,
    private val player: IPlayer,
    private val playerApi: PlayerApi,
    private val trackDataSource: ITrackLocalDataSource
) : BaseViewModel(app) {

    /**
     * Set only by removeFromPlaylistClick, with whatever deleteTrackFromPlaylist returns.
     */
    val deleteTrackFromPlaylistResult = MutableLiveData<Boolean>()

    /**
     * Holds a track id paired with its lyrics; the text is null while a request is pending, and
     * the whole value is null after the player moves to another id. For example, getLyrics(42)
     * first posts (42, null), then (42, text).
     */
    val lyricsOfTrack = MutableLiveData<Pair<Int, String?>?>()
    val lyricsOfTrackError = SingleLiveEvent<Throwable>()
    /**
     * Fed only by observeLike from the DAO flow, so it follows the stored like rather than the
     * click itself.
     */
    private val _isLike = SingleLiveEvent<Boolean>()
    val isLike: LiveData<Boolean> = _isLike
    /**
     * True when the observed track's stored row has a downloadDB entry.
     */
    private val _isTrackDownloaded = MutableLiveData<Boolean>()
    val isTrackDownloaded: LiveData<Boolean> = _isTrackDownloaded

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only a connected action with the player set to play when ready resumes playback; the
            // disconnected action is registered but leads to no action here.
            if (player.isPlayWhenReady && intent.action == ACTION_CONNECTED) {
                player.play()
            }
        }
    }

    init {
        broadcastManager.registerReceiver(connectivityReceiver, IntentFilter().apply {
            addAction(ACTION_CONNECTED)
            addAction(ACTION_DISCONNECTED)
        })
        observeCurrentPlayable()
    }

    override fun onCleared() {
        broadcastManager.unregisterReceiver(connectivityReceiver)
    }

    /**
     * The default is evaluated per call: the current playable when it is a Track, otherwise null,
     * which returns at the id check below.
     */
    fun likeClick(track: Track? = player.currentPlayable().value?.playable as? Track) =
        launchWithHandler {
            // When collection is not allowed, control goes to Auth and nothing is read or written.
            if (!Auth.isAllowCollection()) {
                Auth.performActionForAllowCollection()
                return@launchWithHandler
            }
            val trackID = track?.id ?: return@launchWithHandler
            // Read before changeLike toggles it, so wasLiked is the state before this click. False
            // means this click likes the track, so it sends the like broadcast and calls
            // productApi.like.
            val wasLiked = likeDaoApi.isExistLike(trackID, TypeLike.TRACK.type)
            // A track missing from the local source counts as not downloaded.
            val isDownload = trackDataSource.getTrackById(trackID)?.trackWithDownload?.downloadDB != null
            // Runs as its own coroutine but receives wasLiked captured before changeLike toggles
            // it.
            downloadIfClickLike(wasLiked, isDownload, track)
            likeDaoApi.changeLike(trackID, TypeLike.TRACK.type)
            if (!wasLiked) {
                broadcastManager.sendBroadcast(
                    Intent("ACTION_LIKE_TRACK").putExtra(
                        "VALUE_ID_TRACK",
                        trackID
                    )
                )
            } else {
                broadcastManager.sendBroadcast(
                    Intent("ACTION_UNLIKE_TRACK").putExtra(
                        "VALUE_ID_TRACK",
                        trackID
                    )
                )
            }
            // start cloud operations
            if (wasLiked)
                productApi.disLike(trackID.toString(), TypeLike.TRACK.type)
            else
                productApi.like(trackID.toString(), TypeLike.TRACK.type)
        }

    /**
     * Once the alert has been shown, a download starts only if the prefs ask for liked tracks to
     * be downloaded, this click likes the track and it is not already downloaded. For example,
     * wasLiked false and isDownload true starts nothing. Before that, it posts a callback that
     * starts the download when the UI invokes it, and that path checks neither flag.
     */
    private fun downloadIfClickLike(wasLiked: Boolean, isDownload: Boolean, track: Track) =
        launchWithHandler {
            if (prefs.alertAfterLikeClickWasShown) {
                if (prefs.needDownloadLikedTracks) {
                    if (!wasLiked && !isDownload) {
                        downloader.startDownloadTrack(track)
                    }
                }
            } else {
                showAlertDialog.postValue {
                    downloader.startDownloadTrack(track)
                }
            }
        }

    private var downloadJob: Job? = null
    private fun observeDownload(track: Track) {
        // Cancelling first keeps only the current track's flow writing _isTrackDownloaded.
        downloadJob?.cancel()
        downloadJob = launchWithHandler {
            trackDataSource.getTrackFlowById(track.id)
                .distinctUntilChangedBy {
                    it?.trackWithDownload?.downloadDB
                }
                .collectLatest {
                    _isTrackDownloaded.postValue(it?.trackWithDownload?.downloadDB != null)
                }
        }
    }

    fun removeOrDownloadClick() {
        val track = player.currentPlayable().value?.playable as? Track
        track?.let {
            launchWithHandler {
                downloader.removeOrDownload(it)
            }
        }
    }

    fun downloadAllClick(downloadState: DownloadState?) {
        // With no current list there is nothing to download or cancel.
        val playableList = player.currentPlayableList().value ?: return
        val listInfo = player.currentPlayableListInfo().value
        // Only Track items reach the downloader; other playables in the list are skipped.
        val list = playableList.filterIsInstance<Track>()
        // list type code passed to the downloader
        val type = when (listInfo?.type) {
            ListInfo.Type.LIKED_TRACKS -> 6
            ListInfo.Type.ALBUM -> 2
            ListInfo.Type.PLAYLIST -> 3
            ListInfo.Type.SELECTION -> 4
            ListInfo.Type.SHOWCASE_TRACKS -> 5
            else -> 7
        }
        // OFFLINE_LOADING cancels the list's download, while ONLINE_ONLY, REMOVING and UNDEFINED
        // start it; other states and null do nothing. A missing list info gives id 0 through
        // orZero and the else type value.
        when (downloadState) {
            DownloadState.OFFLINE_LOADING -> downloader.cancelDownload(listInfo?.id.orZero(), type)
            DownloadState.ONLINE_ONLY, DownloadState.REMOVING, DownloadState.UNDEFINED -> downloader.downloadTracks(
                listInfo?.id.orZero(),
                type,
                list
            )
            else -> Unit
        }
    }

    fun shuffleClick() {
        player.setShuffleMode()
    }

    /**
     * collectLatest cancels the block for the previous playable when a new one arrives.
     * observeLyrics runs for every playable, the like and download observers only for a Track.
     */
    private fun observeCurrentPlayable() = launchWithHandler {
        player.currentPlayable()
            .filterNotNull()
            .collectLatest {
                observeLyrics(it)
                val track = it.playable as? Track ?: return@collectLatest
                observeLike(track)
                observeDownload(track)
            }
    }

    private var likeJob: Job? = null
    private fun observeLike(track: Track) {
        // Only one like observer runs at a time, always for the current track.
        likeJob?.cancel()
        likeJob = launchWithHandler {
            likeDaoApi.isExistLikeFlow(track.id, TypeLike.TRACK.type).collect {
                _isLike.value = it
            }
        }
    }

    /**
     * Set true by showMenuClick and false by cancelMenuClick.
     */
    val showPlayerMenu = SingleLiveEvent<Boolean>()

    fun showMenuClick() {
        showPlayerMenu.value = true
    }

    fun cancelMenuClick() {
        showPlayerMenu.value = false
    }

    fun shareClick() {
        player.currentPlayable().value?.playable?.let {
            sharer.share(it as IShare)
        }
    }

    fun goToAlbumClick() {
        (player.currentPlayable().value?.playable as? Track)?.albumId?.let {
            navigation.showAlbum(it)
        }
    }

    fun goToArtistClick() {
        (player.currentPlayable().value?.playable as? Track)?.let { track ->
            if (track.artists.isNotEmpty()) {
                navigation.showArtistFromPlayer(track.artists)
            }
        }
    }

    /**
     * Nothing is posted when the current playable is not a Track.
     */
    fun removeFromPlaylistClick(playlist: UserPlaylist) = launchWithHandler {
        (player.currentPlayable().value?.playable as? Track)?.let {
            val result = userPlaylistsApi.deleteTrackFromPlaylist(playlist.id, it.id)
            deleteTrackFromPlaylistResult.postValue(result)
        }
    }

    /**
     * Carries a callback that the UI runs to start the download; posted only by
     * downloadIfClickLike.
     */
    val showAlertDialog = SingleLiveEvent<() -> Unit>()

    private var getLyricsJob: Job? = null
    fun getLyrics(trackId: Int) {
        val lyrics = lyricsOfTrack.value
        // Skips when the stored pair is for this id and either a request is active or non-empty
        // lyrics are present. For example, (42, "") with no active job refetches, while (42, null)
        // with an active job returns.
        if (lyrics != null && lyrics.first == trackId && (getLyricsJob?.isActive == true || !lyrics.second.isNullOrEmpty())) {
            return
        }
        // Posting (id, null) marks the request as pending before the previous job is cancelled and
        // a new one starts.
        lyricsOfTrack.postValue(trackId to null)
        getLyricsJob?.cancel()
        getLyricsJob = launchAndHandleError(lyricsOfTrackError) {
            // short wait before requesting the lyrics
            delay(500)
            val stringLyrics = playerApi.getLyrics(trackId)
            // Pairing the text with trackId lets the observers and the skip check tell which track
            // the lyrics belong to.
            lyricsOfTrack.postValue(trackId to stringLyrics)
        }
    }

    private fun observeLyrics(currentPlayableInfo: CurrentPlayableInfo) {
        val lyricsPair = lyricsOfTrack.value
        // A re-emission of the same id keeps the lyrics; a new id clears them and stops a pending
        // request for the previous track.
        if (currentPlayableInfo.playable.id != lyricsPair?.first) {
            lyricsOfTrack.postValue(null)
            if (getLyricsJob?.isActive == true) {
                getLyricsJob?.cancel()
            }
        }

    }
}
