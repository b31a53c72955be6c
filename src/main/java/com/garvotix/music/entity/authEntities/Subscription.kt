/*
 * Converts a SubscriptionAvailableApi into an AvailableSubscription, turning payment system ids
 * into PaymentType values.
 */
package com.garvotix.music.entity.authEntities

import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.user.AvailableSubscription

/**
 * Arguments are positional, so their order must follow the AvailableSubscription constructor.
 */
fun SubscriptionAvailableApi.toAvailableSub() = AvailableSubscription(
    this.id,
    this.alias,
    this.price,
    this.currency,
    this.trial,
    this.name,
    this.description,
    // Unknown payment system ids are skipped
    this.allowedPaymentSystem.mapNotNull { PaymentType.fromInt(it.toInt()) }
)
