package com.garvotix.music.track.model.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored track. [isTop], [isNew] and [movement] come from chart selections only.
 */
@Entity(tableName = "tracks")
data class TrackEntity(
    @PrimaryKey val idTrack: Int,
    val name: String,
    val cover: String?,
    val albumId: Int?,
    val hasLyric: Boolean = false,
    val isTop: Boolean = false,
    val isNew: Boolean = false,
    val movement: Int? = null,
    val sysName: String? = null
)
