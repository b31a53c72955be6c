package com.garvotix.music.core.vm

import androidx.lifecycle.MutableLiveData
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.repository.api.AuthorizeApi

/**
 * Subscription status of the main screen: the stored user, refreshed from the server on request.
 */
class VmActivityMainSubStatus(
    val authorizeApi: AuthorizeApi,
    val prefs: Prefs
) : BaseViewModel() {

    val user = MutableLiveData<User?>(Auth.getUser())

    fun checkClick() = launchWithHandler {
        VmActivityMainSubStatusCheckClick(this@VmActivityMainSubStatus).execute()
        user.postValue(Auth.getUser())
    }
}
