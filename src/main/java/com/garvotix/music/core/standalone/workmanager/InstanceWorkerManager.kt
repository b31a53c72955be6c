/*
 * Holds four lazily created WorkManager properties, each obtained through WorkManager.getInstance
 * on the same context, so all of them resolve to the process-wide WorkManager rather than to
 * separate queues.
 */
package com.garvotix.music.core.standalone.workmanager

import android.content.Context
import androidx.work.WorkManager

class InstanceWorkerManager(context: Context) {
    val workManager: WorkManager by lazy { WorkManager.getInstance(context) }

    val updateStatusWorkManager: WorkManager by lazy { WorkManager.getInstance(context) }

    val syncWorkManager: WorkManager by lazy { WorkManager.getInstance(context) }

    val autoDownloadWorkManager: WorkManager by lazy { WorkManager.getInstance(context) }

    /** Function form of [workManager]. */
    @JvmName("workManagerInstance") fun getWorkManager(): WorkManager = workManager
}
