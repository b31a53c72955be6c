/*
 * Assembles a MyMusicViewModel from the captured App plus nine scope bindings, the same set the
 * more-screen definition uses except Navigation and InstanceWorkerManager.
 */
package com.garvotix.music.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.mymusic.main.MyMusicViewModel
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Holding App as a constructor field means one definition instance serves every invocation with
 * that same application object.
 */
class MyMusicViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, MyMusicViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MyMusicViewModel {
        // Each scope.get runs on every call, so single bindings are shared while factory bindings
        // yield fresh objects for each view model.
        return MyMusicViewModel(app,
            scope.get<LocalBroadcastManager>(),
            scope.get<Prefs>(),
            scope.get<PlayerHelper>(),
            scope.get<Downloader>(),
            scope.get<UserPlaylistsApi>(),
            scope.get<UserPlaylistDaoApi>(),
            scope.get<LikeDaoApi>(),
            scope.get<ProductApi>(),
            scope.get<DownloadDaoApi>()
        )
    }
}
