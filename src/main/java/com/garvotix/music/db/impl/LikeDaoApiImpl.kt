/*
 * Implements LikeDaoApi on top of LikeDao, uses AlbumDao and ArtistDao to store the albums and
 * artists that likes refer to, and uses the mapper to turn Room rows into app models. Each liked
 * list passes through distinctUntilChanged before mapping, so an emission equal to the previous
 * one is dropped and the mapper does not run again. Liked lists come from joins, so an album or
 * artist liked before its row is saved stays unlisted until saveAlbum, saveArtist or another
 * writer stores it.
 */
package com.garvotix.music.db.impl

import com.garvotix.music.album.model.Album
import com.garvotix.music.album.model.dao.AlbumEntity
import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.artist.modal.dao.ArtistEntity
import com.garvotix.music.db.dao.AlbumDao
import com.garvotix.music.db.dao.ArtistDao
import com.garvotix.music.db.relation.AlbumsAndArtistsEntityRef
import com.garvotix.music.core.standalone.utils.enums.TypeLike
import com.garvotix.music.db.dao.LikeDao
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.db.entity.LikeEntity
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class LikeDaoApiImpl(
    private val likeDao: LikeDao,
    private val albumDao: AlbumDao,
    private val artistDao: ArtistDao,
    private val mapperApi: AppEntitiesMapperApi
) : LikeDaoApi {

    override suspend fun isExistLike(id: Int, type: String): Boolean = likeDao.isExist(id, type)

    override fun isExistLikeFlow(id: Int, type: String): Flow<Boolean> =
        likeDao.isExistFlow(id, type).distinctUntilChanged()

    override suspend fun changeLike(id: Int, type: String) {
        // This is a toggle: two calls in a row with the same id and type leave the like as it was
        // before the first call.
        if (likeDao.isExist(id, type)) likeDao.delete(id, type) else likeDao.insert(LikeEntity(id, type))
    }

    override fun getLikedTracks(): Flow<List<Track>> =
        likeDao.getLikedTracks(TypeLike.TRACK.type)
            .distinctUntilChanged()
            .map { list -> list.map(mapperApi::mapTrackEntityWithArtistsToTrack) }

    override fun getLikedAlbums(): Flow<List<Album>> =
        likeDao.getLikedAlbums(TypeLike.ALBUM.type)
            .distinctUntilChanged()
            .map { list -> list.map(mapperApi::mapAlbumEntityToAlbum) }

    override fun getLikedArtists(): Flow<List<Artist>> =
        likeDao.getLikedArtists(TypeLike.ARTIST.type)
            .distinctUntilChanged()
            .map { list -> list.map { mapperApi.mapArtistEntityToArtist(it).copy(isLiked = true) } }

    override suspend fun saveAlbum(album: Album) {
        albumDao.insert(AlbumEntity(album.id, album.name, album.coverUrl, album.releaseYear))
        // With null artists only the album row is written; with an empty list no artist rows or
        // links are written either.
        album.artists?.let { artists ->
            artistDao.insertAllOrIgnore(artists.map(::toEntity))
            // Artist rows are written before the links, so every link points at an artist that has
            // already been inserted.
            albumDao.insertAlbumsAndArtists(artists.map { AlbumsAndArtistsEntityRef(album.id, it.id) })
        }
    }

    override suspend fun saveArtist(artist: Artist) {
        artistDao.insertAll(listOf(toEntity(artist)))
    }

    private fun toEntity(artist: Artist) = ArtistEntity(artist.id, artist.name, artist.coverUrl, artist.sysName)
}
