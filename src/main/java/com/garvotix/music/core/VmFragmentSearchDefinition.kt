/*
 * Koin definition for VmFragmentSearch: the held App plus SearchApi, Prefs, NetworkUtils,
 * LocalBroadcastManager and PlayerHelper from the calling scope. It is a class because of the App,
 * and AppDefinitions.vmFragmentSearch creates one for each build and invokes it with empty
 * parameters.
 */
package com.garvotix.music.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.PlayerHelper
import com.garvotix.music.core.util.NetworkUtils
import com.garvotix.music.repository.api.SearchApi
import com.garvotix.music.search.vm.VmFragmentSearch
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class VmFragmentSearchDefinition(private val app: App) : Function2<Scope, ParametersHolder, VmFragmentSearch> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VmFragmentSearch {
        return VmFragmentSearch(
            app,
            scope.get<SearchApi>(),
            scope.get<Prefs>(),
            scope.get<NetworkUtils>(),
            scope.get<LocalBroadcastManager>(),
            scope.get<PlayerHelper>()
        )
    }
}
