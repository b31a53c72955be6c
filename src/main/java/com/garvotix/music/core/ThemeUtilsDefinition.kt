/*
 * Koin definition that creates ThemeUtils with its no-argument constructor and uses neither the
 * scope nor the parameters.
 */
package com.garvotix.music.core

import com.garvotix.music.core.util.ThemeUtils
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ThemeUtilsDefinition : Function2<Scope, ParametersHolder, ThemeUtils> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ThemeUtils {
        return ThemeUtils()
    }
}
