/*
 * Koin definition for PlaylistMenuViewModel that resolves UserPlaylistsApi, Sharer and Downloader
 * from the calling scope in constructor order and ignores the ParametersHolder. It needs no App,
 * so it is an object.
 */
package com.garvotix.music.core

import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Sharer
import com.garvotix.music.core.vm.PlaylistMenuViewModel
import com.garvotix.music.repository.api.UserPlaylistsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PlaylistMenuViewModelDefinition : Function2<Scope, ParametersHolder, PlaylistMenuViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PlaylistMenuViewModel {
        return PlaylistMenuViewModel(
            scope.get<UserPlaylistsApi>(),
            scope.get<Sharer>(),
            scope.get<Downloader>()
        )
    }
}
