/*
 * Binds both track data sources in Koin as singletons, each built around a dependency resolved
 * with get().
 */
package com.garvotix.music.track.di

import com.garvotix.music.track.repository.datasource.local.ITrackLocalDataSource
import com.garvotix.music.track.repository.datasource.local.TrackLocalDataSource
import com.garvotix.music.track.repository.datasource.remote.ITrackRemoteDataSource
import com.garvotix.music.track.repository.datasource.remote.TrackRemoteDataSource
import org.koin.dsl.module

object TrackModule {
    val module = module {
        // The local source takes a TracksDao and the remote one a PlayerApi, both from other
        // modules.
        single<ITrackLocalDataSource> { TrackLocalDataSource(get()) }
        single<ITrackRemoteDataSource> { TrackRemoteDataSource(get()) }
    }
}
