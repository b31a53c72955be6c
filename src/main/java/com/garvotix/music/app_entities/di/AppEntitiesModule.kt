/*
 * Binds AppEntitiesMapperApi to one AppEntitiesMapperImpl; the mapper has no fields, so all
 * injections share a single instance.
 */
package com.garvotix.music.app_entities.di

import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.app_entities.mappers.impl.AppEntitiesMapperImpl
import org.koin.dsl.module

object AppEntitiesModule {
    val module = module {
        single<AppEntitiesMapperApi> { AppEntitiesMapperImpl() }
    }
}
