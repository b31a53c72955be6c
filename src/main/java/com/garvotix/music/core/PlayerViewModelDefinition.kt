/*
 * Builds a PlayerViewModel for Koin from the App captured by this definition and eleven scope
 * lookups, including the IPlayer and ITrackLocalDataSource interfaces.
 */
package com.garvotix.music.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.vm.PlayerViewModel
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.track.repository.datasource.local.ITrackLocalDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because the App arrives through the constructor, the module must instantiate this class with the
 * application before the definition can run.
 */
class PlayerViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, PlayerViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlayerViewModel {
        // IPlayer and ITrackLocalDataSource are resolved by interface, so the view model receives
        // whichever implementations the module binds to them; argument order must match the
        // constructor.
        return PlayerViewModel(
            app, scope.get<LocalBroadcastManager>(),
            scope.get<Prefs>(),
            scope.get<Sharer>(),
            scope.get<Navigation>(),
            scope.get<Downloader>(),
            scope.get<LikeDaoApi>(),
            scope.get<UserPlaylistsApi>(),
            scope.get<ProductApi>(),
            scope.get<IPlayer>(),
            scope.get<PlayerApi>(),
            scope.get<ITrackLocalDataSource>()
        )
    }
}
