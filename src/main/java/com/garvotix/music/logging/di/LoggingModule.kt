/*
 * Provides one Logger singleton, registered under its own type and as ILogger, and an
 * ILoggerManager singleton built on that same Logger instance.
 */
package com.garvotix.music.logging.di

import com.garvotix.music.logging.logger.ILogger
import com.garvotix.music.logging.logger.Logger
import com.garvotix.music.logging.manager.ILoggerManager
import com.garvotix.music.logging.manager.LoggerManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

object LoggingModule {
    val module = module {
        single { Logger(androidContext()) } bind ILogger::class
        // get() asks for the concrete Logger type, which the first single registers alongside
        // ILogger.
        single<ILoggerManager> { LoggerManager(androidContext(), get()) }
    }
}
