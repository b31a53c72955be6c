/*
 * Koin definition for VmActivityMainAddToPlaylistMenu, built from UserPlaylistsApi and
 * UserPlaylistDaoApi resolved from the calling scope. PlaylistViewModelDefinition resolves the
 * same pair.
 */
package com.garvotix.music.core

import com.garvotix.music.core.vm.VmActivityMainAddToPlaylistMenu
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.repository.api.UserPlaylistsApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VmActivityMainAddToPlaylistMenuDefinition : Function2<Scope, ParametersHolder, VmActivityMainAddToPlaylistMenu> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VmActivityMainAddToPlaylistMenu {
        return VmActivityMainAddToPlaylistMenu(
            scope.get<UserPlaylistsApi>(),
            scope.get<UserPlaylistDaoApi>()
        )
    }
}
