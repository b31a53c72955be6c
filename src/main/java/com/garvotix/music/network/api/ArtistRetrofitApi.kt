/*
 * Retrofit call that fetches one artist by id, sending the caller's token as the Authorization
 * header.
 */
package com.garvotix.music.network.api

import com.garvotix.music.artist.modal.api.ArtistDto
import com.garvotix.music.repository.remote.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

@JvmSuppressWildcards
interface ArtistRetrofitApi {
    @GET("artists/{id}")
    suspend fun getArtist(@Header("Authorization") jwtToken: String, @Path("id") artistId: Int): Response<ArtistDto>
}
