/*
 * Retrofit calls for the catalog showcases, the tracks of one selection and the radio station
 * list. Showcases and radio take the language as a query parameter and send no token, while
 * selection tracks send the token and pass the language in the Accept-Language header.
 */
package com.garvotix.music.network.api

import com.garvotix.music.entity.catalogEntities.RadioStationDto
import com.garvotix.music.entity.catalogEntities.SelectionGroupEntity
import com.garvotix.music.entity.catalogEntities.SelectionTracksEntity
import com.garvotix.music.repository.remote.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

@JvmSuppressWildcards
interface CatalogRetrofitApi {

    /** Showcases with their selections; [requestHash] names the cached catalog variant (per country). */
    @GET("catalog/showcases")
    suspend fun getSelectionGroup(
        @Query("lang") language: String,
        @Query("hash") requestHash: String,
    ): Response<SelectionGroupEntity>

    /**
     * selectionId fills {id}; unlike the other two calls, the language travels as a header.
     */
    @GET("catalog/selections/{id}/tracks")
    suspend fun getSelectionTrack(
        @Header("Authorization") jwtTokenAuth: String,
        @Header("Accept-Language") language: String,
        @Path("id") selectionId: Int,
    ): Response<SelectionTracksEntity>

    /** Radio stations under the key "radio". */
    @GET("catalog/radio")
    suspend fun getRadioList(@Query("lang") language: String): Response<Map<String, ArrayList<RadioStationDto>>>
}
