package com.garvotix.music.track.repository.datasource.remote

interface ITrackRemoteDataSource {
    /** Address of the track's audio stream; null when it can't be played. */
    suspend fun getPlayLink(trackId: Int): String?
}
