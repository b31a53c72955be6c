/*
 * Koin definition that builds LocalStorageUtils from the scope's default Context binding and
 * ignores the parameters passed at injection time.
 */
package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.core.util.LocalStorageUtils
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocalStorageUtilsDefinition : Function2<Scope, ParametersHolder, LocalStorageUtils> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LocalStorageUtils {
        return LocalStorageUtils(
            scope.get(Context::class, null, null)
        )
    }
}
