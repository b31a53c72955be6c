package com.garvotix.music.db.entity

import androidx.room.Entity

/**
 * A like of the user; [type] is a TypeLike value (track, album, artist, ...).
 */
@Entity(tableName = "likes", primaryKeys = ["id", "type"])
data class LikeEntity(
    val id: Int,
    val type: String
)
