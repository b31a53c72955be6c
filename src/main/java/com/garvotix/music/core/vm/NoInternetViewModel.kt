/*
 * isOffline starts from NetworkUtils.isConnected() and is then set by the connected and
 * disconnected local broadcasts; retry re-reads it on demand. The receiver is registered on bm
 * when the view model is built and unregistered in onCleared, so it is active only while the view
 * model is.
 */
package com.garvotix.music.core.vm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.standalone.baseVM.BaseViewModel
import com.garvotix.music.core.util.ConnectivityReceiver.Companion.ACTION_CONNECTED
import com.garvotix.music.core.util.ConnectivityReceiver.Companion.ACTION_DISCONNECTED
import com.garvotix.music.core.util.NetworkUtils

/**
 * Connection state of the main screen, fed by ACTION_CONNECTED / ACTION_DISCONNECTED.
 */
class NoInternetViewModel(
    private val bm: LocalBroadcastManager,
    private val networkUtils: NetworkUtils
) : BaseViewModel() {

    val isOffline = MutableLiveData(!networkUtils.isConnected())

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The filter admits only the two actions, so DISCONNECTED sets true and CONNECTED sets
            // false. Setting value directly relies on LocalBroadcastManager delivering on the main
            // thread.
            isOffline.value = intent.action == ACTION_DISCONNECTED
        }
    }

    init {
        bm.registerReceiver(receiver, IntentFilter().apply {
            addAction(ACTION_CONNECTED)
            addAction(ACTION_DISCONNECTED)
        })
    }

    /** Re-reads the connection, e.g. from a retry button. */
    fun retry() {
        isOffline.value = !networkUtils.isConnected()
    }

    override fun onCleared() {
        bm.unregisterReceiver(receiver)
    }
}
