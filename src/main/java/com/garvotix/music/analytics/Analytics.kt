package com.garvotix.music.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Product analytics events, sent to Firebase Analytics. A failure to reach Firebase (e.g. before
 * FirebaseApp is initialized) drops the event; it never reaches the caller.
 */
object Analytics : KoinComponent {

    private val firebase: FirebaseAnalytics? by lazy {
        runCatching { FirebaseAnalytics.getInstance(get<Context>()) }.getOrNull()
    }

    fun logEventToFirebase(event: FirebaseAnalyticEvent, eventValue: Bundle = Bundle()) =
        logEvent(event.type, eventValue)

    fun logEvent(name: String, bundle: Bundle = Bundle()) {
        Log.d("Analytics", "$name $bundle")
        runCatching { firebase?.logEvent(name, bundle) }
    }

    /** AppMetrica is not part of this build, so its events go to Firebase as well. */
    fun logEventAppMetrica(event: FirebaseAnalyticEvent) = logEventToFirebase(event)
}
