/*
 * Registers one ServiceApi, built with its default base URL, as a Koin singleton.
 */
package com.garvotix.music.service.di

import com.garvotix.music.service.api.ServiceApi
import org.koin.dsl.module

object ServiceModule {
    val module = module {
        single<ServiceApi> { ServiceApi() }
    }
}
