package com.garvotix.music.repository.api

interface PlayerApi {
    /** Link of the audio file to store; null when the track can't be downloaded. */
    suspend fun getDownloadLink(trackId: Int): String?

    /** Link of the audio stream to play; null when the track can't be played. */
    suspend fun getPlayLink(trackId: Int): String?

    /** Lyrics text; empty when the track has none. */
    suspend fun getLyrics(trackId: Int): String?
}
