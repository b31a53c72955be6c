/*
 * Returns the small cover size from ImageManager, looked up again on every invocation.
 */
package com.garvotix.music.core.ui

import android.content.Context
import com.garvotix.music.core.util.ImageManager

class PlayableMinCoverSizeProvider(
    private val context: Context
): () -> Int {
    override fun invoke(): Int {
        return ImageManager.getSmallCoverSize(context)
    }
}
