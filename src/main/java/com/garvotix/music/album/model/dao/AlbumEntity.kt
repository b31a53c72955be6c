/*
 * Room row for one album, keyed by albumId; it holds no tracks or artists.
 */
package com.garvotix.music.album.model.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "albums")
data class AlbumEntity(
    @PrimaryKey val albumId: Int,
    val albumName: String,
    val albumCover: String?,
    val releaseYear: String?
)
