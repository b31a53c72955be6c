/*
 * Starts and removes downloads of single tracks and of track collections, and reports each change
 * to the rest of the app through local broadcasts. Downloads are handed to DownloadWorker jobs,
 * but only while the network is connected, and every started download logs an analytics event.
 * Removal deletes both the database row and the local file, then broadcasts an ACTION_REMOVE_*
 * intent carrying KEY_DOWNLOAD_ID. Removing or cancelling a collection stops its worker first and
 * waits a short delay before touching tracks, so the running job is not mid-write.
 */
package com.garvotix.music.core.util

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.ExistingWorkPolicy

import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.addBaseContentParameters
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.core.standalone.workmanager.DownloadWorker
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.LikeDaoApi
import com.garvotix.music.track.model.Track

import kotlinx.coroutines.delay

class Downloader(
    val prefs: Prefs,
    val context: Context,
    val bm: LocalBroadcastManager,
    val downloadDaoApi: DownloadDaoApi,
    val localStorageUtils: LocalStorageUtils,
    val networkUtils: NetworkUtils,
    val likeDaoApi: LikeDaoApi
) {

    companion object {
        const val EVENT_SHOW_DOWNLOADER_NOTIFICATION = "EVENT_SHOW_DOWNLOADER_NOTIFICATION"
        const val KEY_EXTRA_MESSAGE = "KEY_EXTRA_MESSAGE"
        /**
         * Milliseconds that cancelDownloadWithDelay waits after stopping work before it broadcasts
         * the per-track cancels.
         */
        const val DELAY_AFTER_CANCEL_DOWNLOAD = 1000L
    }

    /**
     * When offline this returns silently, so no worker starts and no analytics event is logged.
     */
    fun startDownloadTrack(track: Track) {
        if (!networkUtils.isConnected()) return
        DownloadWorker.startWorkTrack(track)
        analyticDownload(track.id, "TRACK")
    }

    /**
     * Toggles a track: if the database marks it downloaded, it is deleted and ACTION_REMOVE_TRACK
     * is broadcast, otherwise a download is started. A null track does nothing.
     */
    suspend fun removeOrDownload(track: Track?) {
        if (track == null) return
        val isDownloaded = downloadDaoApi.isDownloadedTrack(track.id)
        if (isDownloaded) {
            downloadDaoApi.deleteTrack(track.id)
            localStorageUtils.deleteTrackFile(track.id)
            removeDownload(TypeDownload.TRACK.type, track.id)
        } else {
            startDownloadTrack(track)
            analyticDownload(track.id, "TRACK")
        }
    }

    // type: 1 track, 2 album, 3 playlist, 4 selection
    private fun removeDownload(type: Int, id: Int) {
        // The `return` in the else branch exits removeDownload itself, so an unknown type sends no
        // broadcast.
        val event = when (type) {
            TypeDownload.TRACK.type -> "ACTION_REMOVE_TRACK"
            TypeDownload.ALBUM.type -> "ACTION_REMOVE_ALBUM"
            TypeDownload.PLAYLIST.type -> "ACTION_REMOVE_PLAYLIST"
            TypeDownload.SELECTION.type -> "ACTION_REMOVE_SELECTION"
            else -> return
        }
        Intent(event).apply {
            putExtra("KEY_DOWNLOAD_ID", id)
        }.run {
            bm.sendBroadcast(this)
        }
    }

    /**
     * Order matters: stop the collection's worker, wait 500 ms for it to finish, remove each track
     * with its own broadcast, then broadcast removal of the collection.
     */
    suspend fun removeTracks(id: Int, downloadType: Int, trackIds: List<Int>) {
        cancelDownload(id, downloadType)
        delay(500L) // wait worker finished
        removeTracks(trackIds)
        removeDownload(downloadType, id)
    }

    fun downloadTracks(
        id: Int,
        downloadType: Int,
        tracks: List<Track>,
        policy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
    ) {
        if (!networkUtils.isConnected()) return
        // Only tracks not yet downloaded are queued; for example, three tracks with one already
        // downloaded queue two ids. An empty list is still passed to the worker.
        val trackIds = ArrayList( tracks.filter { !it.isDownloaded }.map { it.id } )
        DownloadWorker.startWorkListTrack(trackIds, downloadType, id, policy)

        // Both 4 and 5 are logged as SELECTION; any type outside 2 to 5 is logged as "undefined".
        val analyticContentType = when (downloadType) {
            2 -> "ALBUM"
            3 -> "PLAYLIST"
            4, 5 -> "SELECTION"
            else -> "undefined"
        }
        analyticDownload(id, analyticContentType)
    }

    fun cancelDownload(id: Int, downloadType: Int) {
        DownloadWorker.stopWork(id, downloadType)
    }

    /**
     * Only stops work and, after DELAY_AFTER_CANCEL_DOWNLOAD (1000 ms), sends one
     * ACTION_CANCEL_TRACK per id. Database rows and files are left untouched.
     */
    suspend fun cancelDownloadWithDelay(id: Int, downloadType: Int, ids: List<Int>) {
        DownloadWorker.stopWork(id, downloadType)
        delay(DELAY_AFTER_CANCEL_DOWNLOAD) // wait for work finished safety
        for (dId in ids) {
            Intent("ACTION_CANCEL_TRACK").apply {
                putExtra("KEY_DOWNLOAD_ID", dId)
            }.run {
                bm.sendBroadcast(this)
            }
        }
    }

    /**
     * For each id the file is deleted before the database row, and each id gets its own
     * ACTION_REMOVE_TRACK broadcast.
     */
    suspend fun removeTracks(ids: List<Int>) {
        ids.forEach { id ->
            localStorageUtils.deleteTrackFile(id)
            downloadDaoApi.deleteTrack(id)
            removeDownload(TypeDownload.TRACK.type, id)
        }
    }

    private fun analyticDownload(id: Int, type: String) {
        val bundle = Bundle().addBaseContentParameters(type, id)
        Analytics.logEventToFirebase(FirebaseAnalyticEvent.DOWNLOAD, bundle)
    }

    private fun showDownloadNotification(title: String?) {
        // A null title sends no broadcast at all.
        if (title != null) {
            Intent(EVENT_SHOW_DOWNLOADER_NOTIFICATION).apply {
                putExtra(KEY_EXTRA_MESSAGE, context.getString(R.string.content_will_be_downloaded, title))
            }.run {
                bm.sendBroadcast(this)
            }
        }
    }

    /**
     * Unlike showDownloadNotification, this broadcasts even for a null title, which is formatted
     * into the message string as it is.
     */
    private fun showRemoveNotification(title: String?) {
        Intent(EVENT_SHOW_DOWNLOADER_NOTIFICATION).apply {
            putExtra(KEY_EXTRA_MESSAGE, context.getString(R.string.content_will_be_deleted, title))
        }.run {
            bm.sendBroadcast(this)
        }
    }

}
