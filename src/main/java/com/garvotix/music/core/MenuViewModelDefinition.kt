/*
 * Creates a MenuViewModel from the scope's Application and ArtistApi bindings; parameters passed
 * at injection are ignored, and a missing binding makes the lookup throw.
 */
package com.garvotix.music.core

import android.app.Application
import com.garvotix.music.core.vm.MenuViewModel
import com.garvotix.music.repository.api.ArtistApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MenuViewModelDefinition : Function2<Scope, ParametersHolder, MenuViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MenuViewModel {
        return MenuViewModel(scope.get<Application>(), scope.get<ArtistApi>())
    }
}
