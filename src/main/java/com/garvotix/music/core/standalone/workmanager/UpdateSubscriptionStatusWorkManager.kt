/*
 * Refreshes the signed-in user's subscription status in the background through WorkManager.
 * initWorker enqueues a one-time request only when Auth reports a signed-in user; the request
 * needs a network connection and runs under a fixed unique name. doWork runs on the IO dispatcher
 * and fetches the user with the stored JWT. It then stores that user in Auth without clearing the
 * token and refreshes settings info through Navigation. An exception in either step is logged and
 * asks WorkManager to retry.
 */
package com.garvotix.music.core.standalone.workmanager

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.logging.logError
import com.garvotix.music.repository.api.AuthorizeApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.java.KoinJavaComponent

internal class UpdateSubscriptionStatusWorkManager(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(
    context,
    params
), KoinComponent {

    /**
     * These Koin delegates are lazy, so each dependency is resolved the first time doWork reads
     * it.
     */
    private val prefs: Prefs by inject()
    private val authorizeApi: AuthorizeApi by inject()
    private val navigation: Navigation by inject()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val user: User =
            try {
                authorizeApi.getSubscriptionStatus(prefs.jwtTokenAuth)
            } catch (e: Exception) {
                logError(e)
                return@withContext Result.retry()
            }
        try {
            Auth.setUser(user, clearToken = false)
            navigation.updateSettingsInfo()
        } catch (e: Exception) {
            logError(e)
            return@withContext Result.retry()
        }
        return@withContext Result.success()
    }

    companion object {
        private const val UPDATE_STATUS_WORKER = "UPDATE_STATUS_WORKER"

        /**
         * This is resolved from Koin when the companion object is first initialized, so Koin must
         * be started before initWorker runs.
         */
        private val workManager: WorkManager = KoinJavaComponent.get<InstanceWorkerManager>(InstanceWorkerManager::class.java).updateStatusWorkManager

        fun initWorker() {
            if (Auth.isAuth()) {
                enqueueUpdatingStatus()
            }
        }

        private fun enqueueUpdatingStatus() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val workRequest = OneTimeWorkRequest.Builder(UpdateSubscriptionStatusWorkManager::class.java)
                .setConstraints(constraints)
                .setInputData(
                    Data.Builder()
                        .build()
                )
                .build()
            // REPLACE cancels any queued or running request with the same name, so repeated
            // initWorker calls leave at most one refresh pending.
            workManager.enqueueUniqueWork(
                UPDATE_STATUS_WORKER,
                ExistingWorkPolicy.REPLACE,
                workRequest
            )
        }
    }
}
