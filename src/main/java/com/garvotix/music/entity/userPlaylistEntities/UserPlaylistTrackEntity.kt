/*
 * Immutable, ProGuard-kept record of one track in a user playlist, with nullable artist map.
 */
package com.garvotix.music.entity.userPlaylistEntities

import androidx.annotation.Keep

@Keep
data class UserPlaylistTrackEntity(
    val id : Int,
    val name : String,
    val coverUrl : String,
    val artists : Map<Int, String>?,
    val albumId : Int,
    val sysName : String,
)
