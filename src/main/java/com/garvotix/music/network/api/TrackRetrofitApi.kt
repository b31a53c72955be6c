/*
 * Retrofit declarations for the per-track endpoints (stream link, download link, lyrics) and for
 * the Stingray channel list in a given language. Every call sends the caller's string unchanged as
 * the Authorization header and suspends until the reply is parsed into the wrapped DTO.
 */
package com.garvotix.music.network.api

import com.garvotix.music.network.model.LinkDto
import com.garvotix.music.network.model.LyricsDto
import com.garvotix.music.network.model.StingrayChannelDto
import com.garvotix.music.repository.remote.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Keeps generic types such as List<StingrayChannelDto> free of Java wildcards, so Retrofit reads
 * the exact types.
 */
@JvmSuppressWildcards
interface TrackRetrofitApi {

    @GET("tracks/{id}/play")
    suspend fun getPlayLink(@Header("Authorization") jwtToken: String, @Path("id") trackId: Int): Response<LinkDto>

    @GET("tracks/{id}/download")
    suspend fun getDownloadLink(@Header("Authorization") jwtToken: String, @Path("id") trackId: Int): Response<LinkDto>

    @GET("tracks/{id}/lyrics")
    suspend fun getLyrics(@Header("Authorization") jwtToken: String, @Path("id") trackId: Int): Response<LyricsDto>

    @GET("stingray/channels")
    suspend fun getStingrayChannels(
        @Header("Authorization") jwtToken: String,
        @Query("lang") language: String,
    ): Response<List<StingrayChannelDto>>
}
