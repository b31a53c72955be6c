/*
 * Koin definition for SelectionMenuViewModel. Its only dependency is the Sharer resolved from the
 * calling scope, and the ParametersHolder is ignored.
 */
package com.garvotix.music.core

import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.vm.SelectionMenuViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SelectionMenuViewModelDefinition : Function2<Scope, ParametersHolder, SelectionMenuViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SelectionMenuViewModel {
        return SelectionMenuViewModel(
            scope.get<Sharer>()
        )
    }
}
