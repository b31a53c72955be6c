package com.garvotix.music.app_entities.user

import androidx.annotation.Keep
import com.garvotix.music.app_entities.subscription.PaymentType
import java.io.Serializable

/**
 * A subscription the user can buy. [alias] is a SubscriptionAlias.valueString, [trial] the trial
 * length in seconds.
 */
@Keep
data class AvailableSubscription(
    val id: String,
    val alias: String,
    val price: Double,
    val currency: String,
    val trial: Long,
    val name: String,
    val description: String,
    val allowedPaymentTypes: List<PaymentType>
) : Serializable
