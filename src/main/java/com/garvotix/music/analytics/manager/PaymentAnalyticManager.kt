/*
 * Reports the payment flow to Firebase through Analytics. One event marks the start, with the
 * user's subscription, and one marks each failed server call.
 */
package com.garvotix.music.analytics.manager

import androidx.core.os.bundleOf

import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.legacy.Prefs

object PaymentAnalyticManager {

    /** Server calls of the payment flow, reported by name with an error. */
    enum class MethodNames {
        GET_SUBSCRIPTION_STATUS,
        PROLONG_SUBSCRIPTION,
        ASSIGN_PAYMENT_SYSTEM,
        SUBSCRIBE
    }

    /**
     * With no user or no subscription, both bundle values are null.
     */
    fun sendStartAnalytic(prefs: Prefs) {
        val subscription = prefs.user?.userSubscription
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.PAY_FLOW_PAYMENT_START,
            bundleOf(
                AnalyticsProperty.SUBSCRIPTION_ID.type to subscription?.currentSubscriptionTypeId,
                AnalyticsProperty.SUBSCRIPTION_STATUS.type to subscription?.status?.name
            )
        )
    }

    /**
     * methodName is free text, and callers can pass a MethodNames name. A null errorCode is put
     * into the bundle as null.
     */
    fun sendPaymentErrorAnalytic(methodName: String, errorCode: Int?) {
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.PAY_FLOW_PAYMENT_ERROR,
            bundleOf(
                AnalyticsProperty.METHOD.type to methodName,
                AnalyticsProperty.ERROR_CODE.type to errorCode
            )
        )
    }
}
