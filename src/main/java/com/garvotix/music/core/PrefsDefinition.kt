/*
 * Creates Prefs from the scope's Context, LocalBroadcastManager and ILogger; the broadcast manager
 * comes from its own definition, so that binding must exist in the same graph.
 */
package com.garvotix.music.core

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.logging.logger.ILogger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PrefsDefinition : Function2<Scope, ParametersHolder, Prefs> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Prefs {
        return Prefs(scope.get<Context>(), scope.get<LocalBroadcastManager>(), scope.get<ILogger>())
    }
}
