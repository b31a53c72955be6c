/*
 * Holds the splash screen's start-up work: scheduling background workers, writing diagnostic keys
 * to Crashlytics, signing in a user carried over from the old app version, and fetching the bonus
 * status. tryToAuthOldUser reads the old refresh token from PrefsOld, marks the attempt in Prefs
 * and clears the old file before any network call. It then exchanges the token through
 * AuthorizeApi and reports the outcome on oldUserAuthorized. Prefs is the shared state: the
 * sign-in writes the user, tokens, subscription info and success time into it, and getBonusStatus
 * writes bonusStatus from a scope not tied to this view model.
 */
package com.garvotix.music.splash.vm

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvotix.music.core.App
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.PrefsOld
import com.garvotix.music.core.standalone.utils.enums.CrashlyticsKeys
import com.garvotix.music.core.standalone.utils.enums.saveToCrashlytics
import com.garvotix.music.core.standalone.utils.extension.saveSubInfo
import com.garvotix.music.core.standalone.utils.extension.saveUserWithTokens
import com.garvotix.music.core.standalone.utils.extension.setUserDataToCrashlytics
import com.garvotix.music.core.standalone.workmanager.LoadAllPlaylistsWorker
import com.garvotix.music.core.standalone.workmanager.SyncCatalogWorker
import com.garvotix.music.core.standalone.workmanager.UpdateSubscriptionStatusWorkManager
import com.garvotix.music.logging.logError
import com.garvotix.music.repository.api.AuthorizeApi
import com.garvotix.music.repository.api.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * app supplies the system services that setupCrashlyticsInfo reads; prefsOld is not a constructor
 * argument but comes from Koin.
 */
