/*
 * A Koin definition that builds the NewPlayer implementation of IPlayer, resolving each of its six
 * constructor dependencies from the scope it is invoked with and ignoring the passed parameters.
 */
package com.garvotix.music.core.player.new_player.di

import android.content.Context
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.player.new_player.NewPlayer
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.repository.api.StingrayChannelsRepository
import com.garvotix.music.track.repository.datasource.local.ITrackLocalDataSource
import com.garvotix.music.track.repository.datasource.remote.ITrackRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing the (Scope, ParametersHolder) function type lets this object be passed directly
 * where Koin expects a definition lambda.
 */
internal object NewPlayerFactory : (Scope, ParametersHolder) -> IPlayer {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): IPlayer {
        return NewPlayer(
            context = scope.get(Context::class, null, null),
            stingrayChannels = scope.get(StingrayChannelsRepository::class, null, null),
            trackRemoteDataSource = scope.get(ITrackRemoteDataSource::class, null, null),
            trackLocalDataSource = scope.get(ITrackLocalDataSource::class, null, null),
            prefs = scope.get(Prefs::class, null, null),
            networkUtils = scope.get(NetworkUtils::class, null, null)
        )
    }
}
