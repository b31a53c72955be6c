/*
 * Assigns Payme as the user's payment system with a token, then subscribes the user, saves the
 * returned subscription info and publishes its access state to observers. sendPaymentToken runs
 * these steps in a fixed order inside one coroutine. The subscription id is read from the user
 * stored in prefs.
 */
package com.garvotix.music.payment.payment_gomusic

import androidx.lifecycle.LiveData
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionAccessState
import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.extension.saveSubInfo
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.entity.authEntities.SubscribeData
import com.garvotix.music.repository.api.AuthorizeApi
import kotlinx.coroutines.Job

class PaymeViewModel(
    private val repository: AuthorizeApi,
    private val prefs: Prefs
) : BaseViewModel() {
    /**
     * Written with postValue, which is allowed from any thread.
     */
    private val _result = SingleLiveEvent<SubscriptionAccessState>()
    val result: LiveData<SubscriptionAccessState> = _result

    /**
     * Returns the launched Job so callers can cancel or join it.
     */
    fun sendPaymentToken(token: String): Job = launchWithHandler {
        // If this call throws, subscribe and the later steps are skipped.
        repository.assignPaymentSystem(
            jwtTokenAuth = prefs.jwtTokenAuth,
            paymentType = PaymentType.PAYMENT_BY_PAYME,
            token = token
        )

        val subscribeData = SubscribeData(
            externalId = getSelectedSubId(),
        )
        val subscribeResponse = repository.subscribe(subscribeData)

        val user = prefs.user
        // Subscription info is saved only when a user is stored, but the access state is posted
        // either way.
        user?.let {
            it.saveSubInfo(prefs, subscribeResponse)
        }

        if (subscribeResponse.isActive) prefs.showSubscriptionSucceededAlert = true

        // Any one of the three flags logs the trial event, so a response with hasTrialUsed false
        // logs it even when the other two flags are false.
        if (subscribeResponse.isTrialAccess || subscribeResponse.isGracePeriod || !subscribeResponse.hasTrialUsed) {
            Analytics.logEventToFirebase(FirebaseAnalyticEvent.SUBSCRIBE_TRIAL_PAYME)
            Analytics.logEventAppMetrica(FirebaseAnalyticEvent.SUBSCRIBE_TRIAL_PAYME)
        }

        _result.postValue(subscribeResponse.accessState)
    }

    // Current subscription type first, then the monthly offer; otherwise reports UNKNOWN.
    private fun getSelectedSubId(): String {
        val alias = SubscriptionAlias.MONTH.valueString

        prefs.user?.userSubscription?.currentSubscriptionTypeId?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        prefs.user?.availableSubscriptions?.firstOrNull { it.alias == alias }?.id?.let { return it }

        // Observers receive UNKNOWN here, and the caller still sends the empty id to subscribe.
        _result.postValue(SubscriptionAccessState.UNKNOWN)
        return ""
    }
}
