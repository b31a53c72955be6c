/*
 * Koin definition for MainViewModel: the held App plus LocalBroadcastManager, Prefs, IPlayer,
 * TracksDaoApi and DownloadDaoApi from the calling scope. Unlike most definitions here, it
 * resolves the IPlayer interface directly instead of PlayerHelper, and two DAOs instead of
 * Downloader.
 */
package com.garvotix.music.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.vm.MainViewModel
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MainViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, MainViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MainViewModel {
        return MainViewModel(
            app,
            scope.get<LocalBroadcastManager>(),
            scope.get<Prefs>(),
            scope.get<IPlayer>(),
            scope.get<TracksDaoApi>(),
            scope.get<DownloadDaoApi>()
        )
    }
}
