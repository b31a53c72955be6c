/*
 * A view model whose constructor takes prefs, the user repository and the application.
 */
package com.garvotix.music.bonus.vm

import android.app.Application
import androidx.lifecycle.ViewModel
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.repository.api.UserRepository

class BonusViewModel(
    prefs: Prefs,
    userRepository: UserRepository,
    app: Application,
) : ViewModel()
