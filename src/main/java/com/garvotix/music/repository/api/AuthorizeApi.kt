package com.garvotix.music.repository.api

import androidx.lifecycle.LiveData
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.entity.authEntities.CountriesEntity
import com.garvotix.music.entity.authEntities.GenerateSmsCodeResultDto
import com.garvotix.music.entity.authEntities.GeoByIpEntity
import com.garvotix.music.entity.authEntities.SubscribeData
import com.garvotix.music.repository.remote.ErrorResponse
import com.garvotix.music.repository.remote.Response

/**
 * Sign-in and subscription calls of the backend. Failures answered by the server throw
 * [com.garvotix.music.repository.remote.RemoteServiceException], except where the raw reply is returned.
 */
interface AuthorizeApi {

    /** Countries with phone codes, filled by [loadCountriesCode]. */
    val countriesLiveData: LiveData<List<CountriesEntity.Country>>

    /** The country of the device's IP address, filled by [loadGeoByIp]. */
    val countryByIp: LiveData<GeoByIpEntity.Country>

    suspend fun loadCountriesCode()

    suspend fun loadGeoByIp()

    /** Asks the server to send an SMS code to [phone]; the raw reply (errorCode 0 = sent). */
    suspend fun generateSmsCode(phone: String): Response<GenerateSmsCodeResultDto>

    /** Checks the SMS code; on success the signed-in user with fresh tokens (not yet saved). */
    suspend fun checkSmsCode(phone: String, code: String): User

    /** Signs in again with a stored refresh token (old user, expired JWT); the user with new tokens. */
    suspend fun authByRefreshToken(refreshToken: String): User

    /** Binds [phone] to the account [userGuid] signed in elsewhere; the raw reply. */
    suspend fun bindPhoneToUser(userGuid: String, phone: String): ErrorResponse<Any>

    /** The current user with fresh subscription info; tokens are those passed in / stored. */
    suspend fun getSubscriptionStatus(jwtToken: String): User

    suspend fun prolongSubscription(): UserSubscription

    suspend fun assignPaymentSystem(jwtTokenAuth: String, paymentType: PaymentType, token: String?)

    suspend fun subscribe(data: SubscribeData): UserSubscription
}
