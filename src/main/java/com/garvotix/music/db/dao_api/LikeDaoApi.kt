package com.garvotix.music.db.dao_api

import com.garvotix.music.album.model.Album
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.flow.Flow

/**
 * The user's likes in Room; [type] is a TypeLike value.
 */
interface LikeDaoApi {
    suspend fun isExistLike(id: Int, type: String): Boolean
    fun isExistLikeFlow(id: Int, type: String): Flow<Boolean>
    /** Likes [id] if it is not liked, else removes the like. */
    suspend fun changeLike(id: Int, type: String)
    /** Stored liked tracks. */
    fun getLikedTracks(): Flow<List<Track>>
    /** Stored liked albums (an album is stored when its screen loads it, or by [saveAlbum]). */
    fun getLikedAlbums(): Flow<List<Album>>
    /** Stored liked artists (stored with their tracks, or by [saveArtist]). */
    fun getLikedArtists(): Flow<List<Artist>>
    /** Stores [album] so that, once liked, it is listed among liked albums. */
    suspend fun saveAlbum(album: Album)
    /** Stores [artist] so that, once liked, it is listed among liked artists. */
    suspend fun saveArtist(artist: Artist)
}
