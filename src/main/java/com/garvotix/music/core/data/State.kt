package com.garvotix.music.core.data

import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionAccessState
import com.garvotix.music.app_entities.user.User

/**
 * Models the stages of loading a user and of buying, restoring or extending a subscription. Only
 * Init and Success carry typed results. Because T is covariant, each State<Nothing> object can be
 * used wherever any State<T> is expected.
 */
sealed class State<out T : IState> {

    data class Init(val user: User?, val paymentType: PaymentType? = null) :
        State<User>()

    object Loading : State<Nothing>()
    object LoadingRestore : State<Nothing>()
    object ProlongLoading : State<Nothing>()
    object ProlongError : State<Nothing>()
    object SuccessRestore : State<Nothing>()
    object UserCanceled : State<Nothing>()
    /**
     * The error is optional, so the failure cause may be missing while the subscription id is
     * always present.
     */
    data class ErrorRestore(val subscriptionId: String, val error: Throwable? = null) :
        State<Nothing>()

    data class Success(val subscriptionId: String) : State<SubscriptionAccessState>()
    data class Error(val subscriptionId: String, val error: Throwable? = null) :
        State<Nothing>()
}
