/*
 * Full-screen dialog that ties the injected IPlayer and the activity-scoped PlayerViewModel to its
 * views. setupFragmentViews requests lyrics only when the current playable is a Track, and fills
 * in its share text. The observers in addObservers then drive the views: lyrics and shimmer, error
 * text, play/pause icon with loading spinner, and the seekbar with time labels. The seekbar works
 * in percent, and a drag reaches the player only when the touch ends.
 */
package com.garvotix.music.core.ui

import android.os.Bundle
import android.widget.SeekBar
import androidx.core.view.isVisible
import androidx.lifecycle.asLiveData
import com.garvotix.music.R
import com.garvotix.music.core.player.PlayerState
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.standalone.baseUI.BindingDialogFragment
import com.garvotix.music.core.vm.PlayerViewModel
import com.garvotix.music.databinding.DialogLyricsOfSongBinding
import com.garvotix.music.track.model.Track
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Full-screen lyrics of the playing track, with its own play/pause and seekbar. The text comes
 * from the activity's PlayerViewModel (getLyrics); a failed or empty answer shows an error text.
 */
class LyricsOfSongDialog : BindingDialogFragment<DialogLyricsOfSongBinding>(DialogLyricsOfSongBinding::inflate) {

    private val viewModel: PlayerViewModel by activityViewModel()
    private val player: IPlayer by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, for the fullscreen no-title
        // theme to take effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_NoActionBar_Fullscreen)
    }

    override fun setupFragmentViews() {
        (player.currentPlayable().value?.playable as? Track)?.let {
            binding.tvArtistAndSong.text = it.shareText
            viewModel.getLyrics(it.id)
        }
    }

    override fun listenButtonsClicks() {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.ivPlayStopLyrics.setOnClickListener { player.playOrPause() }
        binding.seekbarLyrics.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only the final position is sent, so dragging doesn't seek on every step; the
                // value is on the same percent scale the progress observer writes.
                player.setProgress(seekBar.progress)
            }
        })
    }

    override fun addObservers() {
        viewModel.lyricsOfTrack.observe(viewLifecycleOwner) { pair ->
            val text = pair?.second
            // The shimmer shows only when a pair has arrived whose second is null; a null pair or
            // any text, blank included, hides it.
            binding.shimmerContainer.isVisible = pair != null && text == null
            // A null text clears the view, a blank one shows the no-lyrics string, and anything
            // else is shown unchanged.
            if (text == null) binding.lyrics.text = ""
            else if (text.isBlank()) binding.lyrics.setText(R.string.player_no_lyrics)
            else binding.lyrics.text = text
        }
        viewModel.lyricsOfTrackError.observe(viewLifecycleOwner) {
            binding.shimmerContainer.isVisible = false
            binding.lyrics.setText(R.string.player_no_lyrics)
        }
        player.currentPlayerState().asLiveData().observe(viewLifecycleOwner) { state ->
            binding.pbPlayingLyrics.isVisible = state == PlayerState.LOADING
            binding.ivPlayStopLyrics.setImageResource(
                if (state == PlayerState.PLAYING) R.drawable.ic_pause_large_64dp else R.drawable.ic_play_large_64dp
            )
        }
        player.progress.observe(viewLifecycleOwner) { progress ->
            if (progress.durationSec <= 0) return@observe
            // Percent played, using integer division: 90 s of 240 s gives 9000 / 240 = 37.
            binding.seekbarLyrics.progress = (100 * progress.progressSec / progress.durationSec).toInt()
            binding.tvTrackPosition.text = timeOf(progress.progressSec)
            binding.tvTrackLength.text = timeOf(progress.durationSec)
        }
    }

    /**
     * Minutes, then seconds padded to two digits: 125 gives "2:05".
     */
    private fun timeOf(sec: Long) = "${sec / 60}:${(sec % 60).toString().padStart(2, '0')}"

    companion object {
        const val TAG = "LyricsOfSongDialog"
    }
}
