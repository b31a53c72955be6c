/*
 * Builds a BonusGBViewModel for Koin by pulling Prefs, UserRepository and Application out of the
 * resolving scope, in that constructor order, and ignores any parameters passed at injection time.
 */
package com.garvotix.music.core

import android.app.Application
import com.garvotix.music.bonusgb.BonusGBViewModel
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.repository.api.UserRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BonusGBViewModelDefinition : Function2<Scope, ParametersHolder, BonusGBViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BonusGBViewModel {
        return BonusGBViewModel(scope.get<Prefs>(), scope.get<UserRepository>(), scope.get<Application>())
    }
}
