/*
 * Declares remote album loading: the full album sync and its track-only part, each as a
 * SyncAlbumState Flow.
 */
package com.garvotix.music.album.repository.datasource

import com.garvotix.music.album.model.SyncAlbumState
import kotlinx.coroutines.flow.Flow

interface IAlbumRemoteDataSource {
    suspend fun syncAlbum(id: Int): Flow<SyncAlbumState>
    suspend fun loadAlbumTracks(albumId: Int): Flow<SyncAlbumState>
}
