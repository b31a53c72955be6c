package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.core.util.BillingClientWrapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BillingClientWrapperDefinition : Function2<Scope, ParametersHolder, BillingClientWrapper> {
    override fun invoke(p1: Scope, p2: ParametersHolder): BillingClientWrapper {
        // Built from Context alone; each invocation yields a new wrapper instance.
        return BillingClientWrapper(
            p1.get(Context::class, null, null)
        )
    }
}
