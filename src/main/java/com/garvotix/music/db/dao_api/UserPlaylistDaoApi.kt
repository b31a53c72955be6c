/*
 * Contract for storing user playlists and their track lists, and for watching them as UserPlaylist
 * models; writes take Room entities or plain ids.
 */
package com.garvotix.music.db.dao_api

import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.db.entity.UserPlaylistEntity
import kotlinx.coroutines.flow.Flow

interface UserPlaylistDaoApi {
    suspend fun insertAll(playlists: List<UserPlaylistEntity>)
    suspend fun deletePlaylist(playlistId: Int)
    /** The playlist's tracks become [trackIds]; the tracks themselves must be stored too. */
    suspend fun replacePlaylistTracks(playlistId: Int, trackIds: List<Int>)
    /**
     * Removes one track from one playlist and leaves other playlists untouched.
     */
    suspend fun deleteTrackFromPlaylist(playlistId: Int, trackId: Int)
    fun getPlaylistByIdFlow(playlistId: Int): Flow<UserPlaylist?>
    fun getAllPlaylistsFlow(): Flow<List<UserPlaylist>>
}
