/*
 * Produces an OnBoardingViewModel by resolving AuthorizeApi, UserRepository, Prefs and
 * NetworkUtils from the scope, passed in that order; the ParametersHolder is ignored, so no
 * runtime arguments reach the view model.
 */
package com.garvotix.music.core

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.fragments.auth.vm.OnBoardingViewModel
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.repository.api.AuthorizeApi
import com.garvotix.music.repository.api.UserRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OnBoardingViewModelDefinition : Function2<Scope, ParametersHolder, OnBoardingViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OnBoardingViewModel {
        return OnBoardingViewModel(scope.get<AuthorizeApi>(), scope.get<UserRepository>(), scope.get<Prefs>(), scope.get<NetworkUtils>())
    }
}
