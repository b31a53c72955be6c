/*
 * Room DAO for the downloads table, keyed by the pair of id and type, so one id can be recorded
 * under several types. Suspend queries answer once; their Flow twins emit again whenever Room sees
 * the table change.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garvotix.music.db.entity.DownloadEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface DownloadDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(download: DownloadEntity)

    @Query("SELECT EXISTS(SELECT 1 FROM downloads WHERE id = :id AND type = :type)")
    fun isDownloadedFlow(id: Int, type: Int): Flow<Boolean>

    @Query("SELECT EXISTS(SELECT 1 FROM downloads WHERE id = :id AND type = :type)")
    suspend fun isDownloaded(id: Int, type: Int): Boolean

    /**
     * Counts matching rows, not listed ids: an id given twice still matches its single row once,
     * so the result never exceeds the number of distinct ids.
     */
    @Query("SELECT COUNT(*) FROM downloads WHERE id IN (:ids) AND type = :type")
    suspend fun getCountDownload(ids: List<Int>, type: Int): Int

    @Query("SELECT COUNT(*) FROM downloads WHERE id IN (:ids) AND type = :type")
    fun getCountDownloadFlow(ids: List<Int>, type: Int): Flow<Int>

    @Query("DELETE FROM downloads WHERE id = :id AND type = :type")
    suspend fun delete(id: Int, type: Int)

    @Query("SELECT id FROM downloads WHERE type = :type")
    fun getDownloadIds(type: Int): Flow<List<Int>>
}
