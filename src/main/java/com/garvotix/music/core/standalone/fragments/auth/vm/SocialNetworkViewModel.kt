package com.garvotix.music.core.standalone.fragments.auth.vm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SocialNetworkViewModel : ViewModel() {

    enum class SocialNetwork { GOOGLE, FACEBOOK }

    sealed class SignInResult {
        data class SignedIn(val userGuid: String) : SignInResult()
        data class NotSignedIn(val network: SocialNetwork) : SignInResult()
    }

    private val _result = MutableStateFlow<SignInResult?>(null)
    val result: StateFlow<SignInResult?> = _result.asStateFlow()

    /**
     * No social sign-in SDK is part of this build: every network answers "not signed in".
     */
    fun signIn(network: SocialNetwork) {
        _result.value = SignInResult.NotSignedIn(network)
    }

    fun resultHandled() {
        _result.value = null
    }
}
