/*
 * Stores catalog showcases in the order given by a position that insert assigns, and reads them
 * back sorted, together with their selections. It is an abstract class so insert and
 * getInlineSelectionIds can build on generated queries.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garvotix.music.core.standalone.utils.enums.TypeRenderSelection
import com.garvotix.music.db.entity.ShowCaseEntity
import com.garvotix.music.db.relation.ShowCaseWithSelections
import kotlinx.coroutines.flow.Flow

@Dao
abstract class CatalogDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertRow(showCase: ShowCaseEntity)

    /**
     * Returns one past the highest position, or 0 on an empty table. Positions 0, 1 and 2 give 3;
     * no rows give COALESCE(NULL, -1) + 1 = 0.
     */
    @Query("SELECT COALESCE(MAX(position), -1) + 1 FROM show_cases")
    abstract suspend fun nextPosition(): Int

    /**
     * Each stored showcase goes after the ones stored before it, so a sync that stores them in
     * the server's order keeps that order.
     */
    @Transaction
    open suspend fun insert(showCase: ShowCaseEntity) {
        // Any position the caller set is replaced. With REPLACE, re-storing an existing showCaseId
        // moves it to the end: with positions 0 to 2, re-storing the row at 1 gives it 3.
        insertRow(showCase.copy(position = nextPosition()))
    }

    @Query("SELECT COUNT(*) FROM show_cases")
    abstract suspend fun getCountShowCases(): Int

    @Transaction
    @Query("SELECT * FROM show_cases ORDER BY position")
    abstract fun getSelectionGroup(): Flow<List<ShowCaseWithSelections>>

    @Transaction
    @Query("SELECT * FROM show_cases ORDER BY position")
    abstract suspend fun getAllShowCases(): List<ShowCaseWithSelections>

    @Query("DELETE FROM show_cases WHERE showCaseId IN (:showcaseIds)")
    abstract suspend fun deleteShowcasesByIds(showcaseIds: List<Int>)

    /**
     * Returns the position-0 selection of each showcase whose templateTypeId is in the list. There
     * is no ORDER BY, so the order of the result is not fixed.
     */
    @Query(
        "SELECT r.selectionId FROM show_cases_and_selections_entity_ref r " +
            "INNER JOIN show_cases s ON s.showCaseId = r.showCaseId " +
            "WHERE s.templateTypeId IN (:templateTypeIds) AND r.position = 0"
    )
    abstract suspend fun getFirstSelectionIds(templateTypeIds: List<Int>): List<Int>

    /** The selections whose tracks the catalog shows inline ("now listening", recently listened). */
    open suspend fun getInlineSelectionIds(): List<Int> = getFirstSelectionIds(
        listOf(TypeRenderSelection.SELECTION_DAY_ALBUM.value, TypeRenderSelection.SELECTION_RECENTLY_LISTENED.value)
    )
}
