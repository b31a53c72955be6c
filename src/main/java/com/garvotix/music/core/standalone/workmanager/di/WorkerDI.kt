package com.garvotix.music.core.standalone.workmanager.di

import com.garvotix.music.core.standalone.workmanager.InstanceWorkerManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** WorkManager access for the app's workers and the screens that enqueue them. */
object WorkerDI {
    val module = module {
        single { InstanceWorkerManager(androidContext()) }
    }
}
