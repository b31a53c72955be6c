/*
 * Koin definition for PlaylistViewModel, the widest in this package: the held App plus nine scope
 * lookups for broadcasts, Prefs, navigation, sharing, PlayerHelper, Downloader, UserPlaylistsApi,
 * UserPlaylistDaoApi and InstanceWorkerManager. Every invoke repeats all nine lookups, and a type
 * missing from the scope makes scope.get throw before the ViewModel exists.
 */
package com.garvotix.music.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.workmanager.InstanceWorkerManager
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.playlist.vm.PlaylistViewModel
import com.garvotix.music.repository.api.UserPlaylistsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PlaylistViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, PlaylistViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaylistViewModel {
        return PlaylistViewModel(
            app,
            scope.get<LocalBroadcastManager>(),
            scope.get<Prefs>(),
            scope.get<Navigation>(),
            scope.get<Sharer>(),
            scope.get<PlayerHelper>(),
            scope.get<Downloader>(),
            scope.get<UserPlaylistsApi>(),
            scope.get<UserPlaylistDaoApi>(),
            scope.get<InstanceWorkerManager>()
        )
    }
}
