/*
 * Resolves a LocalBroadcastManager from Koin each time it is invoked rather than at construction,
 * passing the stored qualifier and parameter factory through unchanged.
 */
package com.garvotix.music.core.ui

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class LocalBroadcastManagerProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> LocalBroadcastManager {
    override fun invoke(): LocalBroadcastManager {
        val scope = component.getScope()
        // Nothing is cached here, so every call goes back to the scope, and a missing definition
        // throws from this call, not when the provider is built.
        return scope.get(qualifier = qualifier, parameters = parameters)
    }

    // Uses the component's own scope when it has one, otherwise the root scope
    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    private fun KoinComponent.getScope(): Scope {
        return if (this is KoinScopeComponent) this.scope else getKoin().scopeRegistry.rootScope
    }
}
