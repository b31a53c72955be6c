/*
 * Koin definition that builds a BillingClientWrapper from the scope's default Context binding. The
 * ParametersHolder argument is never read, so injection parameters have no effect.
 */
package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.core.util.BillingClientWrapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingClientWrapperDefinition : Function2<Scope, ParametersHolder, BillingClientWrapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BillingClientWrapper {
        return BillingClientWrapper(
            scope.get(Context::class, null, null)
        )
    }
}
