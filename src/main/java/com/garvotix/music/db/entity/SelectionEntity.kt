/*
 * A stored selection keyed by selectionId; name is required, and the other fields may be null.
 */
package com.garvotix.music.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "selections")
data class SelectionEntity(
    @PrimaryKey val selectionId: Int,
    val name: String,
    val sysName: String?,
    val coverUrl: String?
)
