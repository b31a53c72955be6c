/*
 * A stored radio channel keyed by channelId; only name is required, and streamUrl may be null.
 */
package com.garvotix.music.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stingray_channels")
data class StingrayChannelEntity(
    @PrimaryKey val channelId: Int,
    val name: String,
    val genre: String?,
    val coverUrl: String?,
    val streamUrl: String?
)
