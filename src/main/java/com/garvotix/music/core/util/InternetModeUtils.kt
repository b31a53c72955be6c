package com.garvotix.music.core.util

import android.content.Context
import com.garvotix.music.core.data.legacy.Prefs

/**
 * Online/offline-mode helper registered in Koin. Its dependencies carry the behaviour: Prefs
 * stores the mode (isOffline) and NetworkUtils reports connectivity and the mode banner.
 */
class InternetModeUtils(
    private val context: Context,
    private val prefs: Prefs,
    private val networkUtils: NetworkUtils,
    private val navigation: Navigation
)
