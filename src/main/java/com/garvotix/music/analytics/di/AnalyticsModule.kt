/*
 * Registers AnalyticsServerApi as a Koin factory, so each get() has ServiceApi create the service
 * again.
 */
package com.garvotix.music.analytics.di

import com.garvotix.music.analytics.server.AnalyticsServerApi
import com.garvotix.music.service.api.ServiceApi
import org.koin.dsl.module

object AnalyticsModule {
    val module = module {
        factory<AnalyticsServerApi> { get<ServiceApi>().createService(AnalyticsServerApi::class.java) }
    }
}
