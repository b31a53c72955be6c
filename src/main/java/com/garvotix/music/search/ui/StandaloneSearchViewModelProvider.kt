/*
 * Lazily resolves a StandaloneSearchViewModel through Koin when invoked. The store comes from
 * ownerProducer, the creation extras come from extrasProducer or else the fragment, and the Koin
 * scope always comes from the fragment.
 */
package com.garvotix.music.search.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.garvotix.music.core.standalone.fragments.search.vm.StandaloneSearchViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class StandaloneSearchViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> StandaloneSearchViewModel {
    override fun invoke(): StandaloneSearchViewModel {
        // The owner is produced on each invoke rather than at construction, so the owner's store
        // is only read at the moment resolution happens.
        val owner = ownerProducer()
        return resolveViewModel(
            vmClass = StandaloneSearchViewModel::class,
            viewModelStore = owner.viewModelStore,
            key = null,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
