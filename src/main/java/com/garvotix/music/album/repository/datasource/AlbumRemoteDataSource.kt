/*
 * Fetches an album and its paged tracks from the remote album API and streams them as
 * SyncAlbumState events. syncAlbum emits the album card first, then forwards the track loader's
 * events, which end with AlbumDownloaded. The JWT is read from Prefs on every request, so later
 * pages use a token that changed during the sync.
 */
package com.garvotix.music.album.repository.datasource

import com.garvotix.music.album.model.SyncAlbumState
import com.garvotix.music.album.model.api.AlbumDto
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.network.api.AlbumRetrofitApi
import com.garvotix.music.service.api.ServiceApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

class AlbumRemoteDataSource(
    serviceApi: ServiceApi,
    private val prefs: Prefs
) : IAlbumRemoteDataSource {

    private val service: AlbumRetrofitApi =
        serviceApi.createService(AlbumRetrofitApi::class.java)

    override suspend fun syncAlbum(id: Int): Flow<SyncAlbumState> = channelFlow {
        val albumDTO = async { loadAlbum(id) }
        send(SyncAlbumState.AlbumData(albumDTO.await()))
        loadAlbumTracks(id).collect { send(it) }
    }

    private suspend fun loadAlbum(albumId: Int): AlbumDto {
        return service.getAlbumCard(
            jwtToken = prefs.jwtTokenAuth,
            albumId = albumId
        ).data
    }

    override suspend fun loadAlbumTracks(albumId: Int): Flow<SyncAlbumState> = channelFlow {
        var currentPage = 0

        // Request pages of 10 tracks one by one until the last page reported by the server
        do {
            currentPage++
            val jwtTokenAuth = prefs.jwtTokenAuth
            val albumResp = service.getAlbumTracks(
                jwtToken = jwtTokenAuth,
                albumId = albumId,
                currentPage = currentPage,
                limit = 10
            )
            // The loop condition reads pages from each new response, so pages = 3 requests pages
            // 1, 2 and 3, and pages = 0 still makes one request.
            send(SyncAlbumState.AlbumTrackData(albumResp.data))
        } while (currentPage < albumResp.data.pages)

        send(SyncAlbumState.AlbumDownloaded)
    }

}
