/*
 * Inserts artists in bulk: insertAllOrIgnore skips rows whose key already exists, while insertAll
 * overwrites them.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.garvotix.music.artist.modal.dao.ArtistEntity

@Dao
interface ArtistDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAllOrIgnore(artistEntities: List<ArtistEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(artistEntities: List<ArtistEntity>)
}
