/*
 * Serves the main screen: getTrackFlowById streams one track from Room, isAllowPlay forwards to
 * Auth, and queueDownloadState turns the player's queue into a DownloadState. For each new queue,
 * flatMapLatest drops the previous inner stream and joins two sources. One is the Room count of
 * downloaded tracks among the queue's ids; the other is the WorkManager jobs tagged with that
 * list's download name.
 */
package com.garvotix.music.core.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.Download
import com.garvotix.music.core.player.ListInfo.Type.ALBUM
import com.garvotix.music.core.player.ListInfo.Type.LIKED_TRACKS
import com.garvotix.music.core.player.ListInfo.Type.PLAYLIST
import com.garvotix.music.core.player.ListInfo.Type.SELECTION
import com.garvotix.music.core.player.ListInfo.Type.SHOWCASE_TRACKS
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.combine

/**
 * State of the main screen: the queue's download state for the player and track lookups for its
 * tracklist, plus the access state of the stored user.
 */
class MainViewModel(
    app: Application,
    val bm: LocalBroadcastManager,
    val prefs: Prefs,
    private val player: IPlayer,
    private val tracksDaoApi: TracksDaoApi,
    private val downloadDaoApi: DownloadDaoApi
) : BaseViewModel(app) {

    /**
     * filterNotNull holds back emissions while the track is missing from Room, so a collector sees
     * nothing until the track is stored.
     */
    fun getTrackFlowById(id: Int): Flow<Track> = tracksDaoApi.getTrackByIdFlow(id).filterNotNull()

    /**
     * OFFLINE_READY when every track of the queue is downloaded, OFFLINE_LOADING while the queue's
     * list download runs, else ONLINE_ONLY.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val queueDownloadState: LiveData<DownloadState> = player.currentPlayableList().asFlow()
        .flatMapLatest { list ->
            val ids = list.filterIsInstance<Track>().map { it.id }
            // The list info is read once per queue emission, so a change of info without a new
            // queue doesn't rebuild the tag.
            val info = player.currentPlayableListInfo().value
            // the list download's name, as PlayerViewModel's download-all starts it
            val type = when (info?.type) { LIKED_TRACKS -> 6; ALBUM -> 2; PLAYLIST -> 3; SELECTION -> 4; SHOWCASE_TRACKS -> 5; else -> 7 }
            // The type code picks the download name for the list kind. A playing album with id 42
            // gives Download.getName(2, 42); a null info gives type 7 with id 0.
            val works = WorkManager.getInstance(app).getWorkInfosByTagFlow(Download.getName(type, info?.id ?: 0))
            combine(downloadDaoApi.getCountDownloadTracksFlow(ids), works) { count, work ->
                when {
                    // Checked first, so a fully downloaded queue reads OFFLINE_READY even while
                    // its job still runs. An empty queue is never ready: 0 ids with count 0 falls
                    // through.
                    ids.isNotEmpty() && count >= ids.size -> DownloadState.OFFLINE_READY
                    // isFinished is false for enqueued, running and blocked work, so any such job
                    // under the tag means loading. Only succeeded, failed or cancelled jobs fall
                    // through to ONLINE_ONLY.
                    work.any { !it.state.isFinished } -> DownloadState.OFFLINE_LOADING
                    else -> DownloadState.ONLINE_ONLY
                }
            }
        }.asLiveData()

    fun isAllowPlay(): Boolean = Auth.isAllowPlay()
}
