/*
 * Paints the select-artist dialog's container with each color it receives, replacing any previous
 * background.
 */
package com.garvotix.music.core.ui

import com.garvotix.music.databinding.DialogSelectArtistBinding

class SelectArtistColorListener(private val dialogViewBinding: DialogSelectArtistBinding) :
    (Int) -> Unit {
    override fun invoke(color: Int) {
        dialogViewBinding.selectArtistContainer.setBackgroundColor(color)
    }

}
