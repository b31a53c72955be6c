/*
 * Declares the conversions from app models and playlist answers to database row types.
 * UserPlaylistsApiImpl receives an instance and uses the two playlist mappings when it stores
 * server data.
 */
package com.garvotix.music.repository.mappers.db.api

import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistApiEntity
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistTrackEntity
import com.garvotix.music.db.entity.UserPlaylistEntity
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.model.dao.TrackEntity

/** App models and backend answers to Room rows. */
interface DBMappersApi {
    fun mapArtistToArtistEntity(artist: Artist): ArtistEntity
    fun mapTrackToTrackEntity(track: Track): TrackEntity
    fun mapUserPlaylistApiEntityToUserPlaylistEntity(playlist: UserPlaylistApiEntity): UserPlaylistEntity
    fun mapUserPlaylistTrackToTrackEntity(track: UserPlaylistTrackEntity): TrackEntity
}
