package com.garvotix.music.core.standalone.utils.enums

import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Sets this key's Crashlytics custom value. */
fun CrashlyticsKeys.saveToCrashlytics(value: String) = saveToCrashlytics(this, value)

/** Sets a Crashlytics custom value; strings, numbers and booleans keep their type. */
fun saveToCrashlytics(key: CrashlyticsKeys, value: Any) {
    runCatching {
        val crashlytics = FirebaseCrashlytics.getInstance()
        when (value) {
            is Boolean -> crashlytics.setCustomKey(key.key, value)
            is Int -> crashlytics.setCustomKey(key.key, value)
            is Long -> crashlytics.setCustomKey(key.key, value)
            is Double -> crashlytics.setCustomKey(key.key, value)
            is Float -> crashlytics.setCustomKey(key.key, value)
            else -> crashlytics.setCustomKey(key.key, value.toString())
        }
    }
}
