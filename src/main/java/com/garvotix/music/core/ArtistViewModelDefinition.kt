/*
 * Koin definition for ArtistViewModel, built from the held App and four scope lookups: ArtistApi,
 * PlayerHelper, Navigation and Downloader. If any of them is absent from the scope, scope.get
 * throws and no ViewModel is built.
 */
package com.garvotix.music.core

import com.garvotix.music.artist.screens.artist.ArtistViewModel
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.util.Downloader
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.repository.api.ArtistApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ArtistViewModelDefinition(private val app: App) : Function2<Scope, ParametersHolder, ArtistViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArtistViewModel {
        return ArtistViewModel(
            app,
            scope.get<ArtistApi>(),
            scope.get<PlayerHelper>(),
            scope.get<Navigation>(),
            scope.get<Downloader>()
        )
    }
}
