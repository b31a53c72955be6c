/*
 * Declares the Room database that ties fifteen table classes to nine DAO accessors. Room generates
 * the concrete subclass, callers obtain each DAO from an instance of it, and the DAOs run their
 * queries against the tables listed in the annotation.
 */
package com.garvotix.music.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.garvotix.music.album.model.dao.AlbumEntity
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.dao.AlbumDao
import com.garvotix.music.db.dao.ArtistDao
import com.garvotix.music.db.dao.CatalogDao
import com.garvotix.music.db.dao.DownloadDao
import com.garvotix.music.db.dao.LikeDao
import com.garvotix.music.db.dao.SelectionDao
import com.garvotix.music.db.dao.StingrayChannelsDao
import com.garvotix.music.db.dao.TracksDao
import com.garvotix.music.db.dao.UserPlaylistDao
import com.garvotix.music.db.entity.DownloadEntity
import com.garvotix.music.db.entity.LikeEntity
import com.garvotix.music.db.entity.SelectionEntity
import com.garvotix.music.db.entity.ShowCaseEntity
import com.garvotix.music.db.entity.StingrayChannelEntity
import com.garvotix.music.db.entity.UserPlaylistEntity
import com.garvotix.music.db.relation.AlbumsAndArtistsEntityRef
import com.garvotix.music.db.relation.ShowCasesAndSelectionsEntityRef
import com.garvotix.music.db.relation.TracksAndAlbumsEntityRef
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.db.relation.TracksAndSelectionsEntityRef
import com.garvotix.music.db.relation.TracksAndUserPlaylistsEntityRef
import com.garvotix.music.track.model.dao.TrackEntity

/**
 * The app's Room database: catalog, tracks, albums, artists, likes, downloads, user playlists.
 */
@Database(
    entities = [
        TrackEntity::class, ArtistEntity::class, AlbumEntity::class, ShowCaseEntity::class,
        SelectionEntity::class, DownloadEntity::class, LikeEntity::class, UserPlaylistEntity::class,
        StingrayChannelEntity::class, TracksAndArtistsEntityRef::class, TracksAndSelectionsEntityRef::class,
        TracksAndUserPlaylistsEntityRef::class, ShowCasesAndSelectionsEntityRef::class,
        TracksAndAlbumsEntityRef::class, AlbumsAndArtistsEntityRef::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * The entity list has nine plain tables and six cross-reference tables linking tracks, albums,
 * artists, selections, showcases and user playlists. version is 1 and exportSchema is false, so no
 * schema file is written. Room checks a stored identity hash when the database opens, so changing
 * any listed entity without raising version and supplying a migration or fallback makes opening
 * fail.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Each accessor is implemented by Room's generated code and returns a DAO bound to this
     * database.
     */
    abstract fun tracksDao(): TracksDao
    abstract fun catalogDao(): CatalogDao
    abstract fun selectionDao(): SelectionDao
    abstract fun artistDao(): ArtistDao
    abstract fun albumDao(): AlbumDao
    abstract fun downloadDao(): DownloadDao
    abstract fun likeDao(): LikeDao
    abstract fun userPlaylistDao(): UserPlaylistDao
    abstract fun stingrayChannelsDao(): StingrayChannelsDao

    companion object {
        const val NAME = "music.db"
    }
}
