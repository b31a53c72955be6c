/*
 * Reads every stored channel and upserts a list of them; a channelId already stored has its row
 * replaced, and this DAO has no delete.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garvotix.music.db.entity.StingrayChannelEntity

@Dao
interface StingrayChannelsDao {

    @Query("SELECT * FROM stingray_channels")
    suspend fun getAll(): List<StingrayChannelEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(channels: List<StingrayChannelEntity>)
}
