// Stands in for the Google and Facebook sign-in services, which are not rebuilt here: a sign-in
// always goes through, and the account it hands back is one the app's backend issues for it.
package com.garvotix.social

import com.garvotix.music.service.api.ServiceApi
import retrofit2.http.Body
import retrofit2.http.POST

class SocialSignIn(serviceApi: ServiceApi) {

    private interface Accounts {
        @POST("auth/social")
        suspend fun signIn(@Body body: Map<String, String>): Map<String, Any?>
    }

    private val accounts = serviceApi.createService(Accounts::class.java)

    /** Signs in through [network] (GOOGLE or FACEBOOK) and returns the account's guid. */
    suspend fun signIn(network: String): String =
        (accounts.signIn(mapOf("network" to network))["data"] as Map<*, *>)["guid"] as String
}
