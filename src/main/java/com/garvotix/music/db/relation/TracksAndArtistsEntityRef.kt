/*
 * Room junction table linking tracks and artists; the composite key rejects duplicate pairs, and
 * both columns are indexed.
 */
package com.garvotix.music.db.relation

import androidx.room.Entity
import androidx.room.Index

@Entity(tableName = "tracks_and_artists_entity_ref", primaryKeys = ["trackId", "artistId"],
        indices = [Index(value = ["trackId"]), Index(value = ["artistId"])])
data class TracksAndArtistsEntityRef(
        val trackId: Int,
        val artistId: Int
)
