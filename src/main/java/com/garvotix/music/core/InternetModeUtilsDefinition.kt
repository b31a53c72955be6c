/*
 * Koin definition building InternetModeUtils from the Context, Prefs, NetworkUtils and Navigation
 * bindings of the scope. The injection parameters are ignored.
 */
package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.util.InternetModeUtils
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.NetworkUtils
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InternetModeUtilsDefinition :
    Function2<Scope, ParametersHolder, InternetModeUtils> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): InternetModeUtils {
        // NetworkUtils and Navigation must both be resolvable here, for example through
        // NetworkUtilsDefinition and NavigationDefinition, or Koin throws.
        return InternetModeUtils(
            scope.get(Context::class, null, null),
            scope.get(Prefs::class, null, null),
            scope.get(NetworkUtils::class, null, null),
            scope.get(Navigation::class, null, null)
        )
    }
}
