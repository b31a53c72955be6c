package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.core.util.LocalStorageUtils
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocalStorageUtilsDefinition : Function2<Scope, ParametersHolder, LocalStorageUtils> {
    override fun invoke(p1: Scope, p2: ParametersHolder): LocalStorageUtils {
        // Needs only a Context binding. If Context is unbound, Koin throws before construction.
        return LocalStorageUtils(
            p1.get(Context::class, null, null)
        )
    }
}
