package com.garvotix.music.db.relation

import androidx.room.Entity
import androidx.room.Index

/**
 * Selections of a showcase; [position] is their order in it.
 */
@Entity(
    tableName = "show_cases_and_selections_entity_ref", primaryKeys = ["position", "showCaseId"],
    indices = [Index(value = ["showCaseId"]), Index(value = ["selectionId"])])
data class ShowCasesAndSelectionsEntityRef(
    val position: Int,
    val showCaseId: Int,
    val selectionId: Int
)
