/*
 * Koin definition producing NetworkManager, the type that PlayerHelperDefinition resolves from the
 * scope. The parameters passed to invoke are not read.
 */
package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.util.NetworkManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NetworkManagerDefinition : Function2<Scope, ParametersHolder, NetworkManager> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NetworkManager {
        // Resolves only Context. NetworkManager is com.garvotix.music.util's type, distinct from
        // NetworkUtils.
        return  NetworkManager(
            scope.get(Context::class, null, null)
        )
    }
}
