/*
 * Fetches the data bonus status and activates the bonus through the user repository on
 * viewModelScope. Each outcome has its own LiveData: status, status error, activation flag and
 * activation error. Each call is a separate coroutine, so nothing orders them, and whichever
 * succeeds last leaves its status in prefs.
 */
package com.garvotix.music.bonusgb

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.BonusStatus
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.repository.api.UserRepository
import kotlinx.coroutines.launch

/**
 * Bonus state and activation for BonusGBFragment. Every status the server gives is stored in
 * prefs.bonusStatus, which the settings banner shows.
 */
class BonusGBViewModel(
    private val prefs: Prefs,
    private val userRepository: UserRepository,
    private val app: Application,
) : ViewModel() {

    /**
     * The mutable LiveData stays private, and the fragment observes the read-only getters below.
     */
    private val bonusInfo = MutableLiveData<BonusStatus?>()
    private val bonusInfoError = MutableLiveData<Throwable>()
    private val isBonusActivated = MutableLiveData<Boolean>()
    private val bonusActivateError = MutableLiveData<Throwable>()

    fun bonusInfo(): LiveData<BonusStatus?> = bonusInfo
    fun bonusInfoError(): LiveData<Throwable> = bonusInfoError
    fun isBonusActivated(): LiveData<Boolean> = isBonusActivated
    fun bonusActivateError(): LiveData<Throwable> = bonusActivateError

    fun checkCurrentBonusStatus() {
        viewModelScope.launch {
            runCatching { userRepository.getBonusStatus() }
                .onSuccess {
                    // Setting value directly works because viewModelScope runs on the main thread.
                    prefs.bonusStatus = it
                    bonusInfo.value = it
                }
                .onFailure { bonusInfoError.value = it }
        }
    }

    /** The server's non-zero answers (accepted, trial, no plays...) arrive as bonusActivateError. */
    fun activateBonus() {
        // Logged before the request, so every attempt counts whatever the result.
        Analytics.logEventToFirebase(FirebaseAnalyticEvent.TRY_TO_ACTIVATE_1000_MB)
        viewModelScope.launch {
            runCatching { userRepository.activateBonus() }
                .onSuccess {
                    prefs.bonusStatus = it
                    // Only true is ever posted; failures go to bonusActivateError rather than
                    // false.
                    isBonusActivated.value = true
                }
                .onFailure { bonusActivateError.value = it }
        }
    }
}
