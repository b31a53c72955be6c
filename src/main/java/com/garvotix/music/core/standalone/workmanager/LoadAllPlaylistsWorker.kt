package com.garvotix.music.core.standalone.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.garvotix.music.entity.commonEntities.PagedResult
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistApiEntity
import com.garvotix.music.repository.remote.Response
import music.player.app.api.calls.user.playlists.ext.getUserPlaylists
import music.player.app.data.db.mappers.api.DbMappers
import music.player.app.data.playlists.PlaylistApi
import music.player.app.database.dao.TracksDao
import music.player.app.database.dao.UserPlaylistDao
import music.player.app.database.entities.UserPlaylistEntity
import music.player.app.mapping.entities.api.AppEntitiesMapper
import music.player.app.network.service.ServiceApi
import music.player.app.ui.settings.store.SettingsStore

/**
 * Walks the user's playlists page by page and writes the result into UserPlaylistDao.
 */
class LoadAllPlaylistsWorker(
    context: Context,
    workerParameters: WorkerParameters,
    serviceApi: ServiceApi,
    private val prefs: SettingsStore,
    private val userPlaylistDaoApi: UserPlaylistDao,
    private val appEntitiesMapperApi: AppEntitiesMapper,
    private val dbMappersApi: DbMappers,
    private val tracksDaoApi: TracksDao
) : CoroutineWorker(context, workerParameters) {


    private val playlistApi = serviceApi.create(PlaylistApi::class.java)

    override suspend fun doWork(): Result {
        // Returns success whatever was inserted, including an empty list.
        userPlaylistDaoApi.insertAll(getAllPlaylistsList())
        return Result.success()
    }

    private suspend fun getAllPlaylistsList(): List<UserPlaylistEntity> {
        val playlistIdList = mutableListOf<UserPlaylistApiEntity>()
        // Paging starts at 1.
        var response: PagedResult<Map<Int, UserPlaylistApiEntity>> = getNextPageOfPlaylists(1)
        while (true) {
            val page = response.page
            // Map keys are ignored. Duplicates are dropped only against earlier pages, so two
            // entries with the same id on one page both stay.
            val playlistsWithNoDuplicates: List<UserPlaylistApiEntity> =
                (response.playlists ?: emptyMap()).map { it.value }
                .filter { playlist -> playlist.id !in playlistIdList.map { it.id } }
            playlistIdList.addAll(playlistsWithNoDuplicates)

            // The collected playlists are not passed on; an empty list is returned
            if (page > response.pages) return emptyList()
            // If each response reports the page it was asked for, pages = 3 sends requests for
            // pages 1 to 4 before the loop exits.
            response = getNextPageOfPlaylists(page + 1)
        }
    }

    private suspend fun getNextPageOfPlaylists(page: Int): PagedResult<Map<Int, UserPlaylistApiEntity>> {
        val response: Response<PagedResult<Map<Int, UserPlaylistApiEntity>>> = playlistApi.getUserPlaylists(
            prefs.jwtTokenAuth,
            page = page
        )
        // Only the payload is passed on. No other field of the wrapper is checked.
        return response.data
    }

}
