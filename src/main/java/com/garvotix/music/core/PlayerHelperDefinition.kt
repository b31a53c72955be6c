/*
 * Koin definition building a PlayerHelper from IPlayer, Context and the util NetworkManager rather
 * than NetworkUtils. Each dependency is the scope's unqualified binding, and the parameters are
 * ignored.
 */
package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.util.NetworkManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlayerHelperDefinition : Function2<Scope, ParametersHolder, PlayerHelper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlayerHelper {
        return PlayerHelper(
            scope.get(IPlayer::class, null, null),
            scope.get(Context::class, null, null),
            scope.get(NetworkManager::class, null, null)
        )
    }
}
