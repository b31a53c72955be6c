/*
 * Room-backed album storage. The album card is written alone, and each page of tracks goes in
 * together with its artists and link rows. Reads return the album's track refs once, as a flow, or
 * as a flow of the joined album. Pruning compares only track ids against a given list.
 */
package com.garvotix.music.album.repository.datasource

import androidx.room.withTransaction
import com.garvotix.music.album.model.dao.AlbumEntity
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.AppDatabase
import com.garvotix.music.db.relation.AlbumWithTracksAndArtists
import com.garvotix.music.db.relation.AlbumsAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndAlbumsEntityRef
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.track.model.dao.TrackEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

class AlbumLocalDataSource(private val db: AppDatabase) : IAlbumLocalDataSource {

    private val albumDao = db.albumDao()
    private val tracksDao = db.tracksDao()

    override suspend fun syncAlbum(album: AlbumEntity) {
        albumDao.insert(album)
    }

    override suspend fun syncAlbumTracks(
        albumTrackIds: List<TracksAndAlbumsEntityRef>,
        trackArtistIds: List<TracksAndArtistsEntityRef>,
        tracks: List<TrackEntity>,
        artistsTrack: List<ArtistEntity>,
        albumArtists: List<AlbumsAndArtistsEntityRef>
    ) {
        // A single transaction makes a page's tracks, artists and link rows land together or not
        // at all.
        db.withTransaction {
            // Tracks are written before the link rows that name them.
            insertTracks(tracks)
            db.artistDao().insertAllOrIgnore(artistsTrack)
            tracksDao.insertAllTracksAndArtists(trackArtistIds)
            albumDao.insertTracksAndAlbums(albumTrackIds)
            albumDao.insertAlbumsAndArtists(albumArtists)
        }
    }

    override suspend fun getAlbumTrackIds(albumId: Int): List<TracksAndAlbumsEntityRef> =
        albumDao.getAlbumTrackIds(albumId)

    override fun getAlbumTrackIdsFlow(albumId: Int): Flow<List<TracksAndAlbumsEntityRef>> =
        albumDao.getAlbumTrackIdsFlow(albumId)

    /** Stores the tracks, keeping chart marks a chart selection gave them. */
    override suspend fun insertTracks(tracks: List<TrackEntity>) {
        tracksDao.insertAllKeepingChartMarks(tracks)
    }

    /** Drops the album's tracks that are not among [tracks] (no longer on the server). */
    override suspend fun deleteDisableTracks(albumId: Int, tracks: List<TrackEntity>) {
        // Only the ids are passed, so no other field of the entities plays a part.
        albumDao.deleteAlbumTracksNotIn(albumId, tracks.map { it.idTrack })
    }

    override suspend fun getAlbumFlow(id: Int): Flow<AlbumWithTracksAndArtists?> =
        albumDao.getAlbumFlow(id).distinctUntilChanged()
}
