/*
 * Room junction table linking user playlists and tracks; the composite key lets each track appear
 * once per playlist.
 */
package com.garvotix.music.db.relation

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "tracks_and_user_playlists_entity_ref", primaryKeys = ["userPlaylistId", "trackId"],
        indices = [Index(value = ["userPlaylistId"]), Index(value = ["trackId"])])
data class TracksAndUserPlaylistsEntityRef(
    val userPlaylistId: Int,
    val trackId: Int,
)
