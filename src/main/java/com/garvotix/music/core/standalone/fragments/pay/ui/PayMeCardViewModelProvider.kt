/*
 * Resolves a PayMeCardViewModel through Koin each time it is called as a function. Every call
 * reads the store owner, picks the creation extras, takes the fragment's Koin scope and hands all
 * of them to resolveViewModel.
 */
package com.garvotix.music.core.standalone.fragments.pay.ui

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.garvotix.music.core.standalone.fragments.pay.vm.PayMeCardViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PayMeCardViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> PayMeCardViewModel {

    override fun invoke(): PayMeCardViewModel {
        val owner = ownerProducer()
        val store: ViewModelStore = owner.viewModelStore

        // Extras come first from extrasProducer, then from the owner if it is a ComponentActivity,
        // and otherwise from the fragment itself.
        val extras =
            extrasProducer?.invoke()
                ?: (owner as? ComponentActivity)?.defaultViewModelCreationExtras
                ?: fragment.defaultViewModelCreationExtras

        // The scope always comes from the fragment, even when the ViewModel store belongs to
        // another owner.
        val scope = fragment.getKoinScope()

        return resolveViewModel(
            PayMeCardViewModel::class,
            store,
            null,
            extras,
            qualifier,
            scope,
            parameters
        )
    }
}
