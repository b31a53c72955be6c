/*
 * Reads the dark-theme flag from a Prefs instance that Koin injects lazily on first access.
 */
package com.garvotix.music.core.data

import com.garvotix.music.core.data.legacy.Prefs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object PrefsHelper : KoinComponent {

    private val prefs: Prefs by inject()

    fun isThemeDark(): Boolean {
        return prefs.isDarkTheme()
    }
}
