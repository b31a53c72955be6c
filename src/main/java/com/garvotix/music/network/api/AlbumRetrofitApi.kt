/*
 * Retrofit calls for one album's card and its paged track list. Each call sends the caller's token
 * as the Authorization header and returns a Response.
 */
package com.garvotix.music.network.api

import com.garvotix.music.album.model.api.AlbumDto
import com.garvotix.music.album.model.api.AlbumTracksDto
import com.garvotix.music.repository.remote.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Keeps generic parameter types free of wildcards in the JVM signatures that Retrofit reads.
 */
@JvmSuppressWildcards
interface AlbumRetrofitApi {
    /**
     * albumId fills the {id} segment of the path.
     */
    @GET("albums/{id}")
    suspend fun getAlbumCard(@Header("Authorization") jwtToken: String, @Path("id") albumId: Int): Response<AlbumDto>

    /** One page ([currentPage], from 1) of [limit] tracks. */
    @GET("albums/{id}/tracks")
    suspend fun getAlbumTracks(
        @Header("Authorization") jwtToken: String,
        @Path("id") albumId: Int,
        @Query("page") currentPage: Int,
        @Query("limit") limit: Int,
    ): Response<AlbumTracksDto>
}
