/*
 * Holds the shared string keys and numeric values that download requests and progress reports use.
 * Actions name the request, the KEY_ constants name the fields it carries, and progress runs up to
 * VALUE_FINISHED_PROGRESS.
 */
package com.garvotix.music.core.data

interface IDownloads {

    companion object {

        const val ACTION_DOWNLOAD_TRACK = "ACTION_DOWNLOAD_TRACK"
        const val ACTION_DOWNLOAD_PLAYLIST = "ACTION_DOWNLOAD_PLAYLIST"
        const val ACTION_DOWNLOAD_ALBUM = "ACTION_DOWNLOAD_ALBUM"
        const val ACTION_DOWNLOAD_SELECTION = "ACTION_DOWNLOAD_SELECTION"
        const val ACTION_REMOVE_TRACK = "ACTION_REMOVE_TRACK"
        const val ACTION_REMOVE_PLAYLIST = "ACTION_REMOVE_PLAYLIST"
        const val ACTION_REMOVE_ALBUM = "ACTION_REMOVE_ALBUM"
        const val ACTION_REMOVE_SELECTION = "ACTION_REMOVE_SELECTION"
        const val ACTION_DOWNLOAD_PROGRESS = "ACTION_DOWNLOAD_PROGRESS"
        /**
         * The string value is "ACTION_CANCEL_TRACK", not the constant's name, so any code that
         * matches on the raw text must use that value.
         */
        const val ACTION_DOWNLOAD_CANCEL = "ACTION_CANCEL_TRACK"
        const val DOWNLOAD_STATE_CHANGED = "DOWNLOAD_STATE_CHANGED"
        const val KEY_DOWNLOAD_PROGRESS = "KEY_DOWNLOAD_PROGRESS"
        const val KEY_DOWNLOAD_TYPE = "KEY_DOWNLOAD_TYPE"
        const val KEY_DOWNLOAD_ID = "KEY_DOWNLOAD_ID"

        const val VALUE_FINISHED_PROGRESS = 100
        /**
         * A negative value that marks progress as unknown, so it cannot be mistaken for a real
         * step between 0 and 100.
         */
        const val VALUE_UNDEFINED_PROGRESS = -1

        const val EXTRA_TRACK = "EXTRA_TRACK"
    }
}
