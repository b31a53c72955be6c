package com.garvotix.music.app_entities.user

import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.core.data.IState
import com.google.gson.Gson
import java.io.Serializable

data class User(
    val userInfo: UserInfo,
    val userSubscription: UserSubscription,
    val tokenData: TokenData,
    val availableSubscriptions: List<AvailableSubscription>
) : IState, Serializable {

    /** The current subscription comes with the operator's tariff. */
    @get:JvmName("getIsCurrentSubscriptionBundle")
    val isCurrentSubscriptionBundle: Boolean
        get() = userSubscription.alias == SubscriptionAlias.BUNDLE

    fun isCurrentSubscriptionBundle(): Boolean = isCurrentSubscriptionBundle

    val isCurrentSubscriptionPromo: Boolean
        get() = userSubscription.alias == SubscriptionAlias.UZMUSIC_PROMO

    /** The tariff's bundle is all the user has: nothing else can be bought. */
    val isOnlyBundleSubscription: Boolean
        get() = isCurrentSubscriptionBundle &&
                availableSubscriptions.all { it.alias == SubscriptionAlias.BUNDLE.valueString }

    /** JSON, so that Prefs can log it pretty-printed. */
    override fun toString(): String = Gson().toJson(this)
}
