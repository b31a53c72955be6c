/*
 * Retrofit declarations for managing the user's playlists: a paged listing, one playlist's tracks,
 * create, rename, delete, and adding or removing a single track. The caller passes the full
 * Authorization header value to every call. Playlist and track ids always travel in the path. The
 * mutating calls that return nothing specific are typed Response<Any?>, which leaves the reply
 * body's shape open.
 */
package com.garvotix.music.network.api

import com.garvotix.music.entity.commonEntities.PagedResult
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistApiEntity
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistTrackEntity
import com.garvotix.music.repository.remote.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The user's playlists; pages start at 1, playlists keyed by id. */
@JvmSuppressWildcards
interface UserPlaylistRetrofitApi {

    /**
     * Each call returns only one page, whose number goes in the query. Collecting every playlist
     * therefore takes repeated calls with increasing page numbers.
     */
    @GET("playlists")
    suspend fun getUserPlaylists(
        @Header("Authorization") jwtTokenAuth: String,
        @Query("page") page: Int,
    ): Response<PagedResult<Map<Int, UserPlaylistApiEntity>>>

    @GET("playlists/{id}/tracks")
    suspend fun getPlaylistTracks(
        @Header("Authorization") jwtTokenAuth: String,
        @Path("id") playlistId: Int,
    ): Response<List<UserPlaylistTrackEntity>>

    /**
     * The body is a plain string map that the configured converter serializes. The caller chooses
     * the keys.
     */
    @POST("playlists")
    suspend fun createPlaylist(
        @Header("Authorization") jwtTokenAuth: String,
        @Body body: Map<String, String>,
    ): Response<UserPlaylistApiEntity>

    /**
     * PUT on the playlist resource, with the same string-map body shape as creation. It answers
     * with the updated playlist.
     */
    @PUT("playlists/{id}")
    suspend fun renamePlaylist(
        @Header("Authorization") jwtTokenAuth: String,
        @Path("id") playlistId: Int,
        @Body body: Map<String, String>,
    ): Response<UserPlaylistApiEntity>

    @DELETE("playlists/{id}")
    suspend fun deletePlaylist(@Header("Authorization") jwtTokenAuth: String, @Path("id") playlistId: Int): Response<Any?>

    /**
     * Has no body: both ids are in the path, so adding and removing a track share one URL and
     * differ only in HTTP method.
     */
    @POST("playlists/{id}/tracks/{trackId}")
    suspend fun addTrack(
        @Header("Authorization") jwtTokenAuth: String,
        @Path("id") playlistId: Int,
        @Path("trackId") trackId: Int,
    ): Response<Any?>

    @DELETE("playlists/{id}/tracks/{trackId}")
    suspend fun deleteTrack(
        @Header("Authorization") jwtTokenAuth: String,
        @Path("id") playlistId: Int,
        @Path("trackId") trackId: Int,
    ): Response<Any?>
}
