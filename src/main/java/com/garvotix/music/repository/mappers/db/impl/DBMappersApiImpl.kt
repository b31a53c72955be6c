/*
 * Copies fields one to one from app models and playlist answers into database entities, renaming
 * them to the entities' property names; nothing is looked up or computed.
 */
package com.garvotix.music.repository.mappers.db.impl

import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.entity.UserPlaylistEntity
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistApiEntity
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistTrackEntity
import com.garvotix.music.repository.mappers.db.api.DBMappersApi
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.model.dao.TrackEntity

class DBMappersApiImpl : DBMappersApi {

    override fun mapArtistToArtistEntity(artist: Artist) = ArtistEntity(
        artistId = artist.id,
        artistName = artist.name,
        artistCover = artist.coverUrl,
        artistSysName = artist.sysName,
    )

    /**
     * The track's liked flag and its artists are not part of this row.
     */
    override fun mapTrackToTrackEntity(track: Track) = TrackEntity(
        idTrack = track.id,
        name = track.name,
        cover = track.cover,
        albumId = track.albumId,
        hasLyric = track.hasLyric,
        isTop = track.isTop,
        isNew = track.isNew,
        movement = track.movement,
        sysName = track.sysName,
    )

    /**
     * Only the id, name and cover of the playlist are kept.
     */
    override fun mapUserPlaylistApiEntityToUserPlaylistEntity(playlist: UserPlaylistApiEntity) = UserPlaylistEntity(
        userPlaylistId = playlist.id,
        name = playlist.name,
        coverUrl = playlist.coverUrl,
    )

    /**
     * Only id, name, cover, album and sysName are set; lyric, top, new and movement take the
     * entity's defaults.
     */
    override fun mapUserPlaylistTrackToTrackEntity(track: UserPlaylistTrackEntity) = TrackEntity(
        idTrack = track.id,
        name = track.name,
        cover = track.coverUrl,
        albumId = track.albumId,
        sysName = track.sysName,
    )
}
