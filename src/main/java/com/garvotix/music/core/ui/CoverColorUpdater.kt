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
    private val vpn: ViewPlayerNew
): (Int) -> Unit {
    /**
     * Saves the color on the playable before tinting the player views from it.
     */
    override fun invoke(p1: Int) {
        currentPlayable.coverAverageColor = p1

        binding.run{
            // Alpha 210 of 255 (about 82%) keeps the blurred tracklist overlay mostly opaque.
            rbvBlurTracklist.setOverlayColor(ColorUtils.setAlphaComponent(p1, 210))
            playerLargeContainer.changeBackgroundColor(null, p1)
            // The carousel overlay is a fixed faint black, independent of the cover color.
            playerLargeCarouselOverlay.changeBackgroundColor(null, ColorUtils.setAlphaComponent(Color.BLACK, 50))
            playerTracklistContainer.changeBackgroundColor(null, ColorUtils.setAlphaComponent(p1, 70))
            tracklistShuffle.setTextColor(p1)
            tracklistShuffleImage.setColorFilter(p1)

            playerLargeProgressbar.indeterminateDrawable?.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(p1, BlendModeCompat.SRC_ATOP)

            // Bar colors also depend on whether the motion layout is in its small state.
            vpn.setBarColors(vpn.context, motionLayout.currentState == R.id.small, p1)
        }
    }
}
