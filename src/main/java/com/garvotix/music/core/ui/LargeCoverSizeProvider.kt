/*
 * Returns the player's large cover size from ImageManager, asking again on every call.
 */
package com.garvotix.music.core.ui

import android.content.Context
import com.garvotix.music.core.util.ImageManager

class LargeCoverSizeProvider(
    private val context: Context
): () -> Int {
    override fun invoke(): Int {
        return ImageManager.getPlayerLargeCoverSize(context)
    }
}
