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
}
