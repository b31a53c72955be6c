/*
 * Room DAO for tracks and for the link tables that tie tracks to artists, tracks to selections and
 * showcases to selections. Plain inserts come in two kinds: IGNORE keeps a row already stored,
 * REPLACE overwrites it. The open @Transaction methods combine the abstract ones, so a read
 * followed by a write, or a delete followed by an insert, runs as one unit and observers never see
 * the half-done state. Reads return TrackWithArtists, which Room fills from several queries, which
 * is why they are marked @Transaction too.
 */
package com.garvotix.music.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.garvotix.music.db.relation.ShowCasesAndSelectionsEntityRef
import com.garvotix.music.db.relation.TrackWithArtists
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndSelectionsEntityRef
import com.garvotix.music.track.model.dao.TrackEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class TracksDao {

    /**
     * IGNORE: a track whose idTrack is already stored keeps its stored row, chart marks included;
     * only new ids are added.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAllWithIgnore(tracks: List<TrackEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(tracks: List<TrackEntity>)

    @Query("SELECT * FROM tracks WHERE idTrack IN (:ids)")
    abstract suspend fun getTrackEntitiesByIds(ids: List<Int>): List<TrackEntity>

    /** Stores [tracks], keeping the chart marks (top, new, movement) already stored for them. */
    @Transaction
    open suspend fun insertAllKeepingChartMarks(tracks: List<TrackEntity>) {
        // Tracks not yet stored are simply absent from this map. For example, with incoming ids 5
        // and 9 and only 5 stored, 5 is written with its stored isTop, isNew and movement, and 9
        // is written as given.
        val stored = getTrackEntitiesByIds(tracks.map { it.idTrack }).associateBy { it.idTrack }
        insertAll(tracks.map { track ->
            stored[track.idTrack]?.let { track.copy(isTop = it.isTop, isNew = it.isNew, movement = it.movement) } ?: track
        })
    }

    /**
     * IGNORE turns a link that already exists into a no-op.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insertAllTracksAndArtists(tracksAndArtists: List<TracksAndArtistsEntityRef>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertTracksAndSelections(tracksInSelection: List<TracksAndSelectionsEntityRef>)

    @Query("DELETE FROM tracks_and_selections_entity_ref WHERE selectionId = :selectionId")
    abstract suspend fun deleteTracksInSelection(selectionId: Int)

    /** The selection's track list becomes exactly [tracksInSelection]. */
    @Transaction
    open suspend fun replaceSelectionWithTracks(selectionId: Int, tracksInSelection: List<TracksAndSelectionsEntityRef>) {
        // Deleting first drops tracks that are no longer in the selection; a REPLACE insert on its
        // own would leave them in place.
        deleteTracksInSelection(selectionId)
        insertTracksAndSelections(tracksInSelection)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertShowCaseSelections(refs: List<ShowCasesAndSelectionsEntityRef>)

    @Query("DELETE FROM show_cases_and_selections_entity_ref WHERE showCaseId = :showCaseId")
    abstract suspend fun deleteShowCaseSelections(showCaseId: Int)

    /** The showcase's selection list becomes exactly [showCaseWithSelectionsRef]. */
    @Transaction
    open suspend fun replaceShowCaseWithSelections(
        showCaseMainId: Int,
        showCaseWithSelectionsRef: List<ShowCasesAndSelectionsEntityRef>
    ) {
        // This link table is keyed by position and showCaseId, so clearing first also removes
        // positions beyond the end of a new, shorter list.
        deleteShowCaseSelections(showCaseMainId)
        insertShowCaseSelections(showCaseWithSelectionsRef)
    }

    @Transaction
    @Query("SELECT * FROM tracks WHERE idTrack = :trackId")
    abstract suspend fun getTrackById(trackId: Int): TrackWithArtists?

    @Transaction
    @Query("SELECT * FROM tracks WHERE idTrack = :trackId")
    abstract fun getTrackByIdFlow(trackId: Int): Flow<TrackWithArtists?>

    @Transaction
    @Query("SELECT * FROM tracks WHERE idTrack IN (:tracksIds)")
    abstract suspend fun getTracksByIds(tracksIds: List<Int>): List<TrackWithArtists>

    @Transaction
    @Query("SELECT * FROM tracks WHERE idTrack IN (:tracksIds)")
    abstract fun getTracksByIdsFlow(tracksIds: List<Int>): Flow<List<TrackWithArtists>>

    @Transaction
    @Query("SELECT * FROM tracks")
    abstract suspend fun getAllTracks(): List<TrackWithArtists>?
}
