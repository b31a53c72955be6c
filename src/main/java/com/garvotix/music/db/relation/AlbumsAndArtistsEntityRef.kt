/*
 * Album-to-artist link rows; the pair key rules out duplicates, and each column has its own index
 * for lookups from either side.
 */
package com.garvotix.music.db.relation

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "albums_and_artists_entity_ref", primaryKeys = ["albumId", "artistId"],
    indices = [Index(value = ["albumId"]), Index(value = ["artistId"])])
data class AlbumsAndArtistsEntityRef(
    val albumId: Int,
    val artistId: Int
)
