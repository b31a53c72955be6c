package com.garvotix.music.entity.downloadEntities

/**
 * Steps of a file download (DownloadApi.downloadFile).
 */
sealed class Download {
    data class Progress(val percent: Int) : Download()
    object Finished : Download()
}
