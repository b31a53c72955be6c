package com.garvotix.music.core.data.legacy

import android.content.Context
import android.content.SharedPreferences

/**
 * The settings file of the app's earlier versions, kept readable so old values can be looked up
 * and dropped.
 */
class PrefsOld(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun clear() = prefs.edit().clear().apply()

    companion object {
        private const val NAME = "settings"
    }
}
