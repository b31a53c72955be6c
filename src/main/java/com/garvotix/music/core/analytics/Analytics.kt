package com.garvotix.music.core.analytics

import android.app.Application
import android.content.Context
import android.util.Log
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.analytics.manager.PlayerAnalyticManager
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import com.garvotix.music.analytics.Analytics as EventLog

/**
 * App-level analytics: start-up of the analytics SDKs and the named UI events of the player,
 * search and settings screens. Events go out through com.garvotix.music.analytics.Analytics.
 */
object Analytics : KoinComponent {

    /** Turns Firebase Analytics collection on and starts the listened-track bookkeeping. */
    fun initialize() {
        runCatching { FirebaseAnalytics.getInstance(get<Context>()).setAnalyticsCollectionEnabled(true) }
        PlayerAnalyticManager.initialize()
    }

    /**
     * AppMetrica is not part of this build: there is no SDK and no key, so its events are sent to
     * Firebase (EventLog.logEventAppMetrica). This only records that choice in the log.
     */
    fun initializeAppMetrica(application: Application) {
        Log.i("Analytics", "AppMetrica not included in ${application.packageName}; its events go to Firebase")
    }

    object Player {
        fun playerOpened() = EventLog.logEvent("player_opened")
        fun playerMinimizedButton() = EventLog.logEvent("player_minimized_button")
        fun playerQueueOpenButton() = EventLog.logEvent("player_queue_open_button")
        fun playerQueueMinimizeButton() = EventLog.logEvent("player_queue_minimize_button")
    }

    object Search {
        fun suggestSelected() = EventLog.logEvent("search_suggest_selected")
        fun inputReset() = EventLog.logEvent("search_input_reset")
    }

    object Settings {
        fun themeChanged() = EventLog.logEvent("settings_theme_changed")
        fun logoutPressed() = EventLog.logEvent("settings_logout_pressed")
        fun subscriptionChangeRequest() =
            EventLog.logEventToFirebase(FirebaseAnalyticEvent.SETTINGS_SUBSCRIPTION_CHANGE_REQUEST)
    }
}
