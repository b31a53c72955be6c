/*
 * Contract for recording, checking, counting and removing downloads of tracks and selections by
 * id; the Flow-returning methods are for observers.
 */
package com.garvotix.music.db.dao_api

import com.garvotix.music.track.model.Track
import kotlinx.coroutines.flow.Flow

interface DownloadDaoApi {
    suspend fun insertDownloadedTrack(id: Int)
    fun isDownloadedTrackFlow(id: Int): Flow<Boolean>
    suspend fun isDownloadedTrack(id: Int): Boolean
    suspend fun getCountDownloadTracks(ids: List<Int>): Int
    fun getCountDownloadTracksFlow(ids: List<Int>): Flow<Int>
    suspend fun deleteTrack(id: Int)
    suspend fun deleteSelection(id: Int)
    fun getDownloadIds(): Flow<List<Int>>
    fun getDownloadTracks(): Flow<List<Track>>
}
