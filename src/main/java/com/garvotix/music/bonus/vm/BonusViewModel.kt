package com.garvotix.music.bonus.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.bonus.model.BonusInfo
import com.garvotix.music.bonus.model.BonusInfoResult
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.repository.api.UserRepository
import kotlinx.coroutines.launch

/**
 * The bonus info with its result code (BonusInfo.codeResult()). A successful answer stores the
 * bonus status; the code is kept in prefs.bonusLastInfoResult.
 */
class BonusViewModel(
    private val prefs: Prefs,
    private val userRepository: UserRepository,
    private val app: Application,
) : ViewModel() {

    private val _bonusInfo = MutableLiveData<BonusInfo>()
    val bonusInfo: LiveData<BonusInfo> = _bonusInfo

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    fun refresh() {
        viewModelScope.launch {
            runCatching { userRepository.getBonusInfo() }
                .onSuccess { info ->
                    if (info.codeResult() == BonusInfo.ResultCode.SUCCESS) info.response?.let { prefs.bonusStatus = it }
                    prefs.bonusLastInfoResult = BonusInfoResult.values().find { it.code == info.codeResult().code }
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.RESULT_OF_INFORMATION_BONUS)
                    _bonusInfo.value = info
                }
                .onFailure { _error.value = it }
        }
    }
}
