package com.garvotix.music

import com.garvotix.music.core.data.CompanyName

/**
 * Hand-written stand-in for the class the Android Gradle plugin would generate. COMPANY picks the
 * build's operator flavor; this build is the generic one.
 */
object BuildConfig {
    @JvmField val COMPANY = CompanyName.DEVELOP
}
