/*
 * Registers Koin factories for the view models of the auth, catalog, search, Stingray channel and
 * payment screens. viewModelOf resolves every constructor parameter with get(). A parameter type
 * that no loaded module declares fails only at runtime, when a screen first asks for that view
 * model. The module must be loaded into Koin before any of these screens resolve their view
 * models.
 */
package com.garvotix.music.core.standalone.di

import com.garvotix.music.core.standalone.fragments.auth.ui.auth_county_code.AuthCountryCodeViewModel
import com.garvotix.music.core.standalone.fragments.auth.vm.AuthViewModel
import com.garvotix.music.core.standalone.fragments.auth.vm.EnterCodeViewModel
import com.garvotix.music.core.standalone.fragments.auth.vm.OAuthPhoneViewModel
import com.garvotix.music.core.standalone.fragments.auth.vm.SocialNetworkViewModel
import com.garvotix.music.core.standalone.fragments.catalog.vm.CatalogViewModel
import com.garvotix.music.core.standalone.fragments.pay.vm.PayMeCardViewModel
import com.garvotix.music.core.standalone.fragments.search.vm.StandaloneSearchViewModel
import com.garvotix.music.core.standalone.fragments.stingray.vm.StingrayChannelsViewModel
import com.garvotix.music.payment.PaymentViewModel
import com.garvotix.music.payment.payment_gomusic.PaymentGoMusicViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

/**
 * The view models screens resolve with `by viewModel()` / `activityViewModel()` (or the
 * *ViewModelProvider objects) that App's appModule does not declare. Each is built from its
 * constructor's Koin dependencies.
 */
object StandaloneModule {
    val module = module {
        // Koin gives each ViewModelStoreOwner its own instance. Fragments that resolve the same
        // class with activityViewModel therefore share one instance.
        viewModelOf(::AuthViewModel)
        viewModelOf(::AuthCountryCodeViewModel)
        viewModelOf(::EnterCodeViewModel)
        viewModelOf(::OAuthPhoneViewModel)
        viewModelOf(::SocialNetworkViewModel)
        viewModelOf(::CatalogViewModel)
        viewModelOf(::StandaloneSearchViewModel)
        viewModelOf(::StingrayChannelsViewModel)
        viewModelOf(::PaymentViewModel)
        viewModelOf(::PaymentGoMusicViewModel)
        viewModelOf(::PayMeCardViewModel)
    }
}
