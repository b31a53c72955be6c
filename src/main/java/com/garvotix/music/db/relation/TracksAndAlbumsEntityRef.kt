package com.garvotix.music.db.relation

import androidx.room.Entity
import androidx.room.Index

/**
 * Tracks of an album; [position] is the track's number in it, from 0.
 */
@Entity(
    tableName = "tracks_and_albums_entity_ref", primaryKeys = ["albumId", "trackId"],
    indices = [Index(value = ["albumId"]), Index(value = ["trackId"])])
data class TracksAndAlbumsEntityRef(
    val albumId: Int,
    val trackId: Int,
    val position: Int
)
