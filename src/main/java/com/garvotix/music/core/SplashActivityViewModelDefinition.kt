/*
 * Creates a SplashActivityViewModel from the App captured in this definition plus Prefs,
 * UserRepository and AuthorizeApi resolved from the scope; injection-time parameters are ignored.
 */
package com.garvotix.music.core

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.repository.api.AuthorizeApi
import com.garvotix.music.repository.api.UserRepository
import com.garvotix.music.splash.vm.SplashActivityViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Unlike the object definitions, this class needs the App at construction, so the module must
 * supply it before registering the definition.
 */
class SplashActivityViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, SplashActivityViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SplashActivityViewModel {
        return SplashActivityViewModel(app, scope.get<Prefs>(), scope.get<UserRepository>(), scope.get<AuthorizeApi>())
    }
}
