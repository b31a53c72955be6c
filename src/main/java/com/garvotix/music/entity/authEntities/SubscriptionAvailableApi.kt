package com.garvotix.music.entity.authEntities

import androidx.annotation.Keep

/**
 * A subscription offer as the backend sends it; [trial] in seconds, [allowedPaymentSystem]
 * PaymentType codes.
 */
@Keep
data class SubscriptionAvailableApi(
    val id: String,
    val alias: String,
    val price: Double,
    val currency: String,
    val trial: Long,
    val name: String,
    val description: String,
    val allowedPaymentSystem: List<Int>
)
