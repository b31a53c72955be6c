/*
 * Runs a 45-second countdown with one-second ticks and publishes each step into a StateFlow that
 * starts as Idle. start stores the phone number and starts the timer. Each tick emits Active with
 * an mm:ss string and that number. Natural finish and cancel both emit UnActive with the number
 * and reset the seconds to 45, so a later start counts down from the top again.
 */
package com.garvotix.music.core.standalone.fragments.auth.timer

import android.os.CountDownTimer

import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ManagerTimerImpl : IManagerTimer {

    // Seconds to wait before a new code can be requested
    private var secondUntilRetry = 45
    private var minutesUntilRetry = 0
    private val currentValue = MutableStateFlow<TimerState>(TimerState.Idle)
    private val timer = object : CountDownTimer(secondUntilRetry * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            // The counter drops before formatting, so the first tick shows 00:44, since 44 % 3600
            // / 60 gives 0 minutes.
            secondUntilRetry--
            minutesUntilRetry = secondUntilRetry % 3600 / 60

            val timeValue = String.format(
                Locale.getDefault(),
                "%02d:%02d",
                minutesUntilRetry,
                secondUntilRetry
            )
            currentValue.value = TimerState.Active(timeValue, phoneNumber)
        }

        override fun onFinish() {
            secondUntilRetry = 45
            currentValue.value = TimerState.UnActive(phoneNumber)
        }
    }
    private var phoneNumber = ""

    override fun start(phoneNumber: String) {
        this.phoneNumber = phoneNumber
        timer.start()
    }

    override val timerState: StateFlow<TimerState>
        get() = currentValue

    override fun cancel() {
        timer.onFinish()
        timer.cancel()
    }
}
