/*
 * Retrofit declarations for account features of the signed-in user: bonus status and activation,
 * favourite genres and artists, and likes on any content type. The two bonus calls return
 * ErrorResponse while all others return Response, so callers read the outcome through different
 * wrappers. The full Authorization header value comes from the caller on every call.
 */
package com.garvotix.music.network.api

import com.garvotix.music.core.data.BonusStatus
import com.garvotix.music.network.model.FavoriteArtistDto
import com.garvotix.music.network.model.GenreDto
import com.garvotix.music.repository.remote.ErrorResponse
import com.garvotix.music.repository.remote.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The signed-in user's bonus, genres and likes. */
@JvmSuppressWildcards
interface UserRetrofitApi {

    @GET("bonus")
    suspend fun getBonusInfo(@Header("Authorization") jwtToken: String): ErrorResponse<BonusStatus>

    @POST("bonus/activate")
    suspend fun activateBonus(@Header("Authorization") jwtToken: String): ErrorResponse<BonusStatus>

    @GET("genres")
    suspend fun getGenres(@Header("Authorization") jwtToken: String): Response<List<GenreDto>>

    @POST("genres")
    suspend fun saveFavoriteGenres(
        @Header("Authorization") jwtToken: String,
        @Body body: Map<String, @JvmSuppressWildcards List<Int>>,
    ): Response<Any?>

    /**
     * All genre ids go in one query value, so the caller must join them into a single string
     * first.
     */
    @GET("favorites/artists")
    suspend fun getFavoriteArtists(
        @Header("Authorization") jwtToken: String,
        @Query("genres") genreIds: String,
    ): Response<List<FavoriteArtistDto>>

    @POST("favorites/artists")
    suspend fun saveFavoriteArtists(
        @Header("Authorization") jwtToken: String,
        @Body body: Map<String, @JvmSuppressWildcards List<Int>>,
    ): Response<Any?>

    /**
     * The content type and id are both string path segments. Liking (POST) and disliking (DELETE)
     * therefore address the same URL.
     */
    @POST("likes/{type}/{id}")
    suspend fun like(@Header("Authorization") jwtToken: String, @Path("type") type: String, @Path("id") id: String): Response<Any?>

    @DELETE("likes/{type}/{id}")
    suspend fun disLike(@Header("Authorization") jwtToken: String, @Path("type") type: String, @Path("id") id: String): Response<Any?>
}
