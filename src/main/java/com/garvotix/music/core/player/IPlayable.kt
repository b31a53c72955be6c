package com.garvotix.music.core.player

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * Anything the player can queue: a track, a radio station or a Stingray channel.
 */
interface IPlayable {
    val id: Int
    val cover: String?

    /** Dominant colour of the cover, 0 until computed. */
    var coverDominantColor: Int

    /** Average colour of the cover, 0 until computed. */
    var coverAverageColor: Int

    /** The dominant colour darkened for bar and background use; 0 while it is unknown. */
    val darkDominantCoverColor: Int
        get() = if (coverDominantColor == 0) 0
        else ColorUtils.blendARGB(coverDominantColor, Color.BLACK, 0.4f)

    /**
     * A direct stream address (radio, channels). Tracks have none: their stream address is asked
     * from the backend when they are played.
     */
    val mediaUrl: String?
        get() = null
}
