/*
 * Reads tracks from TracksDao and wraps each row into a TrackLocal, picking out its TRACK-type
 * download entry; writes pick one of two DAO inserts depending on whether the list is a chart
 * selection.
 */
package com.garvotix.music.track.repository.datasource.local

import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.db.dao.TracksDao
import com.garvotix.music.db.relation.TrackWithArtists
import com.garvotix.music.track.model.dao.TrackEntity
import com.garvotix.music.track.model.dao.TrackLocal
import com.garvotix.music.track.model.dao.TrackWithDownload
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TrackLocalDataSource(
    private val tracksDao: TracksDao
) : ITrackLocalDataSource {

    override suspend fun getTrackById(id: Int): TrackLocal? = tracksDao.getTrackById(id)?.let(::toLocal)

    override fun getTrackFlowById(id: Int): Flow<TrackLocal?> =
        tracksDao.getTrackByIdFlow(id).map { it?.let(::toLocal) }

    override suspend fun insertAll(tracks: List<TrackEntity>, isChartSelection: Boolean) {
        // Only a chart selection overwrites top, new and movement; other lists use the insert that
        // keeps the stored marks.
        if (isChartSelection) tracksDao.insertAll(tracks) else tracksDao.insertAllKeepingChartMarks(tracks)
    }

    /**
     * Download rows of other types are ignored; downloadDB is null when no TRACK row exists.
     */
    private fun toLocal(track: TrackWithArtists) = TrackLocal(
        trackWithArtists = track,
        trackWithDownload = TrackWithDownload(
            track = track.track,
            downloadDB = track.downloads.firstOrNull { it.type == TypeDownload.TRACK.type }
        )
    )
}
