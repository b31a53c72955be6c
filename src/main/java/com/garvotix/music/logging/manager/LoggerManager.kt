/*
 * Shares the whole log file that Logger writes as plain text through the system chooser, with the
 * app name plus " logs" as the subject.
 */
package com.garvotix.music.logging.manager

import android.content.Context
import android.content.Intent
import com.garvotix.music.R
import com.garvotix.music.logging.logger.Logger

class LoggerManager(private val context: Context, private val logger: Logger) : ILoggerManager {

    override fun sendLogs() {
        // A missing file gives empty text, so the share sheet still opens; otherwise the whole
        // file is read into memory.
        val text = logger.logFile.takeIf { it.exists() }?.readText().orEmpty()
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " logs")
            .putExtra(Intent.EXTRA_TEXT, text)
        // FLAG_ACTIVITY_NEW_TASK is needed because the injected context may not be an Activity,
        // and starting an activity from such a context requires it.
        context.startActivity(
            Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
