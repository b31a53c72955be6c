/*
 * Turns system connectivity broadcasts into in-app local broadcasts, and sends one only when the
 * state differs from the last one this receiver instance saw.
 */
package com.garvotix.music.core.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Registered by App for the system CONNECTIVITY_ACTION. Re-sends each change inside the app as
 * the local broadcast ACTION_CONNECTED or ACTION_DISCONNECTED, only when the state flips.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    /**
     * Null until the first broadcast arrives, so the first broadcast always sends.
     */
    private var lastConnected: Boolean? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ConnectivityManager.CONNECTIVITY_ACTION) return
        // The device counts as connected only when the intent does not flag no connectivity and
        // the active network also reports being connected.
        val connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) &&
            isConnected(context)
        // For example, two "connected" broadcasts in a row send ACTION_CONNECTED only once.
        if (connected == lastConnected) return
        lastConnected = connected
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent(if (connected) ACTION_CONNECTED else ACTION_DISCONNECTED))
    }

    @Suppress("DEPRECATION")
    private fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }

    companion object {
        const val ACTION_CONNECTED = "ACTION_CONNECTED"
        const val ACTION_DISCONNECTED = "ACTION_DISCONNECTED"
    }
}
