package com.garvotix.music.core.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.entity.IShare

/** Opens the system share sheet for a track, album, artist, selection or playlist. */
class Sharer(private val bm: LocalBroadcastManager, private val context: Context) {

    fun share(item: IShare) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, item.shareText)
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
