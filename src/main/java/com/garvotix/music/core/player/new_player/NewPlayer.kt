/*
 * Plays a queue of playables through one lazily built ExoPlayer and publishes its state to the UI
 * as StateFlows and LiveData. play(list, ...) stores the list, builds the playing order and calls
 * startTrack. startTrack marks the item current, resolves its address on IO in a cancellable
 * loadJob, and only then sets and prepares the MediaItem. The Player.Listener drives updateState,
 * the half-second progress tick and end-of-item handling, where next() walks the order list. Queue
 * edits (remove, move, shuffle) rebuild the order around currentIndex.
 */
package com.garvotix.music.core.player.new_player

import android.bluetooth.BluetoothHeadset
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.garvotix.music.analytics.manager.PlayerAnalyticManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerErrorType
import com.garvotix.music.core.player.PlayerProgress
import com.garvotix.music.core.player.PlayerRepeat
import com.garvotix.music.core.player.PlayerService
import com.garvotix.music.core.player.PlayerShuffle
import com.garvotix.music.core.player.PlayerState
import com.garvotix.music.core.util.HeadsetBroadcastReceiver
import com.garvotix.music.core.util.LocalStorageUtils
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.repository.api.StingrayChannelsRepository
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.repository.datasource.local.ITrackLocalDataSource
import com.garvotix.music.track.repository.datasource.remote.ITrackRemoteDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * IPlayer on Media3 ExoPlayer. The queue is kept here and ExoPlayer holds only the current item,
 * whose address is resolved when it is played: a downloaded track plays from its file, any other
 * track from the stream address the backend gives, radio from the playable's own address.
 */
