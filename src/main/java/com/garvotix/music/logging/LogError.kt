package com.garvotix.music.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Writes the error to logcat and reports it to Crashlytics as a non-fatal. Crashlytics may be
 * uninitialized (e.g. in a plain unit test); the logcat line is written anyway.
 */
fun logError(e: Throwable) {
    Log.e("GarvotixMusic", e.message, e)
    runCatching { FirebaseCrashlytics.getInstance().recordException(e) }
}
