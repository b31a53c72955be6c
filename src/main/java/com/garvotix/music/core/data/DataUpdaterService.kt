/*
 * Runs a background job that syncs shop window data, bracketed by local broadcasts. onHandleWork
 * sends ACTION_UPDATER_START, launches a coroutine on the IO dispatcher that decides from the last
 * sync time and the cache count whether to sync, blocks the worker thread until that coroutine
 * completes, and then sends ACTION_UPDATER_END. Exceptions in the coroutine go to
 * UpdaterExceptionHandler instead of the worker thread. Work is queued through enqueueWork under a
 * fixed job id, and onDestroy cancels the shared Job.
 */
package com.garvotix.music.core.data

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.app.music.cache.sync.CacheSync
import com.app.music.core.storage.prefs.SettingsStore
import com.app.music.shopwindow.sync.ShopWindowSync
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.TimeUnit
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.inject

class DataUpdaterService : JobIntentService(), CoroutineScope {

    private val broadcaster by inject<LocalBroadcastManager>()
    private val prefs by inject<SettingsStore>()

    private val shopWindowSync by inject<ShopWindowSync>()
    private val cacheSync by inject<CacheSync>()

    /**
     * The custom handler sits in the scope context, so uncaught failures of coroutines launched
     * here are logged and reported rather than thrown.
     */
    override val coroutineContext: CoroutineContext = Job() + Dispatchers.IO +
            UpdaterExceptionHandler(CoroutineExceptionHandler)


    companion object {
        private const val JOB_ID = 3000
        // One hour, in milliseconds.
        val SYNC_INTERVAL_MS: Long = TimeUnit.HOURS.toMillis(1)

        fun enqueueWork(context: Context) {
            JobIntentService.enqueueWork(
                context,
                DataUpdaterService::class.java,
                JOB_ID,
                Intent(context, DataUpdaterService::class.java)
            )
        }
    }

    override fun onHandleWork(intent: Intent) {
        broadcaster.sendBroadcast(Intent("ACTION_UPDATER_START"))

        val sync = launch(coroutineContext) {
            // A missing key reads as 0, so elapsed time equals the current epoch time, far above
            // one hour, and a sync is forced. absoluteValue makes a stored time up to an hour in
            // the future also count as recent: 30 minutes ahead gives |−30 min| < 1 h, so the sync
            // is skipped when the cache count is non-zero.
            val timeSinceSync = (System.currentTimeMillis() - prefs.preferences.getLong("KEY_SHOPWINDOW_TIME_NEW1", 0L))

            // Sync only when the interval has passed or the cache check returns 0
            if (timeSinceSync.absoluteValue < SYNC_INTERVAL_MS && cacheSync.count() != 0) {
                return@launch
            }

            shopWindowSync.sync()
        }
        // onHandleWork runs on the service's worker thread: the job ends when the sync does
        runBlocking { sync.join() }

        broadcaster.sendBroadcast(Intent("ACTION_UPDATER_END"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the Job in coroutineContext, stopping any sync still running.
        coroutineContext.cancel()
    }

    /**
     * Registered under the CoroutineExceptionHandler key, so the context treats it as its
     * exception handler.
     */
    class UpdaterExceptionHandler(key: CoroutineExceptionHandler.Key)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The exception is printed and sent to Crashlytics but not rethrown, so the job still
            // reaches its end broadcast.
            exception.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }

}