class SplashActivityViewModel(
    private val app: App,
    private val prefs: Prefs,
    private val userRepository: UserRepository,
    private val authorizeApi: AuthorizeApi,
) : ViewModel(), KoinComponent {

    /**
     * Resolved lazily by Koin on first access, so the old settings file is reached only when
     * tryToAuthOldUser runs.
     */
    private val prefsOld: PrefsOld by inject()

    /**
     * Set with .value on both paths: directly on the early return, and from viewModelScope, whose
     * dispatcher is the main thread.
     */
    private val _oldUserAuthorized = MutableLiveData<Boolean>()

    /** Always receives a value after tryToAuthOldUser, so the splash never waits forever. */
    val oldUserAuthorized: LiveData<Boolean> = _oldUserAuthorized

    /**
     * Asks each worker object to schedule its job: three SyncCatalogWorker syncs, the
     * subscription-status update and the playlist load. The scheduling rules live in those
     * objects.
     */
    fun initWorkers() {
        SyncCatalogWorker.initCatalogSyncWorker()
        SyncCatalogWorker.initSelectionSyncWorker()
        SyncCatalogWorker.initStingraySyncWorker()
        UpdateSubscriptionStatusWorkManager.initWorker()
        LoadAllPlaylistsWorker.initWorker()
    }

    /**
     * Writes one Crashlytics key per diagnostic value, each turned into a string, so a report
     * shows the settings, permission and network state at launch.
     */
    fun setupCrashlyticsInfo() {
        CrashlyticsKeys.UUID.saveToCrashlytics(prefs.uuidToken)
        CrashlyticsKeys.IS_AUTHORIZED.saveToCrashlytics(Auth.isAuth().toString())
        CrashlyticsKeys.APP_LAUNCHES_COUNT.saveToCrashlytics(prefs.appLaunchesCount.toString())
        CrashlyticsKeys.IS_OFFLINE_MODE_ENABLED.saveToCrashlytics(prefs.isOffline.toString())
        CrashlyticsKeys.LANGUAGE.saveToCrashlytics(prefs.language)
        CrashlyticsKeys.THEME.saveToCrashlytics(prefs.theme)
        CrashlyticsKeys.TOKEN_LAST_SUCCESSFUL_UPDATE_TIME.saveToCrashlytics(prefs.tokenLastSuccessfulUpdateTime.toString())
        CrashlyticsKeys.LAST_SUCCESSFUL_AUTHORIZATION_TIME.saveToCrashlytics(prefs.lastSuccessfulAuthorizationTime.toString())
        CrashlyticsKeys.LAST_FAILURE_AUTHORIZATION_TIME.saveToCrashlytics(prefs.lastFailureAuthorizationTime.toString())
        CrashlyticsKeys.COUNT_OF_LOGOUTS_BECAUSE_TOKEN_DIED.saveToCrashlytics(prefs.countOfLogoutsBecauseTokenDied.toString())
        CrashlyticsKeys.CATALOG_LAST_UPDATED_TIME.saveToCrashlytics(prefs.catalogLastUpdatedTime.toString())
        CrashlyticsKeys.IS_NOTIFICATION_PERMISSION_ACCEPTED.saveToCrashlytics(
            NotificationManagerCompat.from(app).areNotificationsEnabled().toString()
        )
        // With no active network caps comes back null, so IS_CONNECTED is "false" and the Wi-Fi
        // check falls to false through the safe call.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        CrashlyticsKeys.IS_CONNECTED.saveToCrashlytics((caps != null).toString())
        CrashlyticsKeys.IS_CONNECTED_VIA_WIFI.saveToCrashlytics(
            (caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true).toString()
        )
        // A failure while writing user data is logged and does not stop start-up; nothing is
        // written when prefs.user is null.
        runCatching { prefs.user?.setUserDataToCrashlytics(prefs) }.onFailure { logError(it) }
    }

    /**
     * A user of the old app version keeps a refresh token in the old settings file. It is tried
     * once and then dropped: the token gets new tokens and the user, then the subscription status.
     */
    fun tryToAuthOldUser() {
        // null when the old file has no token; the check below treats a blank token as absent too.
        val oldRefreshToken = prefsOld.prefs.getString(KEY_OLD_REFRESH_TOKEN, null)
        // Either the attempt was already made or there is nothing to try; false is still posted so
        // the splash can move on.
        if (prefs.isOldUserTriedToAuthorize || oldRefreshToken.isNullOrBlank()) {
            _oldUserAuthorized.value = false
            return
        }
        // The attempt is marked before the request is made, so a failing request is not tried
        // again on a later start.
        prefs.isOldUserTriedToAuthorize = true
        prefsOld.clear()
        // Records only that an old token existed, never its value.
        CrashlyticsKeys.OLD_REFRESH.saveToCrashlytics("present")
        viewModelScope.launch {
            val authorized = runCatching {
                // Throws on a network error or a rejected token, which the outer runCatching turns
                // into false.
                val user = authorizeApi.authByRefreshToken(oldRefreshToken)
                // The tokens must be stored first, because the subscription request below reads
                // prefs.jwtTokenAuth.
                user.saveUserWithTokens(prefs)
                // The nested runCatching means a failed subscription lookup is only logged and
                // does not undo the sign-in, so authorized stays true.
                runCatching { authorizeApi.getSubscriptionStatus(prefs.jwtTokenAuth) }
                    .onSuccess { user.saveSubInfo(prefs, it.userSubscription) }
                    .onFailure { logError(it) }
                prefs.lastSuccessfulAuthorizationTime = System.currentTimeMillis()
                true
            }.onFailure { logError(it) }.getOrDefault(false)
            _oldUserAuthorized.value = authorized
        }
    }

    /**
     * Runs outside viewModelScope: the splash finishes right after calling this.
     */
    fun getBonusStatus() {
        // SupervisorJob plus IO make a standalone scope that is not cancelled when the view model
        // is cleared; the request runs until it finishes.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // On failure bonusStatus keeps its previous value and the error is only logged.
            runCatching { prefs.bonusStatus = userRepository.getBonusStatus() }
                .onFailure { logError(it) }
        }
    }

    companion object {
        /** The old version's key of the refresh token (same name as in Prefs, plain text). */
        const val KEY_OLD_REFRESH_TOKEN = "KEY_JWT_TOKEN_REFRESH"
    }
}
