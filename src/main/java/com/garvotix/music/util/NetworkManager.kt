/*
 * Reports whether the system connectivity service has an active network, treating an unavailable
 * service as no connection.
 */
package com.garvotix.music.util

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

class NetworkManager(val context: Context) {

    private val connectivityManager =
        ContextCompat.getSystemService(context, ConnectivityManager::class.java)

    fun isConnectToInternet(): Boolean {
        return connectivityManager?.activeNetwork != null
    }
}
