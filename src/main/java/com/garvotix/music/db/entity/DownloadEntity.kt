package com.garvotix.music.db.entity

import androidx.room.Entity

/**
 * A finished download; [type] is a TypeDownload value (track, selection, ...).
 */
@Entity(tableName = "downloads", primaryKeys = ["id", "type"])
data class DownloadEntity(
    val id: Int,
    val type: Int
)
