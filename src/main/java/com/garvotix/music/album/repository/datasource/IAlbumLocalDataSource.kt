/*
 * Declares the local store for albums: writing an album, its tracks, its artists and the join rows
 * that link tracks, albums and artists, and reading an album's track links or the album with its
 * tracks and artists. Track links can be read once or as a Flow, and getAlbumFlow's element type
 * is nullable.
 */
package com.garvotix.music.album.repository.datasource

import com.garvotix.music.album.model.dao.AlbumEntity
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.relation.AlbumWithTracksAndArtists
import com.garvotix.music.db.relation.AlbumsAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndAlbumsEntityRef
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.track.model.dao.TrackEntity
import kotlinx.coroutines.flow.Flow

interface IAlbumLocalDataSource {

    suspend fun syncAlbum(album: AlbumEntity)
    suspend fun syncAlbumTracks(
        albumTrackIds: List<TracksAndAlbumsEntityRef>,
        trackArtistIds: List<TracksAndArtistsEntityRef>,
        tracks: List<TrackEntity>,
        artistsTrack: List<ArtistEntity>,
        albumArtists: List<AlbumsAndArtistsEntityRef>
    )

    suspend fun getAlbumTrackIds(albumId: Int): List<TracksAndAlbumsEntityRef>
    fun getAlbumTrackIdsFlow(albumId: Int): Flow<List<TracksAndAlbumsEntityRef>>
    suspend fun insertTracks(tracks: List<TrackEntity>)
    suspend fun deleteDisableTracks(albumId: Int, tracks: List<TrackEntity>)
    suspend fun getAlbumFlow(id: Int): Flow<AlbumWithTracksAndArtists?>
}
