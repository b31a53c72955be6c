package com.garvotix.music.core.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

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

    fun getTrackFlowById(id: Int): Flow<Track> = tracksDaoApi.getTrackByIdFlow(id).filterNotNull()

    /** OFFLINE_READY when every track of the queue is downloaded, else ONLINE_ONLY. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val queueDownloadState: LiveData<DownloadState> = player.currentPlayableList().asFlow()
        .flatMapLatest { list ->
            val ids = list.filterIsInstance<Track>().map { it.id }
            downloadDaoApi.getCountDownloadTracksFlow(ids).map { count ->
                if (ids.isNotEmpty() && count >= ids.size) DownloadState.OFFLINE_READY else DownloadState.ONLINE_ONLY
            }
        }.asLiveData()

    fun isAllowPlay(): Boolean = Auth.isAllowPlay()
}
