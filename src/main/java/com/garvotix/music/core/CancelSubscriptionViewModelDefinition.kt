/*
 * Builds a CancelSubscriptionViewModel from the scope's Prefs, UserRepository and Navigation
 * bindings, in that constructor order; the ParametersHolder is unused, and a missing binding makes
 * the scope lookup throw.
 */
package com.garvotix.music.core

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.vm.CancelSubscriptionViewModel
import com.garvotix.music.repository.api.UserRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CancelSubscriptionViewModelDefinition : Function2<Scope, ParametersHolder, CancelSubscriptionViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CancelSubscriptionViewModel {
        return CancelSubscriptionViewModel(scope.get<Prefs>(), scope.get<UserRepository>(), scope.get<Navigation>())
    }
}
