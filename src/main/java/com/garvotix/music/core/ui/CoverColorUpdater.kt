/*
 * Applies a cover's average color across the player screen: the color is first stored on the
 * current playable, then used to tint the blurred tracklist overlay, containers, shuffle controls,
 * progress spinner and bars.
 */
package com.garvotix.music.core.ui

import android.graphics.Color
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import com.garvotix.music.R
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.standalone.utils.extension.changeBackgroundColor
import com.garvotix.music.databinding.ViewPlayerNewBinding

class CoverColorUpdater(
    private val currentPlayable: IPlayable,
    private val binding: ViewPlayerNewBinding,
    private val playerView: ViewPlayerNew
): (Int) -> Unit {
    override fun invoke(color: Int) {
        currentPlayable.coverAverageColor = color

        binding.run{
            // Alpha is given out of 255, so 210 leaves this overlay about 82% opaque, while 70 on
            // the tracklist container gives about 27%.
            rbvBlurTracklist.setOverlayColor(ColorUtils.setAlphaComponent(color, 210))
            playerLargeContainer.changeBackgroundColor(null, color)
            // This overlay ignores the cover color and always gets a fixed, faint translucent
            // black.
            playerLargeCarouselOverlay.changeBackgroundColor(null, ColorUtils.setAlphaComponent(Color.BLACK, 50))
            playerTracklistContainer.changeBackgroundColor(null, ColorUtils.setAlphaComponent(color, 70))
            tracklistShuffle.setTextColor(color)
            tracklistShuffleImage.setColorFilter(color)

            // When the progress bar has no indeterminate drawable, nothing is tinted.
            playerLargeProgressbar.indeterminateDrawable?.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)

            // The second argument is true only while the motion layout currently sits in its small
            // state.
            playerView.setBarColors(playerView.context, motionLayout.currentState == R.id.small, color)
        }
    }
}
