/*
 * Retrofit calls for country and geo lookup, SMS sign-in, token refresh, phone binding and
 * subscription management. The lookup, SMS, refresh and binding calls send no Authorization
 * header; the status and subscription calls take the token as a parameter. Six calls return an
 * AccountDto.
 */
package com.garvotix.music.network.api

import com.garvotix.music.entity.authEntities.CountriesEntity
import com.garvotix.music.entity.authEntities.GenerateSmsCodeResultDto
import com.garvotix.music.entity.authEntities.GeoByIpEntity
import com.garvotix.music.entity.authEntities.SubscribeData
import com.garvotix.music.network.model.AccountDto
import com.garvotix.music.repository.remote.ErrorResponse
import com.garvotix.music.repository.remote.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** Sign-in and subscription endpoints. Bodies are small JSON objects. */
@JvmSuppressWildcards
interface AuthRetrofitApi {

    /**
     * The language goes out as the lang query parameter.
     */
    @GET("auth/countries")
    suspend fun getCountries(@Query("lang") language: String): Response<List<CountriesEntity.Country>>

    @GET("auth/geo")
    suspend fun getGeoByIp(@Query("lang") language: String): Response<GeoByIpEntity>

    /**
     * The body is a flat String map, and its keys are chosen by the caller.
     */
    @POST("auth/sms")
    suspend fun generateSmsCode(@Body body: Map<String, String>): Response<GenerateSmsCodeResultDto>

    @POST("auth/sms/check")
    suspend fun checkSmsCode(@Body body: Map<String, String>): Response<AccountDto>

    /**
     * Sends no Authorization header, so whatever identifies the session travels in the body map.
     */
    @POST("auth/refresh")
    suspend fun refreshToken(@Body body: Map<String, String>): Response<AccountDto>

    /**
     * The only call here that returns ErrorResponse instead of Response.
     */
    @POST("auth/bind-phone")
    suspend fun bindPhoneToUser(@Body body: Map<String, String>): ErrorResponse<Any>

    @GET("user/status")
    suspend fun getSubscriptionStatus(@Header("Authorization") jwtToken: String): Response<AccountDto>

    @POST("subscription/prolong")
    suspend fun prolongSubscription(@Header("Authorization") jwtToken: String): Response<AccountDto>

    /**
     * The map values may be null; suppressing wildcards on Any? keeps the parameter type plain for
     * Retrofit's converter lookup.
     */
    @POST("subscription/payment-system")
    suspend fun assignPaymentSystem(
        @Header("Authorization") jwtToken: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<Any?>

    @POST("subscription/subscribe")
    suspend fun subscribe(@Header("Authorization") jwtToken: String, @Body data: SubscribeData): Response<AccountDto>

    @POST("subscription/cancel")
    suspend fun cancelSubscription(@Header("Authorization") jwtToken: String): Response<AccountDto>
}
