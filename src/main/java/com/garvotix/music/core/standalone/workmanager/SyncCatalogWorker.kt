/*
 * Runs background catalog syncs as a single worker class that picks its job from a name string
 * stored in its input data: filling the showcase catalog, refreshing tracks of inline selections,
 * or loading the channel list. The companion builds one-time requests that wait for a network
 * connection and enqueues them as unique work. The same name is used both as the unique work name
 * and as the dispatch key in doWork. Repositories and DAOs are resolved from Koin each time
 * WorkManager constructs the worker.
 */
package com.garvotix.music.core.standalone.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.garvotix.music.BuildConfig
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.db.dao_api.CatalogDaoApi
import com.garvotix.music.db.dao_api.StingrayChannelsDaoApi
import com.garvotix.music.repository.api.CatalogApi
import com.garvotix.music.repository.api.StingrayChannelsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.java.KoinJavaComponent
import java.util.concurrent.TimeUnit

class SyncCatalogWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    /**
     * Resolved eagerly when the worker object is created, so Koin must already hold these
     * definitions before any request runs.
     */
    private val catalogApi: CatalogApi = KoinJavaComponent.get(CatalogApi::class.java)
    private val catalogDaoApi: CatalogDaoApi = KoinJavaComponent.get(CatalogDaoApi::class.java)
    private val stingrayChannelsDaoApi: StingrayChannelsDaoApi = KoinJavaComponent.get(StingrayChannelsDaoApi::class.java)
    private val stingrayChannelsRepository: StingrayChannelsRepository = KoinJavaComponent.get(StingrayChannelsRepository::class.java)

    /**
     * Runs on the IO dispatcher. Every recognised branch reports success even when its conditions
     * skip the sync, so skipped work is not rerun; only a missing or unrecognised name asks
     * WorkManager to retry.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO){
        return@withContext when(inputData.getString(WORKER_NAME)){
            CATALOG_UPDATER_WORKER_NAME -> {
                // Defaults to false when the key is absent from the input data.
                val startEvenIfNotEmpty = inputData.getBoolean(START_EVEN_IF_NOT_EMPTY, false)

                val countShowCases = catalogDaoApi.getCountShowCases()

                // Example: a count of 0 always syncs; a count of 5 syncs only when the flag is
                // true, so a filled catalog is left alone unless forced.
                if (countShowCases == 0 || startEvenIfNotEmpty) {
                    catalogApi.syncSelectionGroup()
                }

                return@withContext Result.success()
            }
            SELECTION_UPDATER_WORKER_NAME -> {

                // Signed-out users finish successfully without any network calls.
                if(!Auth.isAuth()) return@withContext Result.success()

                val countShowCases = catalogDaoApi.getCountShowCases()

                // With no showcases stored there are no selections to refresh, so the catalog
                // branch has to run first.
                if(countShowCases == 0) return@withContext Result.success()

                // Selections are synced one after another; if any call throws, the remaining ids
                // are skipped and the exception leaves doWork.
                catalogDaoApi.getInlineSelectionIds().forEach { idOfSelection ->
                    catalogApi.syncSelectionTracks(idOfSelection, false)
                }

                return@withContext Result.success()
            }
            STINGRAY_UPDATER_WORKER_NAME -> {
                // Requires both the build-time company flag and the remote flag. The list is
                // fetched only when no channels are stored and the user is signed in, so existing
                // channels are never refreshed here.
                if(BuildConfig.COMPANY == CompanyName.BEELINE && RemoteConfig.isStingrayVisible()){
                    val channels = stingrayChannelsDaoApi.getStingrayChannels()
                    if(channels.isEmpty() && Auth.isAuth()){
                        stingrayChannelsRepository.syncChannelsList()
                    }
                }
                return@withContext Result.success()
            }
            else -> Result.retry()
        }
    }

    companion object {
        /**
         * Resolved once, on first use of the companion, so Koin must be started before any init
         * function is called.
         */
        private val workManager: WorkManager = KoinJavaComponent.get<InstanceWorkerManager>(InstanceWorkerManager::class.java).syncWorkManager

        private const val WORKER_NAME = "WORKER_NAME"
        private const val CATALOG_UPDATER_WORKER_NAME = "CATALOG_UPDATER_WORKER_NAME"
        private const val STINGRAY_UPDATER_WORKER_NAME = "STINGRAY_UPDATER_WORKER_NAME"
        private const val SELECTION_UPDATER_WORKER_NAME = "SELECTION_UPDATER_WORKER_NAME"
        private const val START_EVEN_IF_NOT_EMPTY = "START_EVEN_IF_NOT_EMPTY"

        /**
         * Passing true forces a catalog sync even when showcases already exist.
         */
        fun initCatalogSyncWorker(startEvenIfNotEmpty: Boolean = false) {
            startOneTimeWork(TypeOneTimeWork.CATALOG, startEvenIfNotEmpty)
        }

        fun initSelectionSyncWorker() {
            startOneTimeWork(TypeOneTimeWork.SELECTION)
        }

        fun initStingraySyncWorker() {
            startOneTimeWork(TypeOneTimeWork.STINGRAY)
        }

        private fun startPeriodicWork(type: TypePeriodicWork) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val periodicWorkRequest =
                PeriodicWorkRequestBuilder<SyncCatalogWorker>(type.duration, type.timeUnit)
                    .setConstraints(constraints)
                    .setInputData(
                        Data.Builder()
                        .putString(WORKER_NAME, type.uniqueNameWork)
                        .build())
                    .setInitialDelay(type.duration, type.timeUnit)
                    .build()

            workManager.enqueueUniquePeriodicWork(
                type.uniqueNameWork,
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicWorkRequest
            )
        }

        /**
         * The CONNECTED constraint holds the request until a network is available.
         */
        private fun startOneTimeWork(type: TypeOneTimeWork, startEvenIfNotEmpty: Boolean = false) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequestBuilder<SyncCatalogWorker>()
                .setConstraints(constraints)
                .setInputData(
                    Data.Builder()
                        .putString(WORKER_NAME, type.uniqueNameWork)
                        .putBoolean(START_EVEN_IF_NOT_EMPTY, startEvenIfNotEmpty)
                        .build()
                )
                .build()

            // REPLACE with a per-type name keeps at most one request per type. Example: calling
            // initCatalogSyncWorker(true) and then initCatalogSyncWorker() leaves only the second
            // request, whose flag is false.
            workManager.enqueueUniqueWork(
                type.uniqueNameWork,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    }

    private enum class TypePeriodicWork(
        val uniqueNameWork: String,
        val duration: Long,
        val timeUnit: TimeUnit
    )

    /**
     * Each name must equal the matching branch constant in doWork, because it is read back as the
     * dispatch key.
     */
    private enum class TypeOneTimeWork(
        val uniqueNameWork: String,
    ) {
        CATALOG(CATALOG_UPDATER_WORKER_NAME),
        STINGRAY(STINGRAY_UPDATER_WORKER_NAME),
        SELECTION(SELECTION_UPDATER_WORKER_NAME)
    }
}
