/*
 * Downloads every page of the user's playlists in the background and stores them through
 * UserPlaylistDaoApi. initWorker enqueues the job as unique work that waits for a connected
 * network. doWork gathers all pages, starting at page 1, through getNextPageOfPlaylists, which
 * sends the stored JWT token to the Retrofit API. Playlists whose id was already collected are
 * dropped, and the mapped rows are inserted in one call. An exception from the network or the DAO
 * leaves doWork without returning success.
 */
package com.garvotix.music.core.standalone.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import com.garvotix.music.app_entities.mappers.api.AppEntitiesMapperApi
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.dao_api.UserPlaylistDaoApi
import com.garvotix.music.db.entity.UserPlaylistEntity
import com.garvotix.music.entity.commonEntities.PagedResult
import com.garvotix.music.entity.userPlaylistEntities.UserPlaylistApiEntity
import com.garvotix.music.network.api.UserPlaylistRetrofitApi
import com.garvotix.music.repository.mappers.db.api.DBMappersApi
import com.garvotix.music.repository.remote.Response
import com.garvotix.music.service.api.ServiceApi
import org.koin.java.KoinJavaComponent

class LoadAllPlaylistsWorker(
    context: Context,
    workerParameters: WorkerParameters,
    serviceApi: ServiceApi,
    private val prefs: Prefs,
    private val userPlaylistDaoApi: UserPlaylistDaoApi,
    private val appEntitiesMapperApi: AppEntitiesMapperApi,
    private val dbMappersApi: DBMappersApi,
    private val tracksDaoApi: TracksDaoApi
) : CoroutineWorker(context, workerParameters) {

    /** The form WorkManager's default factory builds; the rest comes from Koin, as in the other workers. */
    constructor(context: Context, workerParameters: WorkerParameters) : this(
        context, workerParameters, KoinJavaComponent.get(ServiceApi::class.java), KoinJavaComponent.get(Prefs::class.java),
        KoinJavaComponent.get(UserPlaylistDaoApi::class.java), KoinJavaComponent.get(AppEntitiesMapperApi::class.java),
        KoinJavaComponent.get(DBMappersApi::class.java), KoinJavaComponent.get(TracksDaoApi::class.java)
    )

    /**
     * The Retrofit service is built once per worker instance, when the worker is constructed.
     */
    private val playlistApi = serviceApi.createService(UserPlaylistRetrofitApi::class.java)

    override suspend fun doWork(): Result {
        // All pages are collected before this single insert, so a failure on any page means
        // nothing is inserted.
        userPlaylistDaoApi.insertAll(getAllPlaylistsList())
        return Result.success()
    }

    private suspend fun getAllPlaylistsList(): List<UserPlaylistEntity> {
        val collectedPlaylists = mutableListOf<UserPlaylistApiEntity>()
        // The next request is derived from response.page, not from a local counter, so each
        // request asks for one page past the page the server reported.
        var response: PagedResult<Map<Int, UserPlaylistApiEntity>> = getNextPageOfPlaylists(1)
        while (true) {
            // If pages is 0 or any value not above page, the loop ends after the current page.
            val page = response.page
            // A null playlists map counts as an empty page. The first occurrence of an id wins:
            // page 1 with ids [4, 7] and page 2 with ids [7, 9] collect [4, 7, 9].
            val playlistsWithNoDuplicates: List<UserPlaylistApiEntity> =
                (response.playlists ?: emptyMap()).map { it.value }
                .filter { playlist -> playlist.id !in collectedPlaylists.map { it.id } }
            collectedPlaylists.addAll(playlistsWithNoDuplicates)

            // At the last page the collected playlists are mapped to rows for the DAO
            if (page >= response.pages) return collectedPlaylists.map(dbMappersApi::mapUserPlaylistApiEntityToUserPlaylistEntity)
            // If each response reports the page it was asked for, pages = 3 sends requests for
            // pages 1 to 3 before the loop exits.
            response = getNextPageOfPlaylists(page + 1)
        }
    }

    private suspend fun getNextPageOfPlaylists(page: Int): PagedResult<Map<Int, UserPlaylistApiEntity>> {
        val response: Response<PagedResult<Map<Int, UserPlaylistApiEntity>>> = playlistApi.getUserPlaylists(
            prefs.jwtTokenAuth,
            page = page
        )
        // Only the data payload is passed on; the other fields of Response are not read here.
        return response.data
    }

    companion object {
        /**
         * This fixed name makes the work unique, so the REPLACE policy in initWorker swaps a
         * pending request for the new one.
         */
        private const val WORK_NAME = "LOAD_ALL_PLAYLISTS_WORKER_NAME"

        /** One-time load once the network is up; a newer start replaces a pending one. */
        fun initWorker() {
            val request = OneTimeWorkRequestBuilder<LoadAllPlaylistsWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            KoinJavaComponent.get<InstanceWorkerManager>(InstanceWorkerManager::class.java).syncWorkManager
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
