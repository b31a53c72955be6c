/*
 * Provides a fixed device string and the stored user's country from Koin-injected Prefs, empty if
 * missing.
 */
package com.garvotix.music

import com.garvotix.music.core.data.legacy.Prefs
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object  MemoryStorage : KoinComponent {
    private val prefs: Prefs by inject()
    const val DEVICE = "android"
    fun getCountry(): String = prefs.user?.userInfo?.country.orEmpty()
}
