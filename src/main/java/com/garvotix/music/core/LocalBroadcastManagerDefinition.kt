/*
 * Hands Koin the process-wide LocalBroadcastManager; getInstance keeps one manager per process, so
 * any Context the scope returns yields the same instance.
 */
package com.garvotix.music.core

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LocalBroadcastManagerDefinition : Function2<Scope, ParametersHolder, LocalBroadcastManager> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LocalBroadcastManager {
        return LocalBroadcastManager.getInstance(scope.get<Context>())
    }
}
