/*
 * Runs a social sign-in on the view-model scope and publishes its outcome once through a
 * StateFlow. signIn sets the result to either the account guid or the network that was tried, and
 * the observer calls resultHandled to put it back to null so the same outcome is not handled
 * again.
 */
package com.garvotix.music.core.standalone.fragments.auth.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvotix.music.service.api.ServiceApi
import com.garvotix.social.SocialSignIn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SocialNetworkViewModel(private val serviceApi: ServiceApi) : ViewModel() {

    enum class SocialNetwork { GOOGLE, FACEBOOK }

    sealed class SignInResult {
        data class SignedIn(val userGuid: String) : SignInResult()
        data class NotSignedIn(val network: SocialNetwork) : SignInResult()
    }

    /**
     * Null means no outcome is waiting to be handled.
     */
    private val _result = MutableStateFlow<SignInResult?>(null)
    val result: StateFlow<SignInResult?> = _result.asStateFlow()

    /** Signs in through [network]; a failed sign-in answers "not signed in". */
    fun signIn(network: SocialNetwork) {
        viewModelScope.launch {
            // Any exception thrown by SocialSignIn becomes NotSignedIn carrying the network that
            // was tried; the network is passed to SocialSignIn by its enum name.
            _result.value = runCatching { SignInResult.SignedIn(SocialSignIn(serviceApi).signIn(network.name)) }
                .getOrElse { SignInResult.NotSignedIn(network) }
        }
    }

    fun resultHandled() {
        _result.value = null
    }
}
