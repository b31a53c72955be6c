/*
 * Drives the settings screen by turning local broadcasts about subscription and sign-in events
 * into LiveData the screen can observe. The init block seeds every state holder and registers one
 * receiver, and onCleared unregisters it, so the view model listens for its whole life.
 * getSubscriptionStatus does not write its result to LiveData directly: it sends a started and an
 * ended broadcast, and the same receiver picks up the ended one and updates state. Two actions are
 * matched by string literals, while the rest use private constants from the companion object.
 */
package com.garvotix.music.profile.vm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.SingleLiveEvent
import com.garvotix.music.repository.api.AuthorizeApi
import java.io.Serializable
import kotlinx.coroutines.Job

class SettingsViewModel(
        private val broadcastManager: LocalBroadcastManager,
        private val prefs: Prefs,
        private val authorizeApi: AuthorizeApi
) : BaseViewModel() {

    val isAuthenticated = MutableLiveData<Boolean>()
    /**
     * Set true when a status fetch returns a subscription or when a subscription change ends, and
     * set back to false only by subscriptionStatusUpdated.
     */
    val subStatusNeedUpdate = SingleLiveEvent<Boolean>()
    val updateInfo = SingleLiveEvent<Unit>()

    private val showCannotRenewSubscription = SingleLiveEvent<Boolean>()
    /**
     * Moves from READY at construction to IN_PROGRESS when a change starts, then to DONE when the
     * change ends or is cancelled.
     */
    private val subscriptionChangeState = SingleLiveEvent<ChangeSubscriptionState>()

    private var receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                ACTION_GET_SUBSCRIPTION_STATUS_STARTED -> { }
                ACTION_GET_SUBSCRIPTION_STATUS_ENDED -> {
                    // Only SUCCESS changes any state; the other results are ignored, and
                    // getSubscriptionStatus itself only ever sends SUCCESS or UNDEFINED.
                    when (intent.getSerializableExtra(GET_SUBSTATUS_RESULT)) {
                        GetSubStatusResult.UNDEFINED -> { }
                        GetSubStatusResult.NO_INTERNET -> { }
                        GetSubStatusResult.SUCCESS -> {
                            val bundle = intent.getBundleExtra(SUBSTATUS)
                            // The subscription comes wrapped in a Bundle stored under SUBSTATUS,
                            // and the same key is used inside the Bundle; the safe cast gives null
                            // when the user had no subscription.
                            val subscription = bundle?.getSerializable(SUBSTATUS) as? UserSubscription

                            val byRenewButton = intent.getBooleanExtra(BY_RENEW_BUTTON, false)

                            if(subscription != null) subStatusNeedUpdate.value = true
                            // Example: the renew button is pressed and the fetch succeeds but
                            // returns no subscription; null is not ACTIVE_SUBSCRIPTION, so the
                            // cannot-renew flag is set even though subStatusNeedUpdate stays
                            // unchanged.
                            if(byRenewButton && subscription?.status != SubscriptionStatus.ACTIVE_SUBSCRIPTION) {
                                showCannotRenewSubscription.value = true
                            }
                        }
                        GetSubStatusResult.USER_NOT_FOUND -> { }
                        GetSubStatusResult.EMPTY_TOKEN -> { }
                    }
                }
                "MESSAGE_AUTH_STATE_CHANGED" -> isAuthenticated.value = prefs.user != null
                ACTION_CHANGE_SUBSCRIPTION_STATUS_STARTED -> {
                    subscriptionChangeState.value = ChangeSubscriptionState.IN_PROGRESS
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.SETTINGS_SUBSCRIPTION_CHANGE_REQUEST)
                }
                ACTION_CHANGE_SUBSCRIPTION_STATUS_CANCELLED ->
                    subscriptionChangeState.value = ChangeSubscriptionState.DONE
                ACTION_CHANGE_SUBSCRIPTION_STATUS_ENDED -> {
                    // A missing extra casts to null, which is not SUCCESS, so the toast is shown.
                    // The update flag and DONE are set whatever the result is.
                    val result = intent.getSerializableExtra(CHANGE_SUBSCRIPTION_RESULT) as SetSubStatusResult?
                    subStatusNeedUpdate.value = true
                    subscriptionChangeState.value = ChangeSubscriptionState.DONE

                    if(result == SetSubStatusResult.SUCCESS) com.garvotix.music.core.analytics.Analytics.Settings.subscriptionChangeRequest()
                    else  Toast.makeText(context, "Cannot change subscription type", Toast.LENGTH_SHORT).show()
                }
                "ACTION_UPDATE_SETTINGS" -> {
                    // postValue hands the value to the main thread rather than setting it in
                    // place.
                    updateInfo.postValue(Unit)
                }
                else -> { }
            }
        }
    }

    init {
        // Seeded here so observers get a value before any broadcast arrives.
        isAuthenticated.value = prefs.user != null

        subStatusNeedUpdate.value = false
        showCannotRenewSubscription.value = false
        subscriptionChangeState.value = ChangeSubscriptionState.READY

        val intentFilter = IntentFilter()
        intentFilter.addAction(ACTION_GET_SUBSCRIPTION_STATUS_STARTED)
        intentFilter.addAction(ACTION_GET_SUBSCRIPTION_STATUS_ENDED)
        intentFilter.addAction("MESSAGE_AUTH_STATE_CHANGED")
        intentFilter.addAction(ACTION_CHANGE_SUBSCRIPTION_STATUS_STARTED)
        intentFilter.addAction(ACTION_CHANGE_SUBSCRIPTION_STATUS_ENDED)
        intentFilter.addAction(ACTION_CHANGE_SUBSCRIPTION_STATUS_CANCELLED)
        intentFilter.addAction("ACTION_UPDATE_SETTINGS")

        // Registered on construction and removed in onCleared.
        broadcastManager.registerReceiver(receiver, intentFilter)
    }

    override fun onCleared() {
        broadcastManager.unregisterReceiver(receiver)
    }

    val user get() = Auth.getUser()

    /**
     * Returns null when there is no signed-in user or the user has no userInfo; the phone field
     * itself may also be null.
     */
    fun phone(): String? {
        val user = this.user
        if (user != null) {
            val userInfo = user.userInfo
            if (userInfo != null) return userInfo.phone
        }

        return null
    }

    /**
     * Returns the launched Job so the caller can cancel or join it. Any exception from the API
     * call or from Auth.setUser is caught and reported as UNDEFINED. If the API returns a null
     * user, SUCCESS is still sent, with a null subscription in the Bundle.
     */
    fun getSubscriptionStatus(byRenewButton: Boolean = false): Job {
        return launchWithHandler {
            val startIntent = Intent(ACTION_GET_SUBSCRIPTION_STATUS_STARTED)
            broadcastManager.sendBroadcast(startIntent)

            val resultIntent = Intent(ACTION_GET_SUBSCRIPTION_STATUS_ENDED)

            try {
                val user = authorizeApi.getSubscriptionStatus(prefs.jwtTokenAuth)
                Auth.setUser(user, false)
                val bundle = Bundle()
                bundle.putSerializable(SUBSTATUS, user?.userSubscription)
                resultIntent.putExtra(SUBSTATUS, bundle)
                resultIntent.putExtra(GET_SUBSTATUS_RESULT, GetSubStatusResult.SUCCESS)
            } catch (e: Exception) {
                resultIntent.putExtra(GET_SUBSTATUS_RESULT, GetSubStatusResult.UNDEFINED)
            }

            // The extra is added only when the flag is true; the receiver reads it with a default
            // of false, so leaving it out means false.
            if(byRenewButton) resultIntent.putExtra(BY_RENEW_BUTTON, byRenewButton)
            broadcastManager.sendBroadcast(resultIntent)
        }
    }

    fun language() = prefs.language

    enum class GetSubStatusResult {
        UNDEFINED,
        NO_INTERNET,
        SUCCESS,
        USER_NOT_FOUND,
        EMPTY_TOKEN
    }

    enum class SetSubStatusResult {
        UNDEFINED,
        SUCCESS,
        ERROR
    }

    enum class ChangeSubscriptionState {
        UNDEFINED,
        READY,
        IN_PROGRESS,
        DONE
    }

    /**
     * Clears the stored user without going through the API.
     */
    fun logout() {
        Auth.setUser(null, false)
        Auth.performActionForAllowCollection()
    }

    /**
     * Resets the flag after a status update has been handled.
     */
    fun subscriptionStatusUpdated() {
        subStatusNeedUpdate.value = false
    }

    /**
     * Extra keys and action names shared by the broadcasts that getSubscriptionStatus sends and
     * the receiver that reads them.
     */
    companion object {
        private const val SUBSTATUS = "SUBSTATUS"
        private const val GET_SUBSTATUS_RESULT = "GET_SUBSTATUS_RESULT"
        private const val BY_RENEW_BUTTON = "BY_RENEW_BUTTON"
        private const val CHANGE_SUBSCRIPTION_RESULT = "CHANGE_SUBSCRIPTION_RESULT"

        private const val ACTION_GET_SUBSCRIPTION_STATUS_STARTED = "ACTION_GET_SUBSCRIPTION_STATUS_STARTED"
        private const val ACTION_GET_SUBSCRIPTION_STATUS_ENDED = "ACTION_GET_SUBSCRIPTION_STATUS_ENDED"
        private const val ACTION_CHANGE_SUBSCRIPTION_STATUS_STARTED = "ACTION_CHANGE_SUBSCRIPTION_STATUS_STARTED"
        private const val ACTION_CHANGE_SUBSCRIPTION_STATUS_ENDED = "ACTION_CHANGE_SUBSCRIPTION_STATUS_ENDED"
        private const val ACTION_CHANGE_SUBSCRIPTION_STATUS_CANCELLED = "ACTION_CHANGE_SUBSCRIPTION_STATUS_CANCELLED"
    }
}
