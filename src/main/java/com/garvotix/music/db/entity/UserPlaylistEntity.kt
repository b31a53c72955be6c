/*
 * A stored user playlist keyed by userPlaylistId; its tracks are kept in a separate link table.
 */
package com.garvotix.music.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_playlists")
data class UserPlaylistEntity(
    @PrimaryKey val userPlaylistId: Int,
    val name: String,
    val coverUrl: String?
)
