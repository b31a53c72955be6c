/*
 * Builds an AlbumMenuViewModel for Koin from ten bindings in the given scope, among them the
 * player, download, share and navigation helpers and the like and track DAOs. The object has
 * Koin's definition shape, a function of Scope and ParametersHolder, so it can be registered as
 * one. The parameters are not read.
 */
package com.garvotix.music.core

import android.app.Application
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.vm.AlbumMenuViewModel
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.repository.api.ProductApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlbumMenuViewModelDefinition : Function2<Scope, ParametersHolder, AlbumMenuViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): AlbumMenuViewModel {
        // Arguments are positional and follow the constructor's order. Each get takes a null
        // qualifier and null parameters, and a type with no unqualified binding in the scope makes
        // Koin throw.
        return AlbumMenuViewModel(
            scope.get(Application::class, null, null),
            scope.get(LocalBroadcastManager::class, null, null),
            scope.get(Prefs::class, null, null),
            scope.get(Sharer::class, null, null),
            scope.get(Navigation::class, null, null),
            scope.get(Downloader::class, null, null),
            scope.get(LikeDaoApi::class, null, null),
            scope.get(ProductApi::class, null, null),
            scope.get(TracksDaoApi::class, null, null),
            scope.get(IPlayer::class, null, null)

        )
    }
}
