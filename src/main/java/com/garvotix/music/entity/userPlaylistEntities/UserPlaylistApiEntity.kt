/*
 * Holds a playlist's id, name and nullable cover URL; @Keep keeps the class through code
 * shrinking.
 */
package com.garvotix.music.entity.userPlaylistEntities

import androidx.annotation.Keep

@Keep
data class UserPlaylistApiEntity(
    val id: Int,
    val name: String,
    val coverUrl: String?
)
