package com.garvotix.music.core.standalone.fragments.auth.vm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the account guid of a social sign-in until a phone number is bound to it
 * (AuthPhoneFragment with AUTH_VIA_OAUTH).
 */
class OAuthPhoneViewModel : ViewModel() {
    private val _userGuid = MutableStateFlow<String?>(null)
    val userGuid: StateFlow<String?> = _userGuid.asStateFlow()

    fun setUserGuid(guid: String?) {
        _userGuid.value = guid
    }
}
