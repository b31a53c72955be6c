/*
 * Retrofit calls for search suggestions and for full search. Both send the token, the query text
 * as q and the language as lang, and return a SearchResultDto.
 */
package com.garvotix.music.network.api

import com.garvotix.music.network.model.SearchResultDto
import com.garvotix.music.repository.remote.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

@JvmSuppressWildcards
interface SearchRetrofitApi {
    /**
     * Takes the same parameters and returns the same result type as search, differing only in
     * path.
     */
    @GET("search/suggest")
    suspend fun suggest(
        @Header("Authorization") jwtToken: String,
        @Query("q") query: String,
        @Query("lang") language: String,
    ): Response<SearchResultDto>

    @GET("search")
    suspend fun search(
        @Header("Authorization") jwtToken: String,
        @Query("q") query: String,
        @Query("lang") language: String,
    ): Response<SearchResultDto>
}
