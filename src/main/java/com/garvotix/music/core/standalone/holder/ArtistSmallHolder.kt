/*
 * Binds an Artist into the small row layout that tracks also use, showing its name and cover and
 * passing row taps to the callback with the artist bound at that moment. The image size comes from
 * the view's measured dimensions, which init sets before any bind.
 */
package com.garvotix.music.core.standalone.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.R
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.databinding.ItemTrackSmallBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("DEPRECATION")
class ArtistSmallHolder(
    private val binding: ItemTrackSmallBinding,
    private val callback: (Artist) -> Unit
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    private val prefs: Prefs by inject()

    private var artistLite: Artist? = null

    init {
        // Measures the image view exactly at screen width in both dimensions, so it has a measured
        // size before layout. On a 1080px-wide screen the cover is requested at 1080x1080 unless a
        // layout pass has since measured the view again.
        binding.smallItemImageview.measure(
            View.MeasureSpec.makeMeasureSpec(
                binding.smallItemImageview.resources.displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(
                binding.smallItemImageview.resources.displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY
            )
        )

        itemView.setOnClickListener { artistLite?.let(callback) }
    }

    private fun updateData() {
        if (artistLite == null) {
            return
        }

        binding.smallItemTextview.text = artistLite!!.name

        ImageManager.setImage(
            artistLite?.coverUrl ?: "",
            binding.smallItemImageview,
            binding.smallItemImageview.measuredWidth, binding.smallItemImageview.measuredHeight,
            ResizeType.resize,
            R.drawable.stub_artist_cover_circle, false, true, prefs.isOffline
        )
    }

    /**
     * Replaces the stored artist before redrawing, so later taps use the new artist.
     */
    fun setArtist(artistLite: Artist) {
        this.artistLite = artistLite
        updateData()
    }
}
