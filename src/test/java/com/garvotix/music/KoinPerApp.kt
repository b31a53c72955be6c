package com.garvotix.music

import org.koin.core.context.stopKoin
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Each test's App starts Koin, and Koin can be started once at a time, so the previous test's Koin stops here, as
 * Robolectric begins to set up the next App, rather than at the end of each test: work an earlier test left running
 * (players, downloads, coroutines) then never meets a process without Koin, which a phone never has either.
 */
class KoinPerApp : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        stopKoin()
    }
}
