/*
 * Koin definition that builds a Downloader from seven bindings in the given scope, among them
 * Prefs, the storage and network helpers, and the download and like DAOs.
 */
package com.garvotix.music.core

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.LocalStorageUtils
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DownloaderDefinition :
    Function2<Scope, ParametersHolder, Downloader> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Downloader {
        // Arguments are positional and must keep the constructor's order. Each get passes a null
        // qualifier and null parameters, so the default binding of each type is used.
        return Downloader(
            scope.get(Prefs::class, null, null),
            scope.get(Context::class, null, null),
            scope.get(LocalBroadcastManager::class, null, null),
            scope.get(DownloadDaoApi::class, null, null),
            scope.get(LocalStorageUtils::class, null, null),
            scope.get(NetworkUtils::class, null, null),
            scope.get(LikeDaoApi::class, null, null)
        )
    }
}
