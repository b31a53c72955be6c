/*
 * Turns account answers into the app's user, user info and subscription models. toUserSubscription
 * joins the account's subscription status with the matching offer from the available
 * subscriptions, and toUser builds the whole user on top of it, falling back to the tokens and
 * user info the caller passes in.
 */
package com.garvotix.music.repository.mappers.remote

import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionAccessState
import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
import com.garvotix.music.app_entities.user.TokenData
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.app_entities.user.UserInfo
import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.entity.authEntities.UserApi
import com.garvotix.music.entity.authEntities.toAvailableSub
import com.garvotix.music.network.model.AccountDto

/**
 * The subscription of the account: the status, completed with the offer it belongs to
 * (alias, price, names, trial) from the available subscriptions.
 */
fun AccountDto.toUserSubscription(): UserSubscription {
    val s = subscription
    // The offer is the available subscription whose id equals the current type id; with no match,
    // a null id or no list, it is null and trial, price and texts fall back to 0, 0.0 and empty
    // strings.
    val offer = availableSubscriptions.orEmpty().firstOrNull { it.id == s.currentSubscriptionTypeId }
    return UserSubscription(
        currentSubscriptionTypeId = s.currentSubscriptionTypeId.orEmpty(),
        currentPaymentSystem = PaymentType.fromInt(s.currentPaymentSystemId),
        status = SubscriptionStatus.fromInt(s.status),
        accessExpiredAt = s.accessExpiredAt,
        accessState = SubscriptionAccessState.fromString(s.accessState),
        hasTrialUsed = s.hasTrialUsed,
        trialInSeconds = offer?.trial?.toInt() ?: 0,
        alias = SubscriptionAlias.fromString(offer?.alias),
        currency = offer?.currency.orEmpty(),
        price = offer?.price ?: 0.0,
        name = offer?.name.orEmpty(),
        description = offer?.description.orEmpty(),
        availablePaymentTypes = s.choosablePaymentSystems.mapNotNull { PaymentType.fromInt(it) },
        choosableSubscriptionTypes = s.choosableSubscriptionTypes,
        isAllowedFreeTime = s.isAllowedFreeTime,
    )
}

/**
 * The activation flag is always false here; the operator is the enum constant whose name matches
 * ignoring case, or null when none does.
 */
fun UserApi.toUserInfo(isFavFlowCompleted: Boolean) = UserInfo(
    phone = phone,
    guid = guid,
    partnerId = partnerId,
    isFavFlowCompleted = isFavFlowCompleted,
    subscriptionActivateKcell = false,
    isNew = isNew,
    isTest = isTest,
    isEmailConfirmed = isEmailConfirmed,
    isPhoneConfirmed = isPhoneConfirmed,
    operator = UserInfo.Operator.values().find { it.name.equals(operator, ignoreCase = true) },
    country = country,
)

/**
 * The whole user. Tokens come from the answer when it has them, else from [tokens]
 * (the ones in use); the user info from the answer, else from [known].
 */
fun AccountDto.toUser(tokens: TokenData, known: UserInfo?): User = User(
    userInfo = user?.toUserInfo(isFavFlowCompleted) ?: known!!.copy(isFavFlowCompleted = isFavFlowCompleted),
    userSubscription = toUserSubscription(),
    tokenData = this.tokens?.let { TokenData(it.jwt, it.refresh) } ?: tokens,
    availableSubscriptions = availableSubscriptions.orEmpty().map { it.toAvailableSub() },
)
