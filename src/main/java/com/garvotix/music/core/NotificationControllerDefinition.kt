/*
 * Koin definition building a NotificationController from the PlayerService, IPlayer and Prefs
 * bindings. PlayerService is resolved like any other type, so the scope must hold a binding for it
 * when the controller is requested, otherwise Koin throws.
 */
package com.garvotix.music.core

import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.PlayerService
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.notification.NotificationController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NotificationControllerDefinition : Function2<Scope, ParametersHolder, NotificationController> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NotificationController {
        return NotificationController(
            scope.get(PlayerService::class, null, null),
            scope.get(IPlayer::class, null, null),
            scope.get(Prefs::class, null, null)

        )
    }
}
