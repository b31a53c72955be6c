/*
 * Declares a countdown that publishes its progress to collectors through a StateFlow.
 */
package com.garvotix.music.core.standalone.fragments.auth.timer

import kotlinx.coroutines.flow.StateFlow

interface IManagerTimer {
    fun start(phoneNumber: String = "")
    val timerState: StateFlow<TimerState>
    fun cancel()
}
