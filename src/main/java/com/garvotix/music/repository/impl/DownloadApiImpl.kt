/*
 * Returns a cold flow that fetches a URL with the shared OkHttp client into a ".part" file beside
 * the target, then renames it. Nothing happens until the flow is collected. Percent progress is
 * emitted as bytes arrive, and Finished follows the rename. All of this runs on the IO dispatcher.
 */
package com.garvotix.music.repository.impl

import com.garvotix.music.entity.downloadEntities.Download
import com.garvotix.music.repository.api.DownloadApi
import com.garvotix.music.service.api.ServiceApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Streams a file to disk with the shared OkHttp client. The file is written under a temporary
 * name and renamed when complete, so a cancelled download leaves no partial track behind.
 */
class DownloadApiImpl(private val serviceApi: ServiceApi) : DownloadApi {

    override fun downloadFile(url: String, file: File): Flow<Download> = flow {
        // Ensures the target directory exists. If it can't be created, opening the part file later
        // throws.
        file.parentFile?.mkdirs()
        val part = File(file.parentFile, file.name + ".part")
        try {
            // execute blocks, which flowOn moves to an IO thread. use closes the response on every
            // path, including cancellation.
            serviceApi.okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("Download failed: HTTP ${response.code}")
                val body = response.body ?: throw IOException("Download failed: empty body")
                // contentLength is -1 when the size is unknown. total > 0 is then false, so
                // progress stays at 0 until Finished.
                val total = body.contentLength()
                emit(Download.Progress(0))
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var done = 0L
                        var lastPercent = 0
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // Example: 250,000 of 1,000,000 bytes gives 25. Only changed values
                            // below 100 are emitted, so 100 never arrives as progress and Finished
                            // marks completion.
                            val percent = if (total > 0) (done * 100 / total).toInt() else 0
                            if (percent != lastPercent && percent < 100) {
                                lastPercent = percent
                                emit(Download.Progress(percent))
                            }
                        }
                    }
                }
            }
            // A failed rename throws instead of emitting Finished, so collectors never see success
            // without the file in place.
            if (!part.renameTo(file)) throw IOException("Download failed: can't store ${file.path}")
            emit(Download.Finished)
        } finally {
            // After a successful rename the part file no longer exists. Only an error or a
            // cancellation leaves one to delete here.
            part.delete()
        }
    }.flowOn(Dispatchers.IO)
}
