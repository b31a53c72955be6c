/*
 * Fetches per-track links and lyrics from the backend, each request carrying the JWT held in
 * prefs. Only the download link turns a server-reported error into null; the play link and lyrics
 * let it reach the caller.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.network.api.TrackRetrofitApi
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.repository.remote.RemoteServiceException
import com.garvotix.music.service.api.ServiceApi

class PlayerApiImpl(
    serviceApi: ServiceApi,
    private val prefs: Prefs,
) : PlayerApi {

    private val service = serviceApi.createService(TrackRetrofitApi::class.java)

    /** Null also when the server refuses the download (no subscription): nothing is stored then. */
    override suspend fun getDownloadLink(trackId: Int): String? = try {
        service.getDownloadLink(prefs.jwtTokenAuth, trackId).unwrap().url
    } catch (e: RemoteServiceException) {
        null
    }

    /**
     * No catch here: a server refusal throws RemoteServiceException to the caller.
     */
    override suspend fun getPlayLink(trackId: Int): String? =
        service.getPlayLink(prefs.jwtTokenAuth, trackId).unwrap().url

    override suspend fun getLyrics(trackId: Int): String? =
        service.getLyrics(prefs.jwtTokenAuth, trackId).unwrap().text.orEmpty()
}
