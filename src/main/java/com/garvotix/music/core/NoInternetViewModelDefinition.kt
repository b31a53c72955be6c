/*
 * Koin definition for NoInternetViewModel, which needs no App. It resolves LocalBroadcastManager
 * and NetworkUtils from the calling scope and ignores the parameters, so one object serves every
 * call.
 */
package com.garvotix.music.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.core.vm.NoInternetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NoInternetViewModelDefinition : Function2<Scope, ParametersHolder, NoInternetViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NoInternetViewModel {
        return NoInternetViewModel(
            scope.get<LocalBroadcastManager>(),
            scope.get<NetworkUtils>()
        )
    }
}
