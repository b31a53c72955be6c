/*
 * Room relation result that loads a user playlist with its tracks, joined through the
 * playlist-track junction table and returned as TrackWithArtists.
 */
package com.garvotix.music.db.relation

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.garvotix.music.track.model.dao.TrackEntity
import com.garvotix.music.db.entity.UserPlaylistEntity

/**
 * Room matches userPlaylistId to the junction's userPlaylistId, then the junction's trackId to
 * TrackEntity idTrack.
 */
data class UserPlaylistWithTracks(
        @Embedded val userPlaylistEntity: UserPlaylistEntity,
        @Relation(
                entity = TrackEntity::class,
                parentColumn = "userPlaylistId",
                entityColumn = "idTrack",
                associateBy = Junction(TracksAndUserPlaylistsEntityRef::class, entityColumn = "trackId")
        )
        val tracks: List<TrackWithArtists>
)
