package com.garvotix.music.core.standalone.fragments.auth.timer

/**
 * State of the SMS resend countdown. Active carries the remaining time as "mm:ss".
 */
sealed class TimerState {
    object Idle : TimerState()
    data class Active(val time: String, val phoneNumber: String) : TimerState()
    data class UnActive(val phoneNumber: String) : TimerState()
}
