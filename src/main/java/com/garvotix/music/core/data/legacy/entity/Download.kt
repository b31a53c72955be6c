package com.garvotix.music.core.data.legacy.entity

/**
 * Names of DownloadWorker's unique work: "<type>_<id>" (type 1 track, 2 album, 3 playlist,
 * 4 selection, ...).
 */
object Download {
    @JvmStatic
    fun getName(type: Int, id: Int): String = "${type}_$id"
}
