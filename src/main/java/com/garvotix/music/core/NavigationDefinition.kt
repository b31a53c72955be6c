/*
 * Koin definition building Navigation from the scope's LocalBroadcastManager and Context bindings,
 * passed in that order because the constructor takes them positionally. The ParametersHolder is
 * not used.
 */
package com.garvotix.music.core

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.util.Navigation
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NavigationDefinition : Function2<Scope, ParametersHolder, Navigation> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Navigation {
        return Navigation(
            scope.get(LocalBroadcastManager::class, null, null),
            scope.get(Context::class, null, null)
        )
    }
}
