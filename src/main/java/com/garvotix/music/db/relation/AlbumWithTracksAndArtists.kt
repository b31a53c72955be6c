package com.garvotix.music.db.relation

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation
import com.garvotix.music.album.model.dao.AlbumEntity
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.entity.LikeEntity
import com.garvotix.music.track.model.dao.TrackEntity

/**
 * An album with its artists and tracks; [trackRefs] give the track order, [likes] the like rows
 * sharing its id.
 */
data class AlbumWithTracksAndArtists(
    @Embedded val album: AlbumEntity,
    @Relation(
        parentColumn = "albumId",
        entityColumn = "artistId",
        associateBy = Junction(AlbumsAndArtistsEntityRef::class, parentColumn = "albumId", entityColumn = "artistId")
    )
    val artists: List<ArtistEntity>,
    @Relation(
        entity = TrackEntity::class,
        parentColumn = "albumId",
        entityColumn = "idTrack",
        associateBy = Junction(TracksAndAlbumsEntityRef::class, parentColumn = "albumId", entityColumn = "trackId")
    )
    val tracks: List<TrackWithArtists>,
    @Relation(parentColumn = "albumId", entityColumn = "albumId")
    val trackRefs: List<TracksAndAlbumsEntityRef>,
    @Relation(parentColumn = "albumId", entityColumn = "id")
    val likes: List<LikeEntity>
)
