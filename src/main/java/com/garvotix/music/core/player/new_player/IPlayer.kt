/*
 * Declares the music player contract: observable state is exposed through LiveData and StateFlow
 * streams, and the remaining functions issue playback, seeking, queue, shuffle, repeat and error
 * commands, with destroyPlayer for teardown.
 */
package com.garvotix.music.core.player.new_player

import androidx.lifecycle.LiveData
import androidx.media3.exoplayer.ExoPlayer
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.player.PlayerErrorType
import com.garvotix.music.core.player.PlayerProgress
import com.garvotix.music.core.player.PlayerShuffle
import com.garvotix.music.core.player.PlayerState
import kotlinx.coroutines.flow.StateFlow

interface IPlayer {

    /**
     * The return is nullable, so callers must handle the case where no ExoPlayer is available.
     */
    fun getExoPlayer(): ExoPlayer?
    val progress: LiveData<PlayerProgress>
    val repeatMode: LiveData<Int>
    val shuffledMode: LiveData<PlayerShuffle>
    fun currentPlayerState(): StateFlow<PlayerState>
    fun currentPlayable(): StateFlow<CurrentPlayableInfo?>
    fun currentPlayableListInfo(): StateFlow<ListInfo?>
    fun currentPlayableList(): LiveData<List<IPlayable>>
    val isPlayWhenReady: Boolean
    fun error(): LiveData<PlayerErrorType?>

    fun playOrPause(isClickFromMiniPlayer: Boolean = false)
    fun play()
    fun pause()
    fun forward()
    fun back()
    /**
     * Seeking has two overloads: one takes a position, where isCheckPosition defaults to true, and
     * one takes the playable item itself.
     */
    fun seekTo(position: Int, isCheckPosition: Boolean = true)
    fun seekTo(iPlayable: IPlayable)
    fun removeMediaItem(id: Long)

    fun setProgress(progress: Int)
    fun setShuffleMode()
    fun setNextRepeatMode()
    fun setError(error: PlayerErrorType)
    fun moveMediaItem(fromPosition: Int, toPosition: Int)
    /**
     * This overload of play takes a whole list, a start position and the list's ListInfo.
     */
    fun play(playlist: List<IPlayable>, position: Int, listInfo: ListInfo)
    fun destroyPlayer()
}
