/*
 * Drives SMS code entry. It exposes the shared countdown from IManagerTimer and three StateFlows
 * that the screen collects: loading, error and signedIn. sendCodeAgain and checkCode share the
 * loading flag as a guard, so only one request runs at a time. Both clear the error first and
 * reset loading when their coroutine ends. A right code saves the user, tries to save the
 * subscription, records the time, cancels the countdown and sets signedIn, which nothing here sets
 * back to false.
 */
package com.garvotix.music.core.standalone.fragments.auth.vm

import android.app.Application
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.fragments.auth.timer.IManagerTimer
import com.garvotix.music.core.standalone.fragments.auth.timer.TimerState
import com.garvotix.music.core.standalone.utils.enums.AuthType
import com.garvotix.music.core.standalone.utils.extension.getMessage
import com.garvotix.music.core.standalone.utils.extension.isApiError
import com.garvotix.music.core.standalone.utils.extension.logErrorToAnalytics
import com.garvotix.music.core.standalone.utils.extension.saveSubInfo
import com.garvotix.music.core.standalone.utils.extension.saveUserWithTokens
import com.garvotix.music.logging.logError
import com.garvotix.music.repository.api.AuthorizeApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EnterCodeViewModel(
    private val app: Application,
    private val authorizeApi: AuthorizeApi,
    private val prefs: Prefs,
    private val managerTimer: IManagerTimer,
) : ViewModel() {

    /**
     * The timer is the single IManagerTimer from TimerModule, so a countdown started on the phone
     * screen is seen here too.
     */
    val timerState: StateFlow<TimerState> = managerTimer.timerState

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _signedIn = MutableStateFlow(false)
    val signedIn: StateFlow<Boolean> = _signedIn.asStateFlow()

    /**
     * The phone screen skips a new request while the countdown runs for the same number, so the
     * countdown is only restarted for another number.
     */
    fun startTimer(phone: String) {
        // Idle, UnActive, or Active for another number all fail to match phone, so the timer
        // starts. For example, Active("00:31", A) with phone A keeps the 31 seconds; with phone B
        // the timer restarts for B.
        if ((managerTimer.timerState.value as? TimerState.Active)?.phoneNumber != phone) {
            managerTimer.start(phone)
        }
    }

    fun sendCodeAgain(phone: String) {
        // A tap is dropped while a check or a resend is still running.
        if (_loading.value) return
        _error.value = null
        _loading.value = true
        // Both events are logged before the request, so they count taps, not successful sends.
        Analytics.logEventToFirebase(FirebaseAnalyticEvent.AUTH_SMS_NOT_DELIVERED)
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.AUTH_NEW_PASSWORD_REQUESTED,
            bundleOf(AnalyticsProperty.PROPERTY_PHONE_NUMBER.type to phone)
        )
        viewModelScope.launch {
            runCatching { authorizeApi.generateSmsCode(phone) }
                .onSuccess { response ->
                    if (response.errorCode == 0) {
                        managerTimer.start(phone)
                        Analytics.logEventToFirebase(FirebaseAnalyticEvent.AUTH_NEW_PASSWORD_RECEIVED_SMS)
                    } else {
                        _error.value = response.errorMessage
                    }
                }
                .onFailure { _error.value = it.getMessage(app) }
            // Reached after either branch, because runCatching keeps the exception inside the
            // coroutine.
            _loading.value = false
        }
    }

    /**
     * A right code stores the user with its tokens, then the subscription status. Routing is left
     * to the auth activity, which reads the stored user.
     */
    fun checkCode(phone: String, code: String, authType: AuthType) {
        if (_loading.value) return
        _error.value = null
        _loading.value = true
        Analytics.logEventToFirebase(FirebaseAnalyticEvent.AUTH_PASSWORD_ENTERED)
        viewModelScope.launch {
            runCatching { authorizeApi.checkSmsCode(phone, code) }
                .onSuccess { user ->
                    user.saveUserWithTokens(prefs)
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.AUTH_PASSWORD_VALIDATED)
                    // A failed subscription request is only logged; sign-in still completes.
                    runCatching { authorizeApi.getSubscriptionStatus(prefs.jwtTokenAuth) }
                        .onSuccess { user.saveSubInfo(prefs, it.userSubscription) }
                        .onFailure { logError(it) }
                    prefs.lastSuccessfulAuthorizationTime = System.currentTimeMillis()
                    // Cancelled so that a later visit to the phone screen does not skip requesting
                    // a new code for this number.
                    managerTimer.cancel()
                    Analytics.logEventToFirebase(
                        FirebaseAnalyticEvent.AUTH_COMPLETED,
                        bundleOf(AnalyticsProperty.AUTH_COMPLETED_TYPE.type to authType.name)
                    )
                    // Set last, after everything is stored, because the screen's broadcast leads
                    // the auth activity to read the stored user.
                    _signedIn.value = true
                }
                .onFailure {
                    // Every failure, whether a wrong code or a network error, records the failure
                    // time.
                    prefs.lastFailureAuthorizationTime = System.currentTimeMillis()
                    // isApiError separates a server rejection, logged as a wrong password, from
                    // other errors.
                    it.logErrorToAnalytics(
                        if (it.isApiError()) FirebaseAnalyticEvent.AUTH_WRONG_PASSWORD
                        else FirebaseAnalyticEvent.AUTH_PASSWORD_ERROR
                    )
                    _error.value = it.getMessage(app)
                }
            // Clearing loading after either outcome re-enables confirm.
            _loading.value = false
        }
    }
}
