package com.garvotix.music.core.vm

import com.garvotix.music.core.data.legacy.Auth

/**
 * Fetches subscription status with the stored JWT and stores it through Auth.setUser; exceptions
 * are only printed, so the user stays unchanged.
 */
internal class VmActivityMainSubStatusCheckClick(
    private val subStatus: VmActivityMainSubStatus
) {

    suspend fun execute(){
        try {
            val user = subStatus.authorizeApi.getSubscriptionStatus(subStatus.prefs.jwtTokenAuth)
            Auth.setUser(user, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
