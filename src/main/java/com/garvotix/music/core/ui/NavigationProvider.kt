/*
 * Looks up a Navigation from Koin on each call, using the component's own scope if it is a scope
 * component and the root scope otherwise.
 */
package com.garvotix.music.core.ui

import com.garvotix.music.core.util.Navigation
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class NavigationProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> Navigation {
    override fun invoke(): Navigation {
        val scope = component.getScope()
        // The qualifier and parameter factory go straight to Koin, and a failed lookup throws here
        // rather than at construction.
        return scope.get(qualifier = qualifier, parameters = parameters)
    }

    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    private fun KoinComponent.getScope(): Scope {
        return if (this is KoinScopeComponent) this.scope else getKoin().scopeRegistry.rootScope
    }
}
