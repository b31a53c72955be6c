/*
 * Koin module that builds one Room database and exposes each of its DAOs and each DaoApi wrapper
 * as a singleton. The wrappers receive their DAOs and the mapper by type through get(), so each
 * DAO type must be declared exactly once here, and the mapper must be declared in another module.
 * Every DAO comes from the same database instance, so Room's change tracking reaches every Flow
 * they return.
 */
package com.garvotix.music.db.di

import androidx.room.Room
import com.garvotix.music.db.AppDatabase
import com.garvotix.music.db.dao_api.ArtistDaoApi
import com.garvotix.music.db.dao_api.CatalogDaoApi
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.dao_api.StingrayChannelsDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.db.impl.ArtistDaoApiImpl
import com.garvotix.music.db.impl.CatalogDaoApiImpl
import com.garvotix.music.db.impl.DownloadDaoApiImpl
import com.garvotix.music.db.impl.LikeDaoApiImpl
import com.garvotix.music.db.impl.StingrayChannelsDaoApiImpl
import com.garvotix.music.db.impl.TracksDaoApiImpl
import com.garvotix.music.db.impl.UserPlaylistDaoApiImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The Room database, its DAOs and the DaoApi wrappers.
 */
object DbModule {
    val module = module {
        // single builds the database once, on first request, and reuses it after that.
        single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, AppDatabase.NAME).build() }
        single { get<AppDatabase>().tracksDao() }
        single { get<AppDatabase>().catalogDao() }
        single { get<AppDatabase>().selectionDao() }
        single { get<AppDatabase>().artistDao() }
        single { get<AppDatabase>().albumDao() }
        single { get<AppDatabase>().downloadDao() }
        single { get<AppDatabase>().likeDao() }
        single { get<AppDatabase>().userPlaylistDao() }
        single { get<AppDatabase>().stingrayChannelsDao() }
        single<TracksDaoApi> { TracksDaoApiImpl(get(), get()) }
        single<CatalogDaoApi> { CatalogDaoApiImpl(get(), get(), get()) }
        single<DownloadDaoApi> { DownloadDaoApiImpl(get(), get()) }
        // LikeDaoApiImpl takes four dependencies, LikeDao, AlbumDao, ArtistDao and the mapper, and
        // get() resolves each one by the parameter's type.
        single<LikeDaoApi> { LikeDaoApiImpl(get(), get(), get(), get()) }
        single<ArtistDaoApi> { ArtistDaoApiImpl(get()) }
        single<UserPlaylistDaoApi> { UserPlaylistDaoApiImpl(get(), get()) }
        single<StingrayChannelsDaoApi> { StingrayChannelsDaoApiImpl(get(), get()) }
    }
}
