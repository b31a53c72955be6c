package com.garvotix.music.core.util

import android.content.Context
import java.io.File

/** Where downloaded tracks live: one file per track id in the app's private storage. */
class LocalStorageUtils(private val context: Context) {

    private val tracksDir: File
        get() = File(context.filesDir, "tracks").apply { mkdirs() }

    /** The file a track downloads into (it may not exist yet). */
    fun getTrackFile(id: Int): File? = File(tracksDir, "$id.mp3")

    /** The track's file if it has been downloaded, else null. */
    fun findTrackFile(id: Int): File? = getTrackFile(id)?.takeIf { it.isFile && it.length() > 0 }

    fun deleteTrackFile(id: Int) {
        getTrackFile(id)?.delete()
    }
}
