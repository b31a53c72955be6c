package com.garvotix.music

import com.garvotix.music.core.data.CompanyName

/**
 * Hand-written stand-in for the class the Android Gradle plugin would generate. COMPANY picks the
 * build's operator flavor; this build is the generic one.
 */
object BuildConfig {
    @JvmField val DEBUG = false
    const val APPLICATION_ID = "com.garvotix.music"
    const val VERSION_NAME = "3.21.1"
    const val VERSION_CODE = 5419020
    @JvmField val COMPANY = CompanyName.DEVELOP
    /** The backend used until remote config has activated an API_URL (the first launch): this machine. */
    const val API_URL = "http://127.0.0.1:8765/"
}
