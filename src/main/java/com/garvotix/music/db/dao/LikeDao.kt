/*
 * Room DAO for the likes table, whose key is the pair of id and a string type. Besides add, remove
 * and existence checks, it joins likes against the tracks, albums and artists tables, so a liked
 * item is listed only while its own row is stored as well. The Flow queries emit again on changes
 * to the tables they read.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.entity.LikeEntity
import com.garvotix.music.db.relation.AlbumWithTracksAndArtists
import com.garvotix.music.db.relation.TrackWithArtists
import kotlinx.coroutines.flow.Flow

@Dao
abstract class LikeDao {

    /**
     * REPLACE means liking the same id and type twice still leaves a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(like: LikeEntity)

    /**
     * Removing a like that does not exist deletes nothing and raises no error.
     */
    @Query("DELETE FROM likes WHERE id = :id AND type = :type")
    abstract suspend fun delete(id: Int, type: String)

    @Query("SELECT EXISTS(SELECT 1 FROM likes WHERE id = :id AND type = :type)")
    abstract suspend fun isExist(id: Int, type: String): Boolean

    @Query("SELECT EXISTS(SELECT 1 FROM likes WHERE id = :id AND type = :type)")
    abstract fun isExistFlow(id: Int, type: String): Flow<Boolean>

    /** Stored tracks liked under [type]. */
    @Transaction
    @Query("SELECT tracks.* FROM tracks INNER JOIN likes ON likes.id = tracks.idTrack AND likes.type = :type")
    abstract fun getLikedTracks(type: String): Flow<List<TrackWithArtists>>

    /** Stored albums liked under [type]. */
    @Transaction
    @Query("SELECT albums.* FROM albums INNER JOIN likes ON likes.id = albums.albumId AND likes.type = :type")
    abstract fun getLikedAlbums(type: String): Flow<List<AlbumWithTracksAndArtists>>

    /** Stored artists liked under [type]. */
    @Query("SELECT artists.* FROM artists INNER JOIN likes ON likes.id = artists.artistId AND likes.type = :type")
    abstract fun getLikedArtists(type: String): Flow<List<ArtistEntity>>
}
