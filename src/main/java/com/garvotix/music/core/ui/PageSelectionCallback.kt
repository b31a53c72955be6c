/*
 * Seeks the player to a newly selected page only while the shared move flag is set.
 */
package com.garvotix.music.core.ui

import androidx.viewpager2.widget.ViewPager2
import com.garvotix.music.core.player.new_player.IPlayer
import kotlin.jvm.internal.Ref

class PageSelectionCallback(
    private val isMoved: Ref.BooleanRef,
    private val playerView: ViewPlayerNew

): ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // Selecting the page already playing does nothing and leaves the flag set, and clearing it
        // before seeking keeps one raised flag to at most one seek.
        if(isMoved.element && position != playerView.currentPosition) {
            isMoved.element = false

            playerView.player.seekTo(position)
        }
    }
}
