package com.garvotix.music.db.relation

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.garvotix.music.db.entity.SelectionEntity
import com.garvotix.music.db.entity.ShowCaseEntity

/**
 * A showcase with its selections; [selectionRefs] give their order.
 */
data class ShowCaseWithSelections(
    @Embedded val showCaseEntity: ShowCaseEntity,
    @Relation(
        entity = SelectionEntity::class,
        parentColumn = "showCaseId",
        entityColumn = "selectionId",
        associateBy = Junction(ShowCasesAndSelectionsEntityRef::class, parentColumn = "showCaseId", entityColumn = "selectionId")
    )
    val selections: List<SelectionWithTracks>,
    @Relation(parentColumn = "showCaseId", entityColumn = "showCaseId")
    val selectionRefs: List<ShowCasesAndSelectionsEntityRef>
)
