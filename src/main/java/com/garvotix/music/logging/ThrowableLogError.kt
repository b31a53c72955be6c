package com.garvotix.music.logging

/** Receiver form of [logError], for `e.logError()` call sites. */
fun Throwable.logError() = logError(this)
