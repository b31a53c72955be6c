package com.garvotix.music.core.player.new_player.di

import com.garvotix.music.core.player.new_player.IPlayer
import org.koin.dsl.module

object PlayerModule {
    /** One player for the whole app: the view, view models, helper and notification share it. */
    val module = module {
        single<IPlayer>(definition = NewPlayerFactory)
    }
}
