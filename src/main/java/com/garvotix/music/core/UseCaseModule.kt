package com.garvotix.music.core

import com.garvotix.music.LikeUseCase
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf

/** Registers the app's use cases, built from their constructors' Koin dependencies. */
fun Module.useCaseModuleDefinitions() {
    factoryOf(::LikeUseCase)
}
