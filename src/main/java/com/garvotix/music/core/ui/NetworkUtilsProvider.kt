/*
 * Fetches NetworkUtils from Koin at invoke time, so the instance comes from what the component's
 * scope holds when asked, not when the provider was built.
 */
package com.garvotix.music.core.ui

import com.garvotix.music.core.util.NetworkUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class NetworkUtilsProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
    ): () -> NetworkUtils {
    override fun invoke(): NetworkUtils {
        val scope = component.getScope()
        return scope.get(qualifier = qualifier, parameters = parameters)
    }

    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    private fun KoinComponent.getScope(): Scope {
        // A scope component's own scope takes precedence, and it can hold a different definition
        // than the root scope.
        return if (this is KoinScopeComponent) this.scope else getKoin().scopeRegistry.rootScope
    }

}
