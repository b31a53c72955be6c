/*
 * Downloads tracks in the background through WorkManager and reports progress as local broadcasts.
 * The companion enqueues unique work named "<type>_<id>", carrying either one track serialized to
 * JSON or a list of track ids with the type and id of their group. doWork reads that input back
 * and routes it to download or downloadListTracks. Each track download caches its cover, stores
 * track and artist rows, fetches a link unless the file is already stored, then streams the file
 * and marks it downloaded. Broadcasts carry id, type and a percent, or the default -1 when a call
 * gives no percent.
 */
package com.garvotix.music.core.standalone.workmanager

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import com.garvotix.music.core.standalone.utils.enums.TypeDownload
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.core.util.LocalStorageUtils
import com.garvotix.music.db.dao_api.ArtistDaoApi
import com.garvotix.music.db.dao_api.DownloadDaoApi
import com.garvotix.music.db.dao_api.TracksDaoApi
import com.garvotix.music.db.relation.TracksAndArtistsEntityRef
import com.garvotix.music.entity.downloadEntities.Download
import com.garvotix.music.repository.api.DownloadApi
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.repository.mappers.db.api.DBMappersApi
import com.garvotix.music.track.model.Track
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import org.koin.java.KoinJavaComponent.get

/**
 * Each instance handles one enqueued request, and its collaborators are resolved from Koin when
 * the worker is constructed.
 */
class DownloadWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(
    context,
    workerParameters
) {

    companion object {

        const val JSON_TRACK = "JSON_TRACK"
        const val INT_ARRAY = "INT_ARRAY"
        const val DOWNLOAD_TYPE = "DOWNLOAD_TYPE"
        const val DOWNLOAD_TYPE_ID = "DOWNLOAD_TYPE_ID"

        private val trackIdsForDelete = mutableSetOf<Int>()
        /**
         * Resolved once when the companion is first used, and shared by every worker in the
         * process.
         */
        private val bm = get<LocalBroadcastManager>(LocalBroadcastManager::class.java)
        private val workManager = get<InstanceWorkerManager>(InstanceWorkerManager::class.java).workManager

        /**
         * Blocks the calling thread on the future's get(). ENQUEUED counts as running, so a
         * request that is only waiting still prevents a new one with the same tag.
         */
        fun isRunningWork(tag: String) = workManager.getWorkInfosByTag(tag).get().any {
            it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED
        }

        fun startWorkTrack(track: Track) {
            // downloadListTracks checks this same "1_<id>" tag to skip tracks that already have
            // their own work.
            val tag = "1_${track.id}"
            if (isRunningWork(tag)) return
            // With 2 artists holding 4 description entries each, every entry is cut to 2000 / 2 /
            // 4 = 250 characters by integer division. Artists whose description is null are kept
            // as they are.
            val request = OneTimeWorkRequestBuilder<DownloadWorker>()
                .addTag(tag)
                .setInputData(
                    Data.Builder()
                        .putInt(DOWNLOAD_TYPE, TypeDownload.TRACK.type)
                        .putString(JSON_TRACK, Gson().toJson(track.copy(artists = track.artists.map { artist ->
                            artist.copy(
                                description = artist.description?.mapValues {
                                    // Descriptions share 2000 characters in all, so the serialized
                                    // track stays under WorkManager's size limit for input Data,
                                    // which rejects larger payloads.
                                    it.value.take(2000 / track.artists.size / artist.description.size)
                                })
                        })))
                        .build()
                )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build()
            // Running or enqueued work under this name has already returned early, so REPLACE only
            // takes over finished, failed or cancelled entries.
            workManager.enqueueUniqueWork(tag, ExistingWorkPolicy.REPLACE, request)
        }

        fun startWorkListTrack(
            trackIds: List<Int>,
            downloadType: Int,
            typeId: Int,
            policy: ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
        ) {
            // For example, downloadType 2 and typeId 15 give the tag and unique name "2_15".
            val tag = "${downloadType}_$typeId"
            if (isRunningWork(tag)) return
            val request =
                OneTimeWorkRequestBuilder<DownloadWorker>().addTag(tag).setInputData(
                    Data.Builder().putIntArray(INT_ARRAY, trackIds.toIntArray())
                        .putInt(DOWNLOAD_TYPE, downloadType).putInt(DOWNLOAD_TYPE_ID, typeId)
                        .build()
                ).setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                ).build()
            // Callers may pass another policy; REPLACE is used when they pass none.
            workManager.enqueueUniqueWork(
                tag, policy, request
            )
        }

        /**
         * Cancels the unique work named with the same "<downloadType>_<id>" pattern as the start
         * methods. A running worker sees this through isStopped or a coroutine cancellation.
         */
        fun stopWork(id: Int, downloadType: Int) {
            if (downloadType == TypeDownload.TRACK.type) trackIdsForDelete.add(id)
            workManager.cancelUniqueWork("${downloadType}_${id}")
        }

    }

    private val localStorageUtils = get<LocalStorageUtils>(LocalStorageUtils::class.java)
    private val downloadDaoApi = get<DownloadDaoApi>(DownloadDaoApi::class.java)
    private val tracksDaoApi = get<TracksDaoApi>(TracksDaoApi::class.java)
    private val playerApi = get<PlayerApi>(PlayerApi::class.java)
    private val downloadApi = get<DownloadApi>(DownloadApi::class.java)
    /**
     * Lazy, so the context is only queried on the first cacheImage call.
     */
    private val smallCoverSize by lazy { ImageManager.getSmallCoverSize(context) }
    private val largeCoverSize by lazy { ImageManager.getPlayerLargeCoverSize(context) }
    private val dbMapper = get<DBMappersApi>(DBMappersApi::class.java)
    private val artistDaoApi = get<ArtistDaoApi>(ArtistDaoApi::class.java)

    override suspend fun doWork(): Result {
        // The work runs on IO because it makes DAO calls and file calls and blocks on futures in
        // isRunningWork.
        return withContext(Dispatchers.IO) {
            // A missing type reads as -1 and falls into the list branch, which then fails unless
            // list input is present.
            when (val downloadType = inputData.getInt(DOWNLOAD_TYPE, -1)) {
                TypeDownload.TRACK.type -> {
                    val jsonTrack = inputData.getString(JSON_TRACK)
                    val track = Gson().fromJson(jsonTrack, Track::class.java)
                    // Reports success whatever download did, including when it returned early or
                    // after a cancellation.
                    download(track)
                    Result.success()
                }

                else -> {
                    val trackIds = inputData.getIntArray(INT_ARRAY)
                    val downloadTypeId = inputData.getInt(DOWNLOAD_TYPE_ID, -1)
                    // Fails without sending any broadcast when the ids are missing or empty, or
                    // when the group id is absent.
                    if (trackIds == null || trackIds.isEmpty() || downloadTypeId == -1) return@withContext Result.failure()
                    downloadListTracks(
                        trackIds.toList(), downloadType, downloadTypeId
                    )
                }
            }
        }
    }

    private suspend fun downloadListTracks(
        trackIds: List<Int>,
        downloadType: Int,
        downloadTypeId: Int
    ): Result {
        sendDownloadProgress(downloadTypeId, downloadType, 0)
        // With 3 ids, progress goes 0, 33, 66, 100.
        var counter = 0
        trackIds.forEach {
            // A track missing from the database ends the whole list with failure, while tracks
            // handled before it stay downloaded.
            val track = tracksDaoApi.getTrackById(it) ?: return Result.failure()
            try {
                // Tracks skipped here because their own work exists still count toward the group's
                // progress.
                if (!isRunningWork("1_${track.id}")) download(track)
            } catch (e: CancellationException) {
                // On cancellation midway, the current track's partial file is deleted and -1 is
                // sent for that track only.
                localStorageUtils.deleteTrackFile(it)
                sendDownloadProgress(track.id, TypeDownload.TRACK.type)
                return Result.failure()
            }
            // Progress counts the tracks done so far, so the last one reports 100.
            counter++
            sendDownloadProgress(downloadTypeId, downloadType, counter * 100 / trackIds.size)
        }
        return Result.success()
    }

    private suspend fun download(track: Track, execute: (() -> Unit)? = null) {
        sendDownloadProgress(track.id, TypeDownload.TRACK.type, 0)
        // Caching happens before the link is known, so it runs even when the file is already
        // stored.
        cacheImage(track)
        // stays null when the track file is already stored
        var tmpTrackUrl: String? = null
        // coroutineScope waits for all three children. The ticker stops only when the link job
        // cancels it, and a failure in any child cancels the others.
        coroutineScope {
            // keep sending the starting progress until the link is fetched
            val job = launch(Dispatchers.IO) {
                while (true) {
                    sendDownloadProgress(track.id, TypeDownload.TRACK.type, 0)
                    delay(150L)
                }
            }

            // get download url
            launch(Dispatchers.IO) {
                // An existing file leaves the URL null, so no link request is made.
                tmpTrackUrl = if (localStorageUtils.findTrackFile(track.id) != null) null
                else playerApi.getDownloadLink(track.id)
                job.cancel()
            }

            // insert info to database
            launch {
                // Each artist gets its link row and its artist row inserted with ignore. The track
                // row is inserted afterward.
                track.artists.forEach {
                    tracksDaoApi.insertTrackWithArtists(
                        listOf(
                            TracksAndArtistsEntityRef(track.id, it.id)
                        )
                    )
                    artistDaoApi.insertAllWithIgnore(
                        listOf(
                            dbMapper.mapArtistToArtistEntity(it)
                        )
                    )
                }
                tracksDaoApi.insertAllWithIgnore(listOf(dbMapper.mapTrackToTrackEntity(track)))
            }
        }
        // Copies the var into a val so the null check can smart-cast it.
        val url = tmpTrackUrl
        if (url == null) {
            // The file is already stored: -1 is sent and the track is not inserted again as
            // downloaded.
            sendDownloadProgress(track.id, TypeDownload.TRACK.type)
            return
        }
        // When no target file is available, -1 is sent and the method returns before any download
        // starts.
        localStorageUtils.getTrackFile(track.id)?.let { file: File ->
            // download file
            coroutineScope {
                launch(Dispatchers.IO) {
                    // ticks so that the combined flow re-emits the latest download state
                    flow {
                        while (true) {
                            emit(1)
                            delay(150L)
                        }
                    }.combine(
                        downloadApi.downloadFile(
                            url, file
                        )
                    ) { _, value ->
                        value
                    }.collect {
                        when (it) {
                            is Download.Progress -> {
                                // Because of the ticks, the same percent may be broadcast
                                // repeatedly every 150 ms.
                                sendDownloadProgress(track.id, TypeDownload.TRACK.type, it.percent)
                                // isStopped is only checked when a Progress value arrives.
                                // Stopping deletes the partial file and sends -1.
                                if (isStopped) {
                                    localStorageUtils.deleteTrackFile(track.id)
                                    sendDownloadProgress(track.id, TypeDownload.TRACK.type)
                                    coroutineContext.cancel()
                                }
                            }

                            is Download.Finished -> {
                                // The track is recorded as downloaded before the 100 broadcast, so
                                // listeners that react to 100 find the record.
                                downloadDaoApi.insertDownloadedTrack(track.id)
                                sendDownloadProgress(track.id, TypeDownload.TRACK.type, 100)
                                // Cancelling the launched job is the only way out of the endless
                                // tick flow. As a plain child cancellation, it lets the
                                // surrounding coroutineScope return normally so execute runs.
                                coroutineContext.cancel()
                            }
                        }
                    }
                }
            }
        } ?: return sendDownloadProgress(track.id, TypeDownload.TRACK.type)
        // This runs only after the download loop has ended.
        execute?.invoke()
    }

    /**
     * Without an explicit progress, this sends -1, which the calls above use when a track ends
     * without a new download.
     */
    private fun sendDownloadProgress(id: Int, type: Int, progress: Int = -1) {
        // The broadcast stays inside the app process because it goes through
        // LocalBroadcastManager.
        bm.sendBroadcast(Intent("ACTION_DOWNLOAD_PROGRESS").apply {
            putExtra("KEY_DOWNLOAD_ID", id)
            putExtra("KEY_DOWNLOAD_TYPE", type)
            putExtra("KEY_DOWNLOAD_PROGRESS", progress)
        })
    }

    /**
     * The cover is cached at both the small and the large player size, each as a square.
     */
    private fun cacheImage(track: Track) {
        ImageManager.cacheImage(track.cover, smallCoverSize, smallCoverSize)
        ImageManager.cacheImage(track.cover, largeCoverSize, largeCoverSize)
    }

}