class NewPlayer(
    private val context: Context,
    private val stingrayChannels: StingrayChannelsRepository,
    private val trackRemoteDataSource: ITrackRemoteDataSource,
    private val trackLocalDataSource: ITrackLocalDataSource,
    private val prefs: Prefs,
    private val networkUtils: NetworkUtils
) : IPlayer, KoinComponent {

    /**
     * The Main dispatcher lets a load's result set LiveData values, which must be set on the main
     * thread. SupervisorJob keeps one failed load from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val handler = Handler(Looper.getMainLooper())

    private val _progress = MutableLiveData<PlayerProgress>()
    private val _repeatMode = MutableLiveData(prefs.repeat.value)
    private val _shuffledMode =
        MutableLiveData(if (prefs.isShuffle) PlayerShuffle.ON else PlayerShuffle.OFF)
    private val state = MutableStateFlow(PlayerState.IDLE)
    private val current = MutableStateFlow<CurrentPlayableInfo?>(null)
    private val listInfo = MutableStateFlow<ListInfo?>(null)
    private val list = MutableLiveData<List<IPlayable>>(emptyList())
    private val error = MutableLiveData<PlayerErrorType?>()

    /**
     * The queue in list order. currentIndex, the entries of order and CurrentPlayableInfo.position
     * are all indices into this list.
     */
    private var playables: MutableList<IPlayable> = mutableListOf()
    /**
     * Playing order as indices into playables: 0..n-1 in list order, or with shuffle a permutation
     * that starts with the item current when it was built. next() and back() step through this
     * list, not through playables.
     */
    private var order: List<Int> = emptyList()
    /**
     * Stays -1 until the first startTrack. play() treats any out-of-range value as "start from
     * index 0".
     */
    private var currentIndex = -1
    private var loadJob: Job? = null
    /**
     * Makes the prepare-time analytics fire once per started item: startTrack clears it and the
     * first isPlaying=true sets it.
     */
    private var startReported = false
    /**
     * Counts consecutive items that had no address while offline, and skipping stops once the
     * count reaches the queue size. Example: 3 items, none downloaded: counts 1 and 2 skip ahead,
     * count 3 stops with NO_INTERNET.
     */
    private var unplayable = 0

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Repeat ONE is looped by ExoPlayer itself, so ENDED only arrives under NONE or ALL,
            // and next() decides whether to wrap.
            if (playbackState == Player.STATE_ENDED) onEnded() else updateState()
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            updateState()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            updateState()
            if (isPlaying) {
                // Restarts the progress loop each time playback resumes. tick stops rescheduling
                // itself once isPlaying turns false.
                tick()
                if (!startReported) {
                    startReported = true
                    PlayerAnalyticManager.sendPrepareTrackTimeToAnalytics(
                        current.value?.playable?.id, listInfo.value?.id,
                        listInfo.value?.type?.analyticName
                    )
                }
            }
        }

        override fun onPlayerError(e: PlaybackException) {
            // Any playback error is classed by current connectivity alone.
            error.value =
                if (networkUtils.isConnected()) PlayerErrorType.SOURCE_ERROR else PlayerErrorType.NO_INTERNET
            state.value = PlayerState.IDLE
        }
    }

    /**
     * Built on first use. Repeat ONE maps to ExoPlayer's single-item loop, while ALL stays
     * REPEAT_MODE_OFF because the queue lives here, not in ExoPlayer.
     */
    private val exo: ExoPlayer by lazy {
        ExoPlayer.Builder(context)
            .setAudioAttributes(AudioAttributes.DEFAULT, true)
            .setHandleAudioBecomingNoisy(true)
            .build().also {
                it.addListener(listener)
                it.repeatMode =
                    if (prefs.repeat == PlayerRepeat.ONE) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
            }
    }

    private val ticker = Runnable { tick() }

    init {
        PlayerAnalyticManager.initialize()
        // Lives as long as the player (the process): posts the "headset connected" notification.
        ContextCompat.registerReceiver(
            context.applicationContext, HeadsetBroadcastReceiver(),
            IntentFilter().apply {
                addAction(Intent.ACTION_HEADSET_PLUG)
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            },
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    override fun getExoPlayer(): ExoPlayer? = exo
    override val progress: LiveData<PlayerProgress> get() = _progress
    override val repeatMode: LiveData<Int> get() = _repeatMode
    override val shuffledMode: LiveData<PlayerShuffle> get() = _shuffledMode
    override fun currentPlayerState(): StateFlow<PlayerState> = state
    override fun currentPlayable(): StateFlow<CurrentPlayableInfo?> = current
    override fun currentPlayableListInfo(): StateFlow<ListInfo?> = listInfo
    override fun currentPlayableList(): LiveData<List<IPlayable>> = list
    override val isPlayWhenReady: Boolean get() = exo.playWhenReady
    override fun error(): LiveData<PlayerErrorType?> = error

    override fun play(playlist: List<IPlayable>, position: Int, listInfo: ListInfo) {
        if (playlist.isEmpty()) return
        playables = playlist.toMutableList()
        this.listInfo.value = listInfo
        // The order is built before startTrack so that shuffle puts the chosen item first. The
        // position is coerced into range, e.g. position 7 in a 5-item list starts index 4.
        rebuildOrder(position.coerceIn(playables.indices))
        publishList()
        startTrack(position.coerceIn(playables.indices))
    }

    override fun playOrPause(isClickFromMiniPlayer: Boolean) {
        // An IDLE player that still has playWhenReady set (after an error) counts as paused, so a
        // tap goes to play() and prepares the item again.
        if (exo.playWhenReady && state.value != PlayerState.IDLE) pause() else play()
    }

    override fun play() {
        // Ignored while an address is being resolved, because that load already decides whether
        // playback starts.
        if (loadJob?.isActive == true) return
        if (currentIndex !in playables.indices) {
            if (playables.isNotEmpty()) startTrack(0)
            return
        }
        // After an error or a stop the item must be prepared again.
        if (exo.playbackState == Player.STATE_IDLE || exo.currentMediaItem == null) {
            startTrack(currentIndex)
            return
        }
        // An item left in STATE_ENDED is rewound, so play() restarts it instead of doing nothing.
        if (exo.playbackState == Player.STATE_ENDED) exo.seekTo(0)
        exo.play()
        startService()
    }

    override fun pause() {
        exo.pause()
        PlayerAnalyticManager.playerStopped()
    }

    override fun forward() {
        next(fromUser = true)
    }

    override fun back() {
        // Past 3 seconds in, or with fewer than two items, back() rewinds the current item.
        // Otherwise it goes to the previous entry in order, wrapping from the first entry to the
        // last.
        if (exo.currentPosition > 3000 || order.size < 2) {
            exo.seekTo(0)
            return
        }
        val at = order.indexOf(currentIndex)
        val prev = if (at > 0) order[at - 1] else order.last()
        startTrack(prev)
    }

    override fun seekTo(position: Int, isCheckPosition: Boolean) {
        if (position !in playables.indices) return
        if (isCheckPosition && position == currentIndex) return
        startTrack(position)
    }

    override fun seekTo(iPlayable: IPlayable) {
        // Matches by id, so the first of several equal ids wins. An unknown id gives -1, which
        // seekTo(Int) ignores, unless currentIndex is also -1, in which case playOrPause runs.
        val index = playables.indexOfFirst { it.id == iPlayable.id }
        if (index == currentIndex) playOrPause() else seekTo(index, false)
    }

    override fun removeMediaItem(id: Long) {
        val index = playables.indexOfFirst { it.id.toLong() == id }
        // The last remaining item is never removed, so the queue cannot become empty here.
        if (index < 0 || playables.size < 2) return
        playables.removeAt(index)
        when {
            // Removing an earlier entry shifts the current one down by one. Removing a later entry
            // leaves currentIndex unchanged.
            index < currentIndex -> currentIndex--
            index == currentIndex -> {
                // The removed item was the one playing. The entry that slid into its place starts
                // instead, or the new last entry if the removed one was last. The old play/pause
                // intent is kept.
                rebuildOrder(index.coerceAtMost(playables.lastIndex))
                publishList()
                startTrack(index.coerceAtMost(playables.lastIndex), exo.playWhenReady)
                return
            }
        }
        rebuildOrder(currentIndex)
        publishList()
        current.value = CurrentPlayableInfo(playables[currentIndex], currentIndex)
    }

    override fun setProgress(progress: Int) {
        val duration = exo.duration
        if (duration == C.TIME_UNSET) return
        // progress is a percentage of the duration in ms, e.g. 25 on a 200000 ms track seeks to
        // 50000 ms.
        exo.seekTo(duration * progress / 100)
        tick()
    }

    override fun setShuffleMode() {
        val on = _shuffledMode.value != PlayerShuffle.ON
        prefs.isShuffle = on
        _shuffledMode.value = if (on) PlayerShuffle.ON else PlayerShuffle.OFF
        // Rebuilt from the current item, so the next step continues from where playback is now.
        rebuildOrder(currentIndex)
    }

    override fun setNextRepeatMode() {
        // Cycles NONE → ALL → ONE → NONE.
        val next = when (prefs.repeat) {
            PlayerRepeat.NONE -> PlayerRepeat.ALL
            PlayerRepeat.ALL -> PlayerRepeat.ONE
            PlayerRepeat.ONE -> PlayerRepeat.NONE
        }
        prefs.repeat = next
        exo.repeatMode =
            if (next == PlayerRepeat.ONE) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        _repeatMode.value = next.value
    }

    override fun setError(error: PlayerErrorType) {
        this.error.value = error
    }

    override fun moveMediaItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition !in playables.indices || toPosition !in playables.indices) return
        val playing = playables.getOrNull(currentIndex)
        playables.add(toPosition, playables.removeAt(fromPosition))
        // Finds the playing item again with equals() after the move. Example: in [A, B, C] with B
        // playing, moving 0 to 2 gives [B, C, A] and index 0.
        currentIndex = playables.indexOf(playing)
        rebuildOrder(currentIndex)
        publishList()
        playing?.let { current.value = CurrentPlayableInfo(it, currentIndex) }
    }

    override fun destroyPlayer() {
        // The pending load is cancelled first, so it cannot set a media item after the stop.
        loadJob?.cancel()
        handler.removeCallbacks(ticker)
        reportListened()
        PlayerAnalyticManager.playerStopped()
        PlayerAnalyticManager.destroy(artistsOf(current.value?.playable))
        exo.stop()
        state.value = PlayerState.IDLE
        context.stopService(Intent(context, PlayerService::class.java))
    }

    /** Moves on after the current item; at the end of the list only repeat ALL (or a tap) wraps. */
    private fun next(fromUser: Boolean) {
        if (order.isEmpty()) return
        val at = order.indexOf(currentIndex)
        if (at < order.lastIndex) {
            startTrack(order[at + 1])
        } else if (fromUser || prefs.repeat == PlayerRepeat.ALL) {
            // Wrapping with shuffle on draws a fresh random order, since rebuildOrder(-1) pins no
            // first item.
            if (_shuffledMode.value == PlayerShuffle.ON) rebuildOrder(-1)
            startTrack(order.first())
        } else {
            // At the end of the list without repeat ALL, the player stays on the last item,
            // rewound and paused.
            exo.pause()
            exo.seekTo(0)
            updateState()
        }
    }

    private fun onEnded() {
        reportListened()
        next(fromUser = false)
    }

    /** Makes the item at [index] current and loads it; it starts when [playWhenReady]. */
    private fun startTrack(index: Int, playWhenReady: Boolean = true) {
        if (index !in playables.indices) return
        // The outgoing item's listening is reported before current changes, because reportListened
        // reads current.
        reportListened()
        val playable = playables[index]
        currentIndex = index
        current.value = CurrentPlayableInfo(playable, index)
        state.value = PlayerState.LOADING
        error.value = null
        startReported = false
        PlayerAnalyticManager.startMeasureTrackDownload(System.currentTimeMillis())
        // Cancelling the previous load means only the most recently requested item can reach
        // setMediaItem.
        loadJob?.cancel()
        loadJob = scope.launch {
            val uri = try {
                resolveUri(playable)
            } catch (e: Exception) {
                null
            }
            if (uri == null) {
                val online = networkUtils.isConnected() && !prefs.isOffline
                // Offline, a track that is not downloaded is skipped for the next one that is.
                if (!online && playWhenReady && ++unplayable < playables.size) {
                    // Skips as a user tap would, so the end of the order wraps to its start.
                    next(fromUser = true)
                    return@launch
                }
                // Online, or when the item was not meant to start, the failure is reported and the
                // player left idle.
                unplayable = 0
                exo.stop()
                error.value = if (online) PlayerErrorType.SOURCE_ERROR else PlayerErrorType.NO_INTERNET
                state.value = PlayerState.IDLE
                return@launch
            }
            unplayable = 0
            PlayerAnalyticManager.startMeasureTimeTransfer(System.currentTimeMillis())
            exo.setMediaItem(
                MediaItem.Builder().setUri(uri).setMediaId(playable.id.toString()).build()
            )
            exo.prepare()
            exo.playWhenReady = playWhenReady
            // The service is started only when playback will actually begin.
            if (playWhenReady) startService()
        }
        // The previous item stops at once while the new address is being resolved.
        if (exo.playWhenReady) exo.pause()
    }

    /**
     * A downloaded track plays from its file; otherwise, when online, from the backend's stream
     * address. Radio and channels carry their own address.
     */
    private suspend fun resolveUri(playable: IPlayable): Uri? = withContext(Dispatchers.IO) {
        // Non-tracks use mediaUrl. A null mediaUrl gives no address, which leads to the unplayable
        // path in startTrack.
        if (playable !is Track) return@withContext playable.mediaUrl?.let { Uri.parse(it) }
        val downloaded =
            trackLocalDataSource.getTrackById(playable.id)?.trackWithDownload?.downloadDB != null
        val file = if (downloaded) get<LocalStorageUtils>().findTrackFile(playable.id) else null
        // A download record in the database is not enough: the file must also exist, otherwise the
        // stream is tried.
        if (file != null && file.exists()) return@withContext Uri.fromFile(file)
        if (prefs.isOffline || !networkUtils.isConnected()) return@withContext null
        // An exception from this call is caught in startTrack and treated as no address.
        trackRemoteDataSource.getPlayLink(playable.id)?.let { Uri.parse(it) }
    }

    private fun updateState() {
        state.value = when {
            // A load in progress takes priority over ExoPlayer's own state, which still describes
            // the previous item.
            loadJob?.isActive == true -> PlayerState.LOADING
            // Buffering counts as LOADING only when playback is wanted. Buffering while paused
            // shows PAUSED.
            exo.playbackState == Player.STATE_BUFFERING && exo.playWhenReady -> PlayerState.LOADING
            exo.isPlaying -> PlayerState.PLAYING
            exo.playbackState == Player.STATE_IDLE -> PlayerState.IDLE
            else -> PlayerState.PAUSED
        }
    }

    /** Publishes the position every half second while playing, and feeds the listening analytics. */
    private fun tick() {
        handler.removeCallbacks(ticker)
        val duration = exo.duration
        // Whole seconds, truncated: 1999 ms reports 1.
        val positionSec = exo.currentPosition / 1000
        val durationSec = if (duration == C.TIME_UNSET) C.TIME_UNSET else duration / 1000
        _progress.value = PlayerProgress(positionSec, durationSec)
        val playable = current.value?.playable
        // Only tracks past their first second feed the listening analytics.
        if (playable is Track && positionSec > 0) {
            PlayerAnalyticManager.setTime(
                positionSec.toInt(), playable.id, playable.name,
                durationSec.coerceAtLeast(0).toInt(), listInfo.value
            )
        }
        // Reschedules itself only while playing. The removeCallbacks at the top keeps at most one
        // tick pending.
        if (exo.isPlaying) handler.postDelayed(ticker, 500)
    }

    /** Sends the furthest position listened of the track that is ending (no-op when none). */
    private fun reportListened() {
        PlayerAnalyticManager.sendTrackToAnalytics(artistsOf(current.value?.playable))
    }

    private fun artistsOf(playable: IPlayable?) = (playable as? Track)?.peoplesAsString.orEmpty()

    /** Playing order: the list order, or with shuffle on a random order that starts at [first]. */
    private fun rebuildOrder(first: Int) {
        val indices = playables.indices.toList()
        // Example: 4 items, shuffle on and first 2 give an order such as [2, 0, 3, 1]. first -1
        // gives a plain shuffle of all items.
        order = if (_shuffledMode.value == PlayerShuffle.ON) {
            val rest = indices.filter { it != first }.shuffled()
            if (first in indices) listOf(first) + rest else rest
        } else indices
    }

    private fun publishList() {
        list.value = playables.toList()
    }

    private fun startService() {
        try {
            context.startService(Intent(context, PlayerService::class.java))
        } catch (e: IllegalStateException) {
            // Not allowed from the background: the player goes on without its notification.
        }
    }
}
