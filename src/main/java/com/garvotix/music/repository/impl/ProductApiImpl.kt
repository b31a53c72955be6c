/*
 * Sends like and dislike requests for an item of a given type, authenticated with the stored JWT;
 * nothing is returned, and a server-reported error surfaces as the exception thrown by unwrap.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.network.api.UserRetrofitApi
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.service.api.ServiceApi

class ProductApiImpl(
    serviceApi: ServiceApi,
    private val prefs: Prefs,
) : ProductApi {

    private val service = serviceApi.createService(UserRetrofitApi::class.java)

    override suspend fun like(id: String, type: String) {
        service.like(prefs.jwtTokenAuth, type, id).unwrap()
    }

    override suspend fun disLike(id: String, type: String) {
        service.disLike(prefs.jwtTokenAuth, type, id).unwrap()
    }
}
