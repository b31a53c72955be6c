package com.garvotix.music.logging.logger

import android.content.Context
import android.util.Log
import com.garvotix.music.logging.logError
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logs to logcat and appends every line to [logFile], which ILoggerManager.sendLogs shares with
 * support. The file is cut to its last half once it grows past MAX_SIZE bytes.
 */
class Logger(context: Context) : ILogger {

    val logFile = File(context.filesDir, "logs.txt")

    override fun info(message: String) {
        Log.i(TAG, message)
        append("I", message)
    }

    override fun error(e: Throwable) {
        logError(e)
        append("E", Log.getStackTraceString(e))
    }

    @Synchronized
    private fun append(level: String, message: String) {
        runCatching {
            if (logFile.length() > MAX_SIZE) {
                logFile.writeText(logFile.readText().takeLast(MAX_SIZE / 2))
            }
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            logFile.appendText("$time $level $message\n")
        }
    }

    companion object {
        private const val TAG = "GarvotixMusic"
        private const val MAX_SIZE = 512 * 1024
    }
}
