package com.garvotix.music.promo.di

import org.koin.dsl.module

/**
 * Koin module of the promo-code feature. This build has no promo-code screen or repository, so
 * the module declares nothing.
 */
object PromoModule {
    val module = module { }
}
