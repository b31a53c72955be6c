/*
 * Stores an album row and its track and artist link rows. Reads return the album's track links in
 * order, or the whole album with its relations as a Flow.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garvotix.music.album.model.dao.AlbumEntity
import com.garvotix.music.db.relation.AlbumWithTracksAndArtists
import com.garvotix.music.db.relation.AlbumsAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndAlbumsEntityRef
import kotlinx.coroutines.flow.Flow

@Dao
interface AlbumDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(album: AlbumEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTracksAndAlbums(refs: List<TracksAndAlbumsEntityRef>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlbumsAndArtists(refs: List<AlbumsAndArtistsEntityRef>)

    /**
     * Ordered by position, so the list follows album track order. The Flow variant re-emits
     * whenever this link table changes.
     */
    @Query("SELECT * FROM tracks_and_albums_entity_ref WHERE albumId = :albumId ORDER BY position")
    suspend fun getAlbumTrackIds(albumId: Int): List<TracksAndAlbumsEntityRef>

    @Query("SELECT * FROM tracks_and_albums_entity_ref WHERE albumId = :albumId ORDER BY position")
    fun getAlbumTrackIdsFlow(albumId: Int): Flow<List<TracksAndAlbumsEntityRef>>

    /**
     * trackIds is the set to keep: this album's links with any other trackId are deleted, and
     * other albums' links are untouched.
     */
    @Query("DELETE FROM tracks_and_albums_entity_ref WHERE albumId = :albumId AND trackId NOT IN (:trackIds)")
    suspend fun deleteAlbumTracksNotIn(albumId: Int, trackIds: List<Int>)

    /**
     * Loads the album and its related rows in one transaction. The Flow emits null when no album
     * has this id.
     */
    @Transaction
    @Query("SELECT * FROM albums WHERE albumId = :albumId")
    fun getAlbumFlow(albumId: Int): Flow<AlbumWithTracksAndArtists?>
}
