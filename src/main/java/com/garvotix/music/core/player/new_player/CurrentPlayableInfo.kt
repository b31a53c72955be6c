package com.garvotix.music.core.player.new_player

import com.garvotix.music.core.player.IPlayable

/** The playable being played and its index in the current list. */
data class CurrentPlayableInfo(val playable: IPlayable, val position: Int)
