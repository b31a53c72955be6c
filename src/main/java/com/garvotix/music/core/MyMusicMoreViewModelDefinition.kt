/*
 * Assembles a MyMusicMoreViewModel for Koin by combining the App held by this definition with
 * eleven collaborators resolved from the scope each time it is invoked.
 */
package com.garvotix.music.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.standalone.workmanager.InstanceWorkerManager
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.mymusic.more.MyMusicMoreViewModel
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The App is captured at construction rather than looked up, so the module must create this
 * definition with the application instance before registering it.
 */
class MyMusicMoreViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, MyMusicMoreViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MyMusicMoreViewModel {
        // Arguments are positional and must keep the constructor's order; the parameters holder is
        // never read.
        return MyMusicMoreViewModel(
            app, scope.get<LocalBroadcastManager>(),
            scope.get<Prefs>(),
            scope.get<PlayerHelper>(),
            scope.get<Downloader>(),
            scope.get<UserPlaylistsApi>(),
            scope.get<UserPlaylistDaoApi>(),
            scope.get<LikeDaoApi>(),
            scope.get<ProductApi>(),
            scope.get<DownloadDaoApi>(),
            scope.get<Navigation>(),
            scope.get<InstanceWorkerManager>()
        )
    }
}
