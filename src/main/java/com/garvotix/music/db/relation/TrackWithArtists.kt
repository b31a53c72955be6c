package com.garvotix.music.db.relation

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.entity.DownloadEntity
import com.garvotix.music.db.entity.LikeEntity
import com.garvotix.music.track.model.dao.TrackEntity

/**
 * A track with its artists, and the like and download rows sharing its id (of any type: readers
 * keep the track-typed ones).
 */
data class TrackWithArtists(
    @Embedded val track: TrackEntity,
    @Relation(
        parentColumn = "idTrack",
        entityColumn = "artistId",
        associateBy = Junction(TracksAndArtistsEntityRef::class, parentColumn = "trackId", entityColumn = "artistId")
    )
    val artists: List<ArtistEntity>,
    @Relation(parentColumn = "idTrack", entityColumn = "id")
    val likes: List<LikeEntity>,
    @Relation(parentColumn = "idTrack", entityColumn = "id")
    val downloads: List<DownloadEntity>
)
