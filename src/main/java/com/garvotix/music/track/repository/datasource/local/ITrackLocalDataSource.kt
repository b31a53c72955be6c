package com.garvotix.music.track.repository.datasource.local

import com.garvotix.music.track.model.dao.TrackEntity
import com.garvotix.music.track.model.dao.TrackLocal
import kotlinx.coroutines.flow.Flow

interface ITrackLocalDataSource {
    suspend fun getTrackById(id: Int): TrackLocal?
    fun getTrackFlowById(id: Int): Flow<TrackLocal?>
    /**
     * Stores [tracks]; only a chart selection ([isChartSelection]) sets the chart marks (top,
     * new, movement), other lists keep the stored ones.
     */
    suspend fun insertAll(tracks: List<TrackEntity>, isChartSelection: Boolean)
}
