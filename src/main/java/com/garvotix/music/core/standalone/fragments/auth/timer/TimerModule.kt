package com.garvotix.music.core.standalone.fragments.auth.timer

import org.koin.dsl.module

object TimerModule {
    /**
     * One timer for the process: the phone screen and the code screen must see the same countdown.
     */
    val module = module {
        single<IManagerTimer> { ManagerTimerImpl() }
    }
}
