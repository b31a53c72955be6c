/*
 * Koin definition that builds an AlbumViewModel from the App held at construction plus six
 * dependencies looked up by type in the calling scope. The ParametersHolder is ignored, so every
 * call resolves the same types, and a type missing from the scope makes scope.get throw.
 */
package com.garvotix.music.core

import com.garvotix.music.album.repository.datasource.IAlbumLocalDataSource
import com.garvotix.music.album.repository.datasource.IAlbumRemoteDataSource
import com.garvotix.music.album.vm.AlbumViewModel
import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * A class rather than an object because it carries the App; AppDefinitions.albumViewModel creates
 * a new one for each build.
 */
class AlbumViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, AlbumViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlbumViewModel {
        return AlbumViewModel(
            app,
            scope.get<IAlbumRemoteDataSource>(),
            scope.get<IAlbumLocalDataSource>(),
            scope.get<AppEntitiesMapperApi>(),
            scope.get<PlayerHelper>(),
            scope.get<Navigation>(),
            scope.get<Downloader>()
        )
    }
}
