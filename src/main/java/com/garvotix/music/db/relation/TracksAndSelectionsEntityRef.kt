/*
 * Room table placing tracks in selections; the key is position plus selection, so one track may
 * fill several positions.
 */
package com.garvotix.music.db.relation

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "tracks_and_selections_entity_ref", primaryKeys = ["position", "selectionId"],
        indices = [Index(value = ["trackId"]), Index(value = ["selectionId"])])
data class TracksAndSelectionsEntityRef(
        val position : Int,
        val trackId: Int,
        val selectionId: Int
)
