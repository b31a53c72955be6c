/*
 * Binds a Track to the small row layout, showing its name and cover and sending row taps to the
 * callback with whichever track setTrack bound last.
 */
package com.garvotix.music.core.standalone.holder

import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.R
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.databinding.ItemTrackSmallBinding
import com.garvotix.music.track.model.Track
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("DEPRECATION")
class TrackSmallHolder(
    private val binding: ItemTrackSmallBinding,
    private val callback: (Track) -> Unit
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    private val prefs: Prefs by inject()

    private var track: Track? = null

    init {
        itemView.setOnClickListener { track?.let(callback) }
    }

    private fun updateData() {
        // Leaves the row as it is until a track has been set.
        if (track == null) {
            return
        }

        binding.smallItemTextview.text = track!!.name

        // The size comes from the image view's current measured width and height, which stay 0
        // until a layout pass measures the view, because this holder does not measure it in init.
        ImageManager.setImage(
            track?.cover,
            binding.smallItemImageview,
            binding.smallItemImageview.measuredWidth, binding.smallItemImageview.measuredHeight,
            ResizeType.resize,
            R.drawable.stub_track_cover, false, false, prefs.isOffline
        )
    }

    fun setTrack(track: Track) {
        this.track = track
        updateData()
    }
}
