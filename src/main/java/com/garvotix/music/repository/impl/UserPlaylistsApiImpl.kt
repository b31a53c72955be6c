/*
 * Keeps the user's playlists in the local database in step with the backend, every call sending
 * the stored JWT. getAllPlaylists pages through the server list and drops local playlists the
 * server no longer has, while getAllTracksOfPlaylist stores artists, tracks, their links and the
 * playlist's track list. The changing calls go to the server first and touch the database only
 * after unwrap succeeds, with answered turning a server refusal into false.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.db.dao_api.ArtistDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistApiEntity
import com.garvotix.music.network.api.UserPlaylistRetrofitApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.repository.mappers.db.api.DBMappersApi
import com.garvotix.music.repository.remote.RemoteServiceException
import com.garvotix.music.service.api.ServiceApi
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.flow.first

class UserPlaylistsApiImpl(
    serviceApi: ServiceApi,
    private val prefs: Prefs,
    private val userPlaylistDaoApi: UserPlaylistDaoApi,
    private val tracksDaoApi: TracksDaoApi,
    private val artistDaoApi: ArtistDaoApi,
    private val dbMappers: DBMappersApi,
) : UserPlaylistsApi {

    private val service = serviceApi.createService(UserPlaylistRetrofitApi::class.java)

    override suspend fun getAllPlaylists(): List<UserPlaylist> {
        // Keyed by id in insertion order: a playlist seen on two pages is kept once, the later
        // copy winning.
        val remote = linkedMapOf<Int, UserPlaylistApiEntity>()
        var page = 0
        // Pages start at 1 and the loop always fetches at least one; with pages = 3 it asks for 1,
        // 2 and 3, and with pages 0 or 1 only page 1.
        do {
            page++
            val result = service.getUserPlaylists(prefs.jwtTokenAuth, page).unwrap()
            // A page without a playlists map adds nothing; only the map's values are used, not its
            // keys.
            result.playlists.orEmpty().values.forEach { remote[it.id] = it }
        } while (page < result.pages)
        // Playlists deleted elsewhere go from the database too.
        userPlaylistDaoApi.getAllPlaylistsFlow().first()
            .filter { it.id !in remote }
            .forEach { userPlaylistDaoApi.deletePlaylist(it.id) }
        // Every server playlist is written after the stale rows are gone.
        userPlaylistDaoApi.insertAll(remote.values.map(dbMappers::mapUserPlaylistApiEntityToUserPlaylistEntity))
        // Built from the server answer, not read back from the database.
        return remote.values.map { UserPlaylist(id = it.id, name = it.name, coverUrl = it.coverUrl) }
    }

    override suspend fun getAllTracksOfPlaylist(playlistId: Int): List<Track> {
        val tracks = service.getPlaylistTracks(prefs.jwtTokenAuth, playlistId).unwrap()
        // One triple per track–artist pair, carrying the track id that the link rows below need.
        val artists = tracks.flatMap { track ->
            track.artists.orEmpty().map { (id, name) -> Triple(track.id, id, name) }
        }
        // Written before the tracks and links that refer to them, with a null cover; distinct
        // drops repeated entries when one artist appears on several tracks.
        artistDaoApi.insertAllWithIgnore(artists.map { (_, id, name) -> ArtistEntity(id, name, null) }.distinct())
        tracksDaoApi.insertAllWithIgnore(tracks.map(dbMappers::mapUserPlaylistTrackToTrackEntity))
        tracksDaoApi.insertTrackWithArtists(artists.map { (trackId, id, _) -> TracksAndArtistsEntityRef(trackId, id) })
        // The playlist's stored track list becomes the answer's ids, in answer order.
        userPlaylistDaoApi.replacePlaylistTracks(playlistId, tracks.map { it.id })
        return tracks.map { track ->
            Track(
                id = track.id,
                name = track.name,
                cover = track.coverUrl,
                artists = track.artists.orEmpty().map { (id, name) -> Artist(id = id, name = name) },
                albumId = track.albumId,
                sysName = track.sysName,
            )
        }
    }

    /**
     * Not wrapped in answered: a server refusal throws.
     */
    override suspend fun createPlaylist(name: String): UserPlaylist {
        val created = service.createPlaylist(prefs.jwtTokenAuth, mapOf("name" to name)).unwrap()
        userPlaylistDaoApi.insertAll(listOf(dbMappers.mapUserPlaylistApiEntityToUserPlaylistEntity(created)))
        return UserPlaylist(id = created.id, name = created.name, coverUrl = created.coverUrl)
    }

    override suspend fun renamePlaylist(playlistId: Int, name: String): Boolean = answered {
        val renamed = service.renamePlaylist(prefs.jwtTokenAuth, playlistId, mapOf("name" to name)).unwrap()
        userPlaylistDaoApi.insertAll(listOf(dbMappers.mapUserPlaylistApiEntityToUserPlaylistEntity(renamed)))
    }

    override suspend fun deletePlaylist(playlistId: Int): Boolean = answered {
        service.deletePlaylist(prefs.jwtTokenAuth, playlistId).unwrap()
        userPlaylistDaoApi.deletePlaylist(playlistId)
    }

    /**
     * The whole playlist is reloaded to store the new track; if that reload is refused, the result
     * is false although the add itself went through.
     */
    override suspend fun addTrackToPlaylist(playlistId: Int, trackId: Int): Boolean = answered {
        service.addTrack(prefs.jwtTokenAuth, playlistId, trackId).unwrap()
        getAllTracksOfPlaylist(playlistId)
    }

    /**
     * Only the one local link is removed; no reload.
     */
    override suspend fun deleteTrackFromPlaylist(playlistId: Int, trackId: Int): Boolean = answered {
        service.deleteTrack(prefs.jwtTokenAuth, playlistId, trackId).unwrap()
        userPlaylistDaoApi.deleteTrackFromPlaylist(playlistId, trackId)
    }

    /** true when [block] went through; false when the server refused it. Transport errors are thrown. */
    private inline fun answered(block: () -> Unit): Boolean = try {
        // Because answered is inline, block may call suspend functions and runs in the caller's
        // coroutine.
        block()
        true
    } catch (e: RemoteServiceException) {
        false
    }
}
