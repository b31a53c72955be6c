/*
 * Exposes trial details read from Prefs and runs subscription cancellation. Google Play
 * subscriptions are not cancelled through the backend; a single event asks the UI to open the
 * store instead. Other payment systems call the repository, save the returned subscription info,
 * refresh settings, start the status worker, log to Firebase and OneSignal, and finally post the
 * success event.
 */
package com.garvotix.music.core.vm

import androidx.core.os.bundleOf
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.standalone.utils.extension.orZero
import com.garvotix.music.core.standalone.utils.extension.saveSubInfo
import com.garvotix.music.core.standalone.workmanager.UpdateSubscriptionStatusWorkManager
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.repository.api.UserRepository
import com.onesignal.OneSignal
import java.util.Date

class CancelSubscriptionViewModel(
    private val prefs: Prefs,
    private val userRepository: UserRepository,
    private val navigation: Navigation
) : BaseViewModel() {
    val successLiveEvent = SingleLiveEvent<Unit>()
    val openPlayMarketLiveEvent = SingleLiveEvent<Unit>()

    /**
     * This is false when no user or subscription is stored, because null is not equal to true.
     */
    fun isTrialUser() = prefs.user?.userSubscription?.isTrialAccess == true

    /**
     * This is a getter, so it reads prefs on each access and reflects the latest saved
     * subscription.
     */
    val trialDays get() = prefs.user?.userSubscription?.accessUntilInDays().orZero()

    fun cancelSubscription() {
        val subscr = prefs.user?.userSubscription?.currentPaymentSystem

        // A null payment system falls into else and takes the backend cancel path.
        when (subscr) {
            PaymentType.PAYMENT_BY_GOOGLE_PAY -> openPlayMarketLiveEvent.postValue(Unit)
            else -> cancelSub()
        }
    }

    /**
     * If cancelSubscription throws, none of the later steps run, so prefs stay unchanged and no
     * success event is posted.
     */
    private fun cancelSub() = launchWithHandler {
        val subInfo = userRepository.cancelSubscription()

        // Without a stored user the returned info is not saved, but the remaining steps still run.
        prefs.user?.saveSubInfo(prefs, subInfo)

        navigation.updateSettingsInfo()

        UpdateSubscriptionStatusWorkManager.initWorker()

        // firebase
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.SUBSCRIPTION_SUSPENDED_BY_USER, bundleOf(
                AnalyticsProperty.SUBSCRIPTION_TYPE.type to subInfo.alias.valueString
            )
        )
        // onesignal
        with(OneSignal.User) {
            // The tag value is the current time in Date's default string form.
            addTag(
                FirebaseAnalyticEvent.SUBSCRIPTION_SUSPENDED_BY_USER.type,
                Date().toString()
            )
        }
        // This is posted last, so observers hear of success only after every earlier step has
        // finished.
        successLiveEvent.postValue(Unit)
    }
}
