/*
 * Room DAO for user playlists and the link table holding their tracks. The transactional helpers
 * delete links before the playlist row, or before inserting the new links, so a playlist is never
 * left half-removed and a replace leaves exactly the given ids. The Flow reads load the linked
 * tracks with each playlist and emit again on changes.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garvotix.music.db.entity.UserPlaylistEntity
import com.garvotix.music.db.relation.TracksAndUserPlaylistsEntityRef
import com.garvotix.music.db.relation.UserPlaylistWithTracks
import kotlinx.coroutines.flow.Flow

@Dao
abstract class UserPlaylistDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(playlists: List<UserPlaylistEntity>)

    @Query("DELETE FROM user_playlists WHERE userPlaylistId = :playlistId")
    abstract suspend fun deletePlaylistRow(playlistId: Int)

    @Query("DELETE FROM tracks_and_user_playlists_entity_ref WHERE userPlaylistId = :playlistId")
    abstract suspend fun deletePlaylistTracks(playlistId: Int)

    @Query("DELETE FROM tracks_and_user_playlists_entity_ref WHERE userPlaylistId = :playlistId AND trackId = :trackId")
    abstract suspend fun deleteTrackFromPlaylist(playlistId: Int, trackId: Int)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertPlaylistTracks(refs: List<TracksAndUserPlaylistsEntityRef>)

    @Transaction
    open suspend fun deletePlaylist(playlistId: Int) {
        // Links go first, so no link row outlives the playlist it points to.
        deletePlaylistTracks(playlistId)
        deletePlaylistRow(playlistId)
    }

    /** The playlist's tracks become exactly [trackIds]. */
    @Transaction
    open suspend fun replacePlaylistTracks(playlistId: Int, trackIds: List<Int>) {
        deletePlaylistTracks(playlistId)
        // An empty trackIds leaves the playlist with no tracks; IGNORE skips any link that would
        // conflict with one already written.
        insertPlaylistTracks(trackIds.map { TracksAndUserPlaylistsEntityRef(playlistId, it) })
    }

    @Transaction
    @Query("SELECT * FROM user_playlists WHERE userPlaylistId = :playlistId")
    abstract fun getPlaylistByIdFlow(playlistId: Int): Flow<UserPlaylistWithTracks?>

    @Transaction
    @Query("SELECT * FROM user_playlists")
    abstract fun getAllPlaylistsFlow(): Flow<List<UserPlaylistWithTracks>>
}
