/*
 * Room row for an artist in the artists table, keyed by artistId.
 */
package com.garvotix.music.artist.modal.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "artists")
data class ArtistEntity(
    @PrimaryKey val artistId: Int,
    val artistName: String,
    val artistCover: String?,
    val artistSysName: String? = null
)
