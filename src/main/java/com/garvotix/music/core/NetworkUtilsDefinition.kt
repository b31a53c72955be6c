/*
 * Koin definition that builds NetworkUtils from the Context, Prefs and LocalBroadcastManager
 * bindings. DownloaderDefinition and InternetModeUtilsDefinition both ask the scope for
 * NetworkUtils, and a registration of this definition can supply it.
 */
package com.garvotix.music.core

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.util.NetworkUtils
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NetworkUtilsDefinition : Function2<Scope, ParametersHolder, NetworkUtils> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NetworkUtils {
        return NetworkUtils(
            scope.get(Context::class, null, null),
            scope.get(Prefs::class, null, null),
            scope.get(LocalBroadcastManager::class, null, null)
        )
    }
}
