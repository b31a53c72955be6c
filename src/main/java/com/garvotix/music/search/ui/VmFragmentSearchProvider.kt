/*
 * Lazily resolves VmFragmentSearch through Koin when invoked, using the owner's store and the
 * fragment's Koin scope. It differs from the standalone provider in how it picks default creation
 * extras: it uses the owner's extras when the owner is an activity.
 */
package com.garvotix.music.search.ui

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.garvotix.music.search.vm.VmFragmentSearch

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class VmFragmentSearchProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> VmFragmentSearch {
    override fun invoke(): VmFragmentSearch {
        // The owner is produced on each invoke, so the same provider can resolve against an
        // activity store or a fragment store depending on what ownerProducer returns.
        val owner = ownerProducer()
        return resolveViewModel(
            vmClass = VmFragmentSearch::class,
            viewModelStore = owner.viewModelStore,
            key = null,
            extras = extrasProducer?.invoke() ?: if (owner is ComponentActivity) {
                owner.defaultViewModelCreationExtras
            } else {
                fragment.defaultViewModelCreationExtras
            },
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
