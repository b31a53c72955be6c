package com.garvotix.music.core

import android.content.Context
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.util.NetworkManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlayerHelperDefinition : Function2<Scope, ParametersHolder, PlayerHelper> {
    override fun invoke(p1: Scope, p2: ParametersHolder): PlayerHelper {
        // IPlayer is looked up by its interface type, so whatever implementation is bound under
        // IPlayer is used.
        return PlayerHelper(
            p1.get(IPlayer::class, null, null),
            p1.get(Context::class, null, null),
            p1.get(NetworkManager::class, null, null)
        )
    }
}
