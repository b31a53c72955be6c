package com.garvotix.music.network.model

import com.garvotix.music.entity.authEntities.SubscriptionAvailableApi
import com.garvotix.music.entity.authEntities.SubscriptionStatusApi
import com.garvotix.music.entity.authEntities.UserApi

/**
 * The account as the backend answers sign-in and subscription calls. [user] and [tokens] are
 * absent where the call doesn't give them (tokens only come with a sign-in).
 */
data class AccountDto(
    val user: UserApi?,
    val tokens: TokensDto?,
    val isFavFlowCompleted: Boolean,
    val subscription: SubscriptionStatusApi,
    val availableSubscriptions: List<SubscriptionAvailableApi>?,
)

data class TokensDto(val jwt: String, val refresh: String)

/** A link answered for a track (stream or download). */
data class LinkDto(val url: String?)

/** The lyrics of a track; null text when it has none. */
data class LyricsDto(val text: String?)
