/*
 * Passes play-link requests straight through to PlayerApi, adding nothing.
 */
package com.garvotix.music.track.repository.datasource.remote

import com.garvotix.music.repository.api.PlayerApi

class TrackRemoteDataSource(private val playerApi: PlayerApi) : ITrackRemoteDataSource {

    override suspend fun getPlayLink(trackId: Int): String? = playerApi.getPlayLink(trackId)
}
