/*
 * Binds one Artist to a large standalone list row. setArtist stores the artist, then fills in its
 * name and a circular cover. The click listeners are set once at construction and read the stored
 * artist only when tapped, so a recycled holder acts on the artist bound most recently.
 */
package com.garvotix.music.core.standalone.holder

import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.R
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.databinding.StandaloneItemArtistLargeBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("DuplicatedCode")
class ArtistLargeHolder(
    private val binding: StandaloneItemArtistLargeBinding,
    private val callback: (Artist) -> Unit
) : RecyclerView.ViewHolder(binding.root), KoinComponent {

    private val prefs: Prefs by inject()
    private val navigation: Navigation by inject()

    private var artist: Artist? = null

    /**
     * The cover is requested at 60dp converted to pixels and truncated: 157.5 on a screen with
     * density 2.625 becomes 157.
     */
    private val coverViewSize = Dimens.dpToPx(60, itemView.context).toInt()

    init {
        // A tap before the first setArtist finds artist null and does nothing.
        itemView.setOnClickListener { artist?.let(callback) }
        binding.menuButton.root.setOnClickListener {
            artist?.let { navigation.showArtistMenu(it, false) }
        }
    }

    private fun updateData() {
        if (artist == null) {
            return
        }

        binding.artist.text = artist!!.name
        ImageManager.setImage(
            artist?.coverUrl,
            binding.cover,
            coverViewSize, coverViewSize,
            ResizeType.resize,
            R.drawable.stub_artist_cover_circle, false, true, prefs.isOffline
        )
    }

    fun setArtist(artist: Artist) {
        this.artist = artist
        updateData()
    }
}
