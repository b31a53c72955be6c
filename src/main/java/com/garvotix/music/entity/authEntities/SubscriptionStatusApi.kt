/*
 * Holds subscription status: access expiry and state, trial use, current selections and choosable
 * options.
 */
package com.garvotix.music.entity.authEntities

/**
 * Of the two choice lists, only choosableSubscriptionTypes is nullable.
 */
data class SubscriptionStatusApi(
    val status: Int,
    val accessExpiredAt: Long?,
    val accessState: String?,
    val hasTrialUsed: Boolean,
    val currentSubscriptionTypeId: String?,
    val currentPaymentSystemId: Int,
    val choosableSubscriptionTypes: ArrayList<String>?,
    val choosablePaymentSystems: ArrayList<Int>,
    val isAllowedFreeTime: Boolean
)
