/*
 * Supplies the Prefs object from Koin on demand, resolving through the component's own scope when
 * it has one and the root scope otherwise.
 */
package com.garvotix.music.core.ui

import com.garvotix.music.core.data.legacy.Prefs
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PrefsProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> Prefs {
    override fun invoke(): Prefs {
        val scope = component.getScope()
        // The type Prefs is inferred from the return type, while the qualifier and parameters
        // select the matching definition.
        return scope.get(qualifier = qualifier, parameters = parameters)
    }

    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    private fun KoinComponent.getScope(): Scope {
        return if (this is KoinScopeComponent) this.scope else getKoin().scopeRegistry.rootScope
    }
}
