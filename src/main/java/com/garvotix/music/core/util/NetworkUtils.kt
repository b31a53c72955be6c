package com.garvotix.music.core.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.legacy.Prefs

/**
 * Connectivity as the app sees it, and the offline-mode banner of scrolling screens.
 */
class NetworkUtils(
    private val context: Context,
    private val prefs: Prefs,
    private val bm: LocalBroadcastManager
) {

    /** True when the device's active network is connected. */
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** True when there is no connection or the user switched the app to offline mode. */
    fun isOfflineMode(): Boolean = prefs.isOffline || !isConnected()

    /**
     * While in offline mode, asks the host screen to show the "offline mode" banner when the
     * content scrolls up ([dy] < 0) and to hide it when it scrolls down ([dy] > 0). Online, or
     * with dy == 0, nothing is sent.
     */
    fun showInternetModeMessage(dy: Int) {
        if (dy == 0 || !isOfflineMode()) return
        bm.sendBroadcast(Intent(if (dy < 0) ACTION_SHOW_INTERNET_MODE_MESSAGE else ACTION_HIDE_INTERNET_MODE_MESSAGE))
    }

    companion object {
        const val ACTION_SHOW_INTERNET_MODE_MESSAGE = "ACTION_SHOW_INTERNET_MODE_MESSAGE"
        const val ACTION_HIDE_INTERNET_MODE_MESSAGE = "ACTION_HIDE_INTERNET_MODE_MESSAGE"
    }
}
