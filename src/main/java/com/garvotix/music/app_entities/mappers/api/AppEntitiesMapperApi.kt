/*
 * Converts data in two directions. Backend DTOs become Room rows, such as showcases, selections
 * and tracks, and Room relations become app models, such as showcases, tracks, albums and
 * playlists. Radio stations go straight from DTO to model, and Stingray channels convert both
 * ways. AlbumViewModel uses it to store track pages and to rebuild an album from Room when the
 * sync fails.
 */
package com.garvotix.music.app_entities.mappers.api

import com.garvotix.music.album.model.Album
import com.garvotix.music.app_entities.ShowCase
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.entity.SelectionEntity
import com.garvotix.music.db.entity.ShowCaseEntity
import com.garvotix.music.db.entity.StingrayChannelEntity
import com.garvotix.music.db.relation.AlbumWithTracksAndArtists
import com.garvotix.music.db.relation.ShowCaseWithSelections
import com.garvotix.music.db.relation.TrackWithArtists
import com.garvotix.music.db.relation.UserPlaylistWithTracks
import com.garvotix.music.entity.catalogEntities.RadioStationDto
import com.garvotix.music.entity.catalogEntities.SelectionTrackApiEntity
import com.garvotix.music.entity.catalogEntities.ShowCaseApiEntity
import com.garvotix.music.entity.catalogEntities.ShowCaseSelectionApiEntity
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.model.dao.TrackEntity

/**
 * Maps backend answers to Room rows and Room rows to the app's models.
 */
interface AppEntitiesMapperApi {
    fun mapShowCaseDBEntityToShowCase(showCase: ShowCaseWithSelections): ShowCase
    fun mapTrackEntityWithArtistsToTrack(trackWithArtists: TrackWithArtists): Track
    fun mapArtistEntityToArtist(artist: ArtistEntity): Artist
    /**
     * Rebuilds an album from Room with its tracks in stored position order; AlbumViewModel uses it
     * for the offline fallback.
     */
    fun mapAlbumEntityToAlbum(album: AlbumWithTracksAndArtists): Album
    fun mapUserPlaylistEntityToUserPlaylist(playlist: UserPlaylistWithTracks): UserPlaylist
    fun mapStingrayChannelEntityToChannel(channel: StingrayChannelEntity): StingrayChannel
    /**
     * The only mapping here that turns an app model back into a Room row.
     */
    fun mapStingrayChannelToEntity(channel: StingrayChannel): StingrayChannelEntity
    fun mapShowCaseSelectionDtoToSelectionEntity(response: ShowCaseSelectionApiEntity): SelectionEntity
    fun mapShowCaseApiEntityToShowCaseDB(response: ShowCaseApiEntity): ShowCaseEntity
    /**
     * AlbumViewModel calls this both to store pages and to collect track ids for pruning.
     */
    fun mapSelectionTracksApiEntityToTrackDB(response: SelectionTrackApiEntity): TrackEntity
    fun mapRadioStationDtoToStationModel(response: RadioStationDto): Station
}
