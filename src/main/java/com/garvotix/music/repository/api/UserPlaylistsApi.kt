package com.garvotix.music.repository.api

import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.track.model.Track

/**
 * The user's playlists on the backend. Each call also updates the local database, which the
 * screens observe.
 */
interface UserPlaylistsApi {
    /** Loads every playlist of the user (all pages) and stores them. */
    suspend fun getAllPlaylists(): List<UserPlaylist>

    /** Loads the tracks of one playlist and stores them with it. */
    suspend fun getAllTracksOfPlaylist(playlistId: Int): List<Track>

    /** Creates a playlist; the new playlist, already stored. */
    suspend fun createPlaylist(name: String): UserPlaylist

    suspend fun renamePlaylist(playlistId: Int, name: String): Boolean

    suspend fun deletePlaylist(playlistId: Int): Boolean

    suspend fun addTrackToPlaylist(playlistId: Int, trackId: Int): Boolean

    suspend fun deleteTrackFromPlaylist(playlistId: Int, trackId: Int): Boolean
}
