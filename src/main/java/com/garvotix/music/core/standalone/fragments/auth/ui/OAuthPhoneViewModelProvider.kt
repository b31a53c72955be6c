/*
 * Resolves OAuthPhoneViewModel through Koin each time this function object is invoked. Each call
 * asks ownerProducer for the store owner, so the view model lives in, and is reused from, whatever
 * store that owner supplies. Creation extras come from extrasProducer when it yields a value,
 * otherwise from the fragment. The fragment's Koin scope, the optional qualifier and the optional
 * parameters select and build the instance.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.garvotix.music.core.standalone.fragments.auth.vm.OAuthPhoneViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class OAuthPhoneViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras?)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> OAuthPhoneViewModel {

    /**
     * The opt-in is required because resolveViewModel is marked as internal Koin API.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): OAuthPhoneViewModel {
        val owner: ViewModelStoreOwner = ownerProducer()
        val store: ViewModelStore = owner.viewModelStore
        // The fragment's defaults are used both when no producer is given and when the producer
        // returns null.
        val extras: CreationExtras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras

        return resolveViewModel(
            OAuthPhoneViewModel::class,
            store,
            extras = extras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
