/*
 * Track storage in app terms: writes take Room entities and link rows, reads return Track models,
 * either once or as Flows. replaceSelectionWithTracks makes a selection's track list exactly the
 * given links.
 */
package com.garvotix.music.db.dao_api

import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndSelectionsEntityRef
import com.garvotix.music.track.model.Track
import com.garvotix.music.track.model.dao.TrackEntity
import kotlinx.coroutines.flow.Flow

interface TracksDaoApi {
    suspend fun insertAllWithIgnore(tracks: List<TrackEntity>)
    suspend fun insertTrackWithArtists(tracksAndArtists: List<TracksAndArtistsEntityRef>)
    suspend fun replaceSelectionWithTracks(selectionId: Int, tracksAndSelections: List<TracksAndSelectionsEntityRef>)
    suspend fun getTrackById(trackId: Int): Track?
    fun getTrackByIdFlow(trackId: Int): Flow<Track?>
    suspend fun getTracksByIds(tracksIds: List<Int>): List<Track>
    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    suspend fun getAllTracks(): List<Track>?
    fun getTracksByIdsFlow(tracksIds: List<Int>): Flow<List<Track>>
}
