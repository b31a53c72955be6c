/*
 * Creates a MainTrackMenuViewModel for Koin by resolving twelve dependencies: the Application,
 * broadcast manager, Prefs, share, navigation and download helpers, the product and user-playlist
 * APIs, and the download, like, track and user-playlist DAOs.
 */
package com.garvotix.music.core

import android.app.Application
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.vm.MainTrackMenuViewModel
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Built only from bindings in [scope]. [parameters] is never read, so values passed at injection
 * time do not reach the constructor.
 */
internal object MainTrackMenuViewModelDefinition : Function2<Scope, ParametersHolder, MainTrackMenuViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): MainTrackMenuViewModel {
        // Arguments are positional, so their order must match the constructor. The first type with
        // no unqualified binding in the scope makes Koin throw, and the view model is not built.
        // Unlike AlbumMenuViewModelDefinition, this takes no IPlayer but adds the download DAO and
        // both user-playlist dependencies.
        return MainTrackMenuViewModel(
            scope.get(Application::class, null, null),
            scope.get(LocalBroadcastManager::class, null, null),
            scope.get(Prefs::class, null, null),
            scope.get(Sharer::class, null, null),
            scope.get(Navigation::class, null, null),
            scope.get(Downloader::class, null, null),
            scope.get(DownloadDaoApi::class, null, null),
            scope.get(UserPlaylistsApi::class, null, null),
            scope.get(ProductApi::class, null, null),
            scope.get(LikeDaoApi::class, null, null),
            scope.get(TracksDaoApi::class, null, null),
            scope.get(UserPlaylistDaoApi::class, null, null)
        )
    }
}
