/*
 * Gives an IPlayer resolved through Koin each time it is invoked, from the component's own scope
 * or, for plain components, the root scope.
 */
package com.garvotix.music.core.ui

import com.garvotix.music.core.player.new_player.IPlayer
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PlayerProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> IPlayer{
    override fun invoke(): IPlayer {
        val scope = component.getScope()
        // The requested type is inferred from the return type, so Koin is asked for IPlayer with
        // the stored qualifier and parameters.
        return scope.get(qualifier = qualifier, parameters = parameters)
    }

    @OptIn(org.koin.core.annotation.KoinInternalApi::class)
    private fun KoinComponent.getScope(): Scope {
        return if (this is KoinScopeComponent) this.scope else getKoin().scopeRegistry.rootScope
    }
}
