/*
 * Wraps TracksDao behind the TracksDaoApi interface. Write calls pass straight through to the DAO,
 * and reads turn each track-with-artists result into a Track through mapperApi. Flow reads drop
 * repeated equal emissions before mapping, so the mapper runs only when the DAO emits a changed
 * value.
 */
package com.garvotix.music.db.impl

import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.db.dao.TracksDao
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndSelectionsEntityRef
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.model.dao.TrackEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

class TracksDaoApiImpl(
    private val tracksDao: TracksDao,
    private val mapperApi: AppEntitiesMapperApi
) : TracksDaoApi {

    override suspend fun insertAllWithIgnore(tracks: List<TrackEntity>) {
        return tracksDao.insertAllWithIgnore(tracks)
    }

    override suspend fun insertTrackWithArtists(tracksAndArtists: List<TracksAndArtistsEntityRef>) {
        return tracksDao.insertAllTracksAndArtists(tracksAndArtists)
    }

    override suspend fun replaceSelectionWithTracks(
        selectionId: Int,
        tracksAndSelections: List<TracksAndSelectionsEntityRef>
    ) {
        // Any removal of the selection's old links happens inside the DAO method, because this
        // layer only forwards.
        return tracksDao.replaceSelectionWithTracks(selectionId, tracksAndSelections)
    }

    override suspend fun getTrackById(trackId: Int): Track? {
        // A missing row gives null without calling the mapper.
        return tracksDao.getTrackById(trackId)?.let { mapperApi.mapTrackEntityWithArtistsToTrack(it) }
    }

    override fun getTrackByIdFlow(trackId: Int): Flow<Track?> {
        // Placing distinctUntilChanged before map skips mapping consecutive results that are equal
        // by equals.
        return tracksDao.getTrackByIdFlow(trackId)
            .distinctUntilChanged()
            .map { it?.let { trackWithArtists -> mapperApi.mapTrackEntityWithArtistsToTrack(trackWithArtists) } }
    }

    override suspend fun getTracksByIds(tracksIds: List<Int>): List<Track> {
        return tracksDao.getTracksByIds(tracksIds)
            .map { mapperApi.mapTrackEntityWithArtistsToTrack(it) }
    }

    /**
     * A null list from the DAO stays null, and an empty list maps to an empty list.
     */
    override suspend fun getAllTracks(): List<Track>? {
        return tracksDao.getAllTracks()
            ?.map { mapperApi.mapTrackEntityWithArtistsToTrack(it) }
    }

    override fun getTracksByIdsFlow(tracksIds: List<Int>): Flow<List<Track>> {
        // mapLatest cancels an unfinished mapping when a newer list arrives, so collectors see
        // only the latest list.
        return tracksDao.getTracksByIdsFlow(tracksIds)
            .distinctUntilChanged()
            .mapLatest { list ->
                list.map { mapperApi.mapTrackEntityWithArtistsToTrack(it) }
            }
    }
}
