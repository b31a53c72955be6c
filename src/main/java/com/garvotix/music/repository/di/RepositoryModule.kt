/*
 * Koin module that binds each repository interface to its implementation as a singleton, so every
 * injection point shares one instance. Koin resolves each get() from the registered definitions in
 * constructor parameter order. The count of get() calls must therefore match each constructor.
 */
package com.garvotix.music.repository.di

import com.garvotix.music.repository.api.ArtistApi
import com.garvotix.music.repository.api.AuthorizeApi
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.repository.api.DownloadApi
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.repository.api.ProductApi
import com.garvotix.music.repository.api.SearchApi
import com.garvotix.music.repository.api.StingrayChannelsRepository
import com.garvotix.music.repository.api.UserPlaylistsApi
import com.garvotix.music.repository.api.UserRepository
import com.garvotix.music.repository.impl.ArtistApiImpl
import com.garvotix.music.repository.impl.AuthorizeApiImpl
import com.garvotix.music.repository.impl.CatalogApiImpl
import com.garvotix.music.repository.impl.DownloadApiImpl
import com.garvotix.music.repository.impl.PlayerApiImpl
import com.garvotix.music.repository.impl.ProductApiImpl
import com.garvotix.music.repository.impl.SearchApiImpl
import com.garvotix.music.repository.impl.StingrayChannelsRepositoryImpl
import com.garvotix.music.repository.impl.UserPlaylistsApiImpl
import com.garvotix.music.repository.impl.UserRepositoryImpl
import com.garvotix.music.repository.mappers.db.api.DBMappersApi
import com.garvotix.music.repository.mappers.db.impl.DBMappersApiImpl
import org.koin.dsl.module

object RepositoryModule {
    /**
     * Definitions are lazy: each implementation is built on first request. A dependency that can't
     * be resolved fails only at that moment, not at module load.
     */
    val module = module {
        // Per its constructor, the two arguments are the ServiceApi and the Prefs, in that order.
        single<AuthorizeApi> { AuthorizeApiImpl(get(), get()) }
        single<UserRepository> { UserRepositoryImpl(get(), get()) }
        single<CatalogApi> { CatalogApiImpl(get(), get(), get(), get(), get(), get(), get(), get()) }
        single<ProductApi> { ProductApiImpl(get(), get()) }
        single<PlayerApi> { PlayerApiImpl(get(), get()) }
        // Needs only the ServiceApi, whose OkHttp client performs the downloads.
        single<DownloadApi> { DownloadApiImpl(get()) }
        single<ArtistApi> { ArtistApiImpl(get(), get()) }
        single<SearchApi> { SearchApiImpl(get(), get()) }
        single<UserPlaylistsApi> { UserPlaylistsApiImpl(get(), get(), get(), get(), get(), get()) }
        single<StingrayChannelsRepository> { StingrayChannelsRepositoryImpl(get(), get(), get()) }
        // Takes no dependencies.
        single<DBMappersApi> { DBMappersApiImpl() }
    }
}
