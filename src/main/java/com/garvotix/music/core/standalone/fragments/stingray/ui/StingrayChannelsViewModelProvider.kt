/*
 * Builds StingrayChannelsViewModel lazily as a function object. Each invoke reads the store owner,
 * its ViewModelStore, the creation extras and the fragment's Koin scope, then hands them with the
 * qualifier and parameters to Koin's resolveViewModel, which returns the instance held in that
 * store.
 */
package com.garvotix.music.core.standalone.fragments.stingray.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.garvotix.music.core.standalone.fragments.stingray.vm.StingrayChannelsViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class StingrayChannelsViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?,
) : () -> StingrayChannelsViewModel {

    override fun invoke(): StingrayChannelsViewModel {
        // The owner is produced at call time, not at construction.
        val owner = ownerProducer()
        val store = owner.viewModelStore
        // Without an extras producer, the fragment's default creation extras are used.
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val scope = fragment.getKoinScope()

        return resolveViewModel(
            StingrayChannelsViewModel::class,
            store,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters,
        )
    }
}
