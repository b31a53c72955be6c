/*
 * Koin definition for VmActivityMainSubStatus, built from AuthorizeApi and Prefs resolved from the
 * calling scope, ignoring the ParametersHolder. SettingsViewModelDefinition resolves the same two
 * types.
 */
package com.garvotix.music.core

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.vm.VmActivityMainSubStatus
import com.garvotix.music.repository.api.AuthorizeApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VmActivityMainSubStatusDefinition : Function2<Scope, ParametersHolder, VmActivityMainSubStatus> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VmActivityMainSubStatus {
        return VmActivityMainSubStatus(
            scope.get<AuthorizeApi>(),
            scope.get<Prefs>()
        )
    }
}
