/*
 * Koin definition that builds PrefsOld from the scope's Context binding alone, taking nothing from
 * the ParametersHolder.
 */
package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.core.data.legacy.PrefsOld
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PrefsOldDefinition : Function2<Scope, ParametersHolder, PrefsOld> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PrefsOld {
        return PrefsOld(
            scope.get(Context::class, null, null)
        )
    }
}
