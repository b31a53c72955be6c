/*
 * Koin definition for SettingsViewModel that resolves LocalBroadcastManager, Prefs and
 * AuthorizeApi from the calling scope in constructor order and ignores the ParametersHolder. No
 * App is passed, unlike the definitions written as classes.
 */
package com.garvotix.music.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.profile.vm.SettingsViewModel
import com.garvotix.music.repository.api.AuthorizeApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SettingsViewModelDefinition : Function2<Scope, ParametersHolder, SettingsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SettingsViewModel {
        return SettingsViewModel(
            scope.get<LocalBroadcastManager>(),
            scope.get<Prefs>(),
            scope.get<AuthorizeApi>()
        )
    }
}
