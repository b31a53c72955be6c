/*
 * Fetches an artist card through the Retrofit artist service, sending the token stored in Prefs as
 * the Authorization header.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.artist.modal.api.ArtistDto
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.network.api.ArtistRetrofitApi
import com.garvotix.music.repository.api.ArtistApi
import com.garvotix.music.service.api.ServiceApi

class ArtistApiImpl(
    serviceApi: ServiceApi,
    private val prefs: Prefs,
) : ArtistApi {

    /**
     * The Retrofit service is created once per instance.
     */
    private val service = serviceApi.createService(ArtistRetrofitApi::class.java)

    override suspend fun getArtistCard(artistId: Int): ArtistDto = service.getArtist(prefs.jwtTokenAuth, artistId).unwrap()
}
