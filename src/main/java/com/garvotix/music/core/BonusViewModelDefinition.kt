/*
 * Supplies BonusViewModel to Koin by resolving Prefs, UserRepository and Application from the
 * scope; nothing in the ParametersHolder is read, so runtime arguments never reach the view model.
 */
package com.garvotix.music.core

import android.app.Application
import com.garvotix.music.bonus.vm.BonusViewModel
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.repository.api.UserRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BonusViewModelDefinition : Function2<Scope, ParametersHolder, BonusViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BonusViewModel {
        return BonusViewModel(scope.get<Prefs>(), scope.get<UserRepository>(), scope.get<Application>())
    }
}
