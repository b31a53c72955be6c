package com.garvotix.music.db.relation

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.garvotix.music.db.entity.SelectionEntity
import com.garvotix.music.track.model.dao.TrackEntity

/**
 * A selection with its tracks; [trackRefs] give their order.
 */
data class SelectionWithTracks(
    @Embedded val selection: SelectionEntity,
    @Relation(
        entity = TrackEntity::class,
        parentColumn = "selectionId",
        entityColumn = "idTrack",
        associateBy = Junction(TracksAndSelectionsEntityRef::class, parentColumn = "selectionId", entityColumn = "trackId")
    )
    val tracks: List<TrackWithArtists>,
    @Relation(parentColumn = "selectionId", entityColumn = "selectionId")
    val trackRefs: List<TracksAndSelectionsEntityRef>
)
