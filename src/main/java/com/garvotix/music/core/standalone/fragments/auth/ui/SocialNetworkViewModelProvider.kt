/*
 * Resolves SocialNetworkViewModel through Koin on each invocation, in the store of whatever owner
 * ownerProducer returns. It uses the fragment's Koin scope, qualifier and parameters. It matches
 * the OAuth phone provider except for how creation extras are chosen, so a model kept in an
 * activity's store can receive that activity's extras.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.garvotix.music.core.standalone.fragments.auth.vm.SocialNetworkViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class SocialNetworkViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> SocialNetworkViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): SocialNetworkViewModel {
        val owner: ViewModelStoreOwner = ownerProducer()
        val store: ViewModelStore = owner.viewModelStore
        // The first non-null value wins, in this order: the producer's result, then the owner's
        // defaults when the owner is a ComponentActivity, then the fragment's defaults. For
        // example, an activity owner with no producer gets the activity's extras, while a fragment
        // owner falls through to the fragment's.
        val extras: CreationExtras =
            extrasProducer?.invoke() ?: (owner as? ComponentActivity)?.defaultViewModelCreationExtras
            ?: fragment.defaultViewModelCreationExtras

        return resolveViewModel(
            SocialNetworkViewModel::class,
            store,
            extras = extras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
