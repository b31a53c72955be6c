/*
 * Implements UserPlaylistDaoApi by passing writes unchanged to UserPlaylistDao, whose @Transaction
 * helpers make deletes and replacements run as one unit, and by mapping its Flow reads into
 * UserPlaylist models.
 */
package com.garvotix.music.db.impl

import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.db.dao.UserPlaylistDao
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.db.entity.UserPlaylistEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class UserPlaylistDaoApiImpl(
    private val userPlaylistDao: UserPlaylistDao,
    private val mapperApi: AppEntitiesMapperApi
) : UserPlaylistDaoApi {

    override suspend fun insertAll(playlists: List<UserPlaylistEntity>) {
        userPlaylistDao.insertAll(playlists)
    }

    override suspend fun deletePlaylist(playlistId: Int) {
        userPlaylistDao.deletePlaylist(playlistId)
    }

    override suspend fun replacePlaylistTracks(playlistId: Int, trackIds: List<Int>) {
        userPlaylistDao.replacePlaylistTracks(playlistId, trackIds)
    }

    override suspend fun deleteTrackFromPlaylist(playlistId: Int, trackId: Int) {
        userPlaylistDao.deleteTrackFromPlaylist(playlistId, trackId)
    }

    /**
     * A missing or deleted playlist emits null instead of ending the Flow, so an open screen sees
     * the removal. distinctUntilChanged compares the Room rows before mapping, so the mapper runs
     * again only when the playlist or its tracks differ.
     */
    override fun getPlaylistByIdFlow(playlistId: Int): Flow<UserPlaylist?> =
        userPlaylistDao.getPlaylistByIdFlow(playlistId)
            .distinctUntilChanged()
            .map { it?.let(mapperApi::mapUserPlaylistEntityToUserPlaylist) }

    override fun getAllPlaylistsFlow(): Flow<List<UserPlaylist>> =
        userPlaylistDao.getAllPlaylistsFlow()
            .distinctUntilChanged()
            .map { list -> list.map(mapperApi::mapUserPlaylistEntityToUserPlaylist) }
}
