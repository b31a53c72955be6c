package com.garvotix.music.entity.authEntities

import androidx.annotation.Keep

/**
 * Body of a subscribe request: the subscription type, and what pays for it (a Play purchase
 * token, a card payment's external id, a promo code).
 */
@Keep
data class SubscribeData(
    val externalId: String? = null,
    val subscriptionType: String? = null,
    val paymentSystemId: Int? = null,
    val promoCode: String? = null,
    val purchaseToken: String? = null
)
