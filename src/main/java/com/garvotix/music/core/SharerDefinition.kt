/*
 * Koin definition building a Sharer from the LocalBroadcastManager and Context bindings, passed
 * positionally in the constructor's order. The injection parameters are not read.
 */
package com.garvotix.music.core

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.util.Sharer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharerDefinition : Function2<Scope, ParametersHolder, Sharer> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Sharer {
        return Sharer(
            scope.get(LocalBroadcastManager::class, null, null),
            scope.get(Context::class, null, null)
        )
    }
}
