/*
 * Turns local download broadcasts into DownloadState updates for one content item. A subclass
 * supplies the item's id through getContentId and receives results through updateState. The
 * constructor picks action names from contentType, and subscribe registers those actions with a
 * LocalBroadcastManager. onReceive filters by type and id, maps the action to a state and calls
 * updateState. The progress and cancel actions are shared by every type, while download and remove
 * actions exist only for the four single-content types.
 */
package com.garvotix.music.core.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.core.standalone.utils.enums.TypeDownload

abstract class DownloadIntentReceiveHelper(private val contentType: Int) : BroadcastReceiver() {

    private val intentProgress = "ACTION_DOWNLOAD_PROGRESS"
    private val intentCancel = "ACTION_CANCEL_TRACK"
    /**
     * Null for types 5 to 7, so subscribe leaves these actions out. In onReceive a null branch
     * then never matches a delivered action.
     */
    private val intentDownload: String?
    private val intentRemove: String?

    abstract fun getContentId(): Int

    /**
     * contentType 1 to 4 selects the track, album, playlist or selection actions; the lists 5 to 7
     * (showcase, liked tracks, other queues) have progress and cancel only; any other value throws
     * during construction.
     */
    init {
        if (contentType == TypeDownload.TRACK.type) {
            intentDownload = "ACTION_DOWNLOAD_TRACK"
            intentRemove = "ACTION_REMOVE_TRACK"

        } else if (contentType == TypeDownload.ALBUM.type) {
            intentDownload = "ACTION_DOWNLOAD_ALBUM"
            intentRemove = "ACTION_REMOVE_ALBUM"

        } else if (contentType == TypeDownload.PLAYLIST.type) {
            intentDownload = "ACTION_DOWNLOAD_PLAYLIST"
            intentRemove = "ACTION_REMOVE_PLAYLIST"

        }else if (contentType == TypeDownload.SELECTION.type) {
            intentDownload = "ACTION_DOWNLOAD_SELECTION"
            intentRemove = "ACTION_REMOVE_SELECTION"
        } else if (contentType in 5..7) {
            intentDownload = null
            intentRemove = null
        } else {
            throw IllegalArgumentException("Undefined contentType: $contentType")
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val downloadType = intent.getIntExtra("KEY_DOWNLOAD_TYPE", 0)
        // When the extra is missing the id defaults to -1, so such a broadcast reaches updateState
        // only if getContentId returns -1.
        val downloadId: Int = intent.getIntExtra("KEY_DOWNLOAD_ID", -1)

        // Progress broadcasts of other content types are ignored
        if (downloadType == contentType ||
            intent.action != intentProgress
        ) {
            if (downloadId == getContentId()) {
                var progress = 0
                var downloadState = DownloadState.UNDEFINED
                when (intent.action) {
                    intentDownload -> {
                        downloadState = DownloadState.OFFLINE_LOADING
                    }
                    intentProgress -> {
                        // A missing progress extra yields -1, which maps to UNDEFINED, and that -1
                        // is still passed on as progress. For example, 45 maps to OFFLINE_LOADING
                        // and 100 maps to OFFLINE_READY. Any other value, including values above
                        // 100, counts as loading.
                        progress = intent.getIntExtra("KEY_DOWNLOAD_PROGRESS", -1)
                        downloadState =
                            if (progress == -1) DownloadState.UNDEFINED
                            else if (progress != 100) DownloadState.OFFLINE_LOADING
                            else DownloadState.OFFLINE_READY
                    }
                    intentCancel -> {
                        downloadState = DownloadState.CANCEL
                    }
                    intentRemove -> {
                        downloadState = DownloadState.REMOVING
                    }
                }
                // For the download, cancel and remove actions, progress stays at its initial 0.
                // Only the progress action passes on a value read from the intent.
                updateState(downloadState, progress)
            }
        }
    }

    abstract fun updateState(state: DownloadState, progress: Int)

    /**
     * Registers for the type's actions; unsubscribe must be given the same manager.
     */
    fun subscribe(bm: LocalBroadcastManager) {
        bm.registerReceiver(
            this,
            IntentFilter().apply {
                // For types 5 to 7 the filter ends up holding only the progress and cancel
                // actions.
                intentDownload?.let { addAction(it) }
                addAction(intentProgress)
                intentRemove?.let { addAction(it) }
                addAction(intentCancel)
            }
        )
    }

    fun unsubscribe(bm: LocalBroadcastManager) {
        bm.unregisterReceiver(this)
    }
}
