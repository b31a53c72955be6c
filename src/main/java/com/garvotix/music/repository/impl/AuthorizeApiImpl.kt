/*
 * Carries out sign-in and subscription calls over the Retrofit auth service. The country list and
 * the IP-based country are posted into LiveData for observers. The other calls return their
 * results, mapped to User or UserSubscription with token data from the caller or Prefs. Request
 * bodies are plain maps, and tokens are read from Prefs at call time.
 */
package com.garvotix.music.repository.impl

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.user.TokenData
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.entity.authEntities.CountriesEntity
import com.garvotix.music.entity.authEntities.GenerateSmsCodeResultDto
import com.garvotix.music.entity.authEntities.GeoByIpEntity
import com.garvotix.music.entity.authEntities.SubscribeData
import com.garvotix.music.network.api.AuthRetrofitApi
import com.garvotix.music.repository.api.AuthorizeApi
import com.garvotix.music.repository.mappers.remote.toUser
import com.garvotix.music.repository.mappers.remote.toUserSubscription
import com.garvotix.music.repository.remote.ErrorResponse
import com.garvotix.music.repository.remote.Response
import com.garvotix.music.service.api.ServiceApi

class AuthorizeApiImpl(
    serviceApi: ServiceApi,
    private val prefs: Prefs,
) : AuthorizeApi {

    private val service = serviceApi.createService(AuthRetrofitApi::class.java)

    private val _countries = MutableLiveData<List<CountriesEntity.Country>>()
    override val countriesLiveData: LiveData<List<CountriesEntity.Country>> = _countries

    private val _countryByIp = MutableLiveData<GeoByIpEntity.Country>()
    override val countryByIp: LiveData<GeoByIpEntity.Country> = _countryByIp

    override suspend fun loadCountriesCode() {
        // postValue allows calling from any thread. The language stored in Prefs selects the
        // list's language.
        _countries.postValue(service.getCountries(prefs.language).unwrap())
    }

    override suspend fun loadGeoByIp() {
        // A reply without a country leaves the LiveData unchanged, so observers keep the earlier
        // value.
        service.getGeoByIp(prefs.language).unwrap().country?.let { _countryByIp.postValue(it) }
    }

    /**
     * Returns the reply as is, without unwrapping, so the caller inspects its code itself.
     */
    override suspend fun generateSmsCode(phone: String): Response<GenerateSmsCodeResultDto> =
        service.generateSmsCode(mapOf("phone" to phone))

    /**
     * Unlike getSubscriptionStatus, nothing from Prefs reaches toUser here: the token data is
     * blank and the prior user info is null.
     */
    override suspend fun checkSmsCode(phone: String, code: String): User =
        service.checkSmsCode(mapOf("phone" to phone, "code" to code)).unwrap()
            .toUser(TokenData("", ""), null)

    /**
     * The refresh token sent is also handed to toUser as the refresh part, next to a blank JWT.
     */
    override suspend fun authByRefreshToken(refreshToken: String): User =
        service.refreshToken(mapOf("refreshToken" to refreshToken)).unwrap()
            .toUser(TokenData("", refreshToken), null)

    override suspend fun bindPhoneToUser(userGuid: String, phone: String): ErrorResponse<Any> =
        service.bindPhoneToUser(mapOf("guid" to userGuid, "phone" to phone))

    /**
     * Stores the bare token: "Bearer abc" becomes "abc", and a value without the prefix passes
     * unchanged. The refresh token and the prior user info come from Prefs.
     */
    override suspend fun getSubscriptionStatus(jwtToken: String): User =
        service.getSubscriptionStatus(jwtToken).unwrap()
            .toUser(TokenData(jwtToken.removePrefix("Bearer "), prefs.refreshToken), prefs.user?.userInfo)

    /**
     * Uses the token stored in Prefs, whereas assignPaymentSystem takes it as a parameter.
     */
    override suspend fun prolongSubscription(): UserSubscription =
        service.prolongSubscription(prefs.jwtTokenAuth).unwrap().toUserSubscription()

    /**
     * The payment type is sent as its integer value, with the possibly null token beside it. The
     * unwrapped reply is discarded.
     */
    override suspend fun assignPaymentSystem(jwtTokenAuth: String, paymentType: PaymentType, token: String?) {
        service.assignPaymentSystem(
            jwtTokenAuth,
            mapOf("paymentSystemId" to paymentType.valueInt, "token" to token),
        ).unwrap()
    }

    /**
     * Like prolongSubscription, it reads the token from Prefs at call time.
     */
    override suspend fun subscribe(data: SubscribeData): UserSubscription =
        service.subscribe(prefs.jwtTokenAuth, data).unwrap().toUserSubscription()
}
