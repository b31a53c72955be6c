package com.garvotix.music.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A catalog row; [position] keeps the server's order of rows.
 */
@Entity(tableName = "show_cases")
data class ShowCaseEntity(
    @PrimaryKey val showCaseId: Int,
    val templateTypeId: Int,
    val name: String?,
    val typeContent: String,
    val position: Int = 0
)
