/*
 * Bulk upsert of selections: a row whose selectionId is already stored is replaced by the new one.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.garvotix.music.db.entity.SelectionEntity

@Dao
interface SelectionDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(showCaseSelections: List<SelectionEntity>)
}
