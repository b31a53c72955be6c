/*
 * Koin definition that builds an ArtistAlbumsViewModel from the held App plus ArtistApi and
 * Navigation taken from the calling scope. The ParametersHolder is ignored, so every call resolves
 * the same two types.
 */
package com.garvotix.music.core

import com.garvotix.music.artist.screens.artist_albums.ArtistAlbumsViewModel
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.repository.api.ArtistApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ArtistAlbumsViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, ArtistAlbumsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtistAlbumsViewModel {
        return ArtistAlbumsViewModel(
            app,
            scope.get<ArtistApi>(),
            scope.get<Navigation>()
        )
    }
}
