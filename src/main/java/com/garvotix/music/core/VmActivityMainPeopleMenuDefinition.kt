/*
 * Koin definition for VmActivityMainPeopleMenu that resolves LikeDaoApi, ProductApi, Sharer and
 * Navigation from the calling scope in constructor order and ignores the ParametersHolder. It
 * needs no App, so one object serves every call.
 */
package com.garvotix.music.core

import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.vm.VmActivityMainPeopleMenu
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.repository.api.ProductApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VmActivityMainPeopleMenuDefinition : Function2<Scope, ParametersHolder, VmActivityMainPeopleMenu> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VmActivityMainPeopleMenu {
        return VmActivityMainPeopleMenu(
            scope.get<LikeDaoApi>(),
            scope.get<ProductApi>(),
            scope.get<Sharer>(),
            scope.get<Navigation>()
        )
    }
}
