package com.garvotix.music.repository.api

import com.garvotix.music.entity.downloadEntities.Download
import kotlinx.coroutines.flow.Flow

interface DownloadApi {
    /** Downloads [url] into [file], emitting progress and then [Download.Finished]. */
    fun downloadFile(url: String, file: java.io.File): Flow<Download>
}
