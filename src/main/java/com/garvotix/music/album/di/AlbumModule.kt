/*
 * Registers the album data sources in Koin as singletons bound to their interfaces, so every
 * injection shares one instance; get() resolves their constructor arguments.
 */
package com.garvotix.music.album.di

import com.garvotix.music.album.repository.datasource.AlbumLocalDataSource
import com.garvotix.music.album.repository.datasource.AlbumRemoteDataSource
import com.garvotix.music.album.repository.datasource.IAlbumLocalDataSource
import com.garvotix.music.album.repository.datasource.IAlbumRemoteDataSource
import org.koin.dsl.module

object AlbumModule {
    val module = module {
        single<IAlbumRemoteDataSource> { AlbumRemoteDataSource(get(), get()) }
        single<IAlbumLocalDataSource> { AlbumLocalDataSource(get()) }
    }
}
