/*
 * Creates a PaymeViewModel from the scope's AuthorizeApi and Prefs; nothing from the
 * ParametersHolder is used, and a missing binding makes the lookup throw.
 */
package com.garvotix.music.core

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.payment.payment_gomusic.PaymeViewModel
import com.garvotix.music.repository.api.AuthorizeApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PaymeViewModelDefinition : Function2<Scope, ParametersHolder, PaymeViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PaymeViewModel {
        return PaymeViewModel(scope.get<AuthorizeApi>(), scope.get<Prefs>())
    }
}
