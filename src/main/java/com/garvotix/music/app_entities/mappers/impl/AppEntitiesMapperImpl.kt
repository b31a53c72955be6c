/*
 * Implements the mappings field by field, with no state. Where Room keeps order in ref rows, such
 * as selections in a showcase, tracks in a selection and tracks in an album, it sorts by the ref's
 * position and looks entities up by id. Like and download flags are derived from the presence of
 * rows of the matching type. Nullable backend fields get defaults: empty strings, empty lists, or
 * false for flags.
 */
package com.garvotix.music.app_entities.mappers.impl

import com.garvotix.music.album.model.Album
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.db.entity.SelectionEntity
import com.garvotix.music.db.entity.ShowCaseEntity
import com.garvotix.music.db.entity.StingrayChannelEntity
import com.garvotix.music.db.relation.AlbumWithTracksAndArtists
import com.garvotix.music.db.relation.SelectionWithTracks
import com.garvotix.music.db.relation.ShowCaseWithSelections
import com.garvotix.music.db.relation.TrackWithArtists
import com.garvotix.music.db.relation.UserPlaylistWithTracks
import com.garvotix.music.entity.catalogEntities.RadioStationDto
import com.garvotix.music.entity.catalogEntities.SelectionTrackApiEntity
import com.garvotix.music.entity.catalogEntities.ShowCaseApiEntity
import com.garvotix.music.entity.catalogEntities.ShowCaseSelectionApiEntity
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.model.dao.TrackEntity

class AppEntitiesMapperImpl : AppEntitiesMapperApi {

    /** Selections and their tracks in the order the refs give. */
    override fun mapShowCaseDBEntityToShowCase(showCase: ShowCaseWithSelections): ShowCase {
        // Maps each selection id to its position. A selection with no ref gets null and sortedBy
        // puts it first.
        val order = showCase.selectionRefs.associate { it.selectionId to it.position }
        return ShowCase(
            id = showCase.showCaseEntity.showCaseId,
            templateTypeId = showCase.showCaseEntity.templateTypeId,
            showCaseTags = emptyMap(),
            iShowCaseElements = showCase.selections.sortedBy { order[it.selection.selectionId] }.map(::mapSelection),
            typeContent = showCase.showCaseEntity.typeContent,
            showCaseName = showCase.showCaseEntity.name
        )
    }

    private fun mapSelection(selection: SelectionWithTracks): Selection {
        // Tracks are indexed by id; a ref whose track row is missing is dropped by mapNotNull.
        val tracks = selection.tracks.associateBy { it.track.idTrack }
        return Selection(
            id = selection.selection.selectionId,
            name = selection.selection.name,
            sysName = selection.selection.sysName,
            coverUrl = selection.selection.coverUrl,
            tracks = selection.trackRefs.sortedBy { it.position }.distinctBy { it.trackId }
                .mapNotNull { tracks[it.trackId] }.map(::mapTrackEntityWithArtistsToTrack)
        )
    }

    override fun mapTrackEntityWithArtistsToTrack(trackWithArtists: TrackWithArtists): Track =
        trackWithArtists.track.let { track ->
            Track(
                id = track.idTrack,
                name = track.name,
                cover = track.cover,
                artists = trackWithArtists.artists.map(::mapArtistEntityToArtist),
                albumId = track.albumId,
                isLiked = trackWithArtists.likes.any { it.type == TypeLike.TRACK.type },
                isDownloaded = trackWithArtists.downloads.any { it.type == TypeDownload.TRACK.type },
                hasLyric = track.hasLyric,
                isTop = track.isTop,
                isNew = track.isNew,
                movement = track.movement,
                sysName = track.sysName
            )
        }

    override fun mapArtistEntityToArtist(artist: ArtistEntity): Artist =
        Artist(id = artist.artistId, name = artist.artistName, coverUrl = artist.artistCover, sysName = artist.artistSysName)

    override fun mapAlbumEntityToAlbum(album: AlbumWithTracksAndArtists): Album {
        // Tracks are indexed by id for the ordered ref lookup; unlike in selections, repeated
        // track ids in the refs are not collapsed.
        val tracks = album.tracks.associateBy { it.track.idTrack }
        return Album(
            id = album.album.albumId,
            name = album.album.albumName,
            artists = album.artists.map(::mapArtistEntityToArtist),
            releaseYear = album.album.releaseYear,
            coverUrl = album.album.albumCover,
            tracks = album.trackRefs.sortedBy { it.position }.mapNotNull { tracks[it.trackId] }
                .map(::mapTrackEntityWithArtistsToTrack),
            isLiked = album.likes.any { it.type == TypeLike.ALBUM.type }
        )
    }

    override fun mapUserPlaylistEntityToUserPlaylist(playlist: UserPlaylistWithTracks): UserPlaylist =
        UserPlaylist(
            id = playlist.userPlaylistEntity.userPlaylistId,
            name = playlist.userPlaylistEntity.name,
            coverUrl = playlist.userPlaylistEntity.coverUrl,
            tracks = playlist.tracks.map(::mapTrackEntityWithArtistsToTrack)
        )

    override fun mapStingrayChannelEntityToChannel(channel: StingrayChannelEntity): StingrayChannel =
        StingrayChannel(channel.channelId, channel.name, channel.genre, channel.coverUrl, channel.streamUrl)

    override fun mapStingrayChannelToEntity(channel: StingrayChannel): StingrayChannelEntity =
        StingrayChannelEntity(channel.id, channel.name, channel.genre, channel.coverUrl, channel.streamUrl)

    override fun mapShowCaseSelectionDtoToSelectionEntity(response: ShowCaseSelectionApiEntity): SelectionEntity =
        SelectionEntity(
            selectionId = response.id,
            name = response.name.orEmpty(),
            sysName = response.sysName,
            coverUrl = response.coverUrl
        )

    override fun mapShowCaseApiEntityToShowCaseDB(response: ShowCaseApiEntity): ShowCaseEntity =
        ShowCaseEntity(
            showCaseId = response.id,
            templateTypeId = response.templateTypeId,
            name = response.name,
            typeContent = response.typeContent.orEmpty()
        )

    override fun mapSelectionTracksApiEntityToTrackDB(response: SelectionTrackApiEntity): TrackEntity =
        TrackEntity(
            idTrack = response.id,
            name = response.name,
            cover = response.coverUrl,
            albumId = response.albumId,
            hasLyric = response.hasLyrics == true,
            isTop = response.isTop == true,
            isNew = response.isNew == true,
            movement = response.movement,
            sysName = response.sysName
        )

    override fun mapRadioStationDtoToStationModel(response: RadioStationDto): Station =
        Station(
            id = response.id,
            name = response.name,
            cover = response.coverUrl,
            streamUrl = response.streamUrl,
            genres = response.genres.orEmpty()
        )
}
