/*
 * Binds one album into a large list row showing its name, comma-joined artist names, release year
 * and a square cover. setAlbum stores the album and fills the views at once. The click listeners
 * set in init read the stored album only when tapped, so a row tap before setAlbum does nothing.
 * Row taps go to the constructor callback, and the menu button opens the album menu through the
 * injected navigation.
 */
package com.garvotix.music.core.standalone.holder

import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.R
import com.garvotix.music.album.model.Album
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.databinding.ItemAlbumLargeBinding

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AlbumLargeHolder(
    private val binding: ItemAlbumLargeBinding,
    private val callback: (Album) -> Unit) :
    RecyclerView.ViewHolder(binding.root), KoinComponent {

    private var album: Album? = null

    /**
     * Injected lazily through Koin, so it is resolved on the first bind, when offline mode is
     * read.
     */
    private val prefs: Prefs by inject()
    private val navigation: Navigation by inject()

    //=================================================================================
    // Variables
    //=================================================================================
    // album cover size
    private val albumCoverSize =
        Dimens.dpToPx(60, binding.root.context).toInt()

    init {
        itemView.setOnClickListener {
            album?.let(callback)
        }
        binding.menuButton.root.setOnClickListener { navigation.showAlbumMenu(album) }
    }

    //=================================================================================
    // update data
    private fun updateData() {
        album?.let {
            binding.albumName.text = it.name
            // Joins artist names with commas, e.g. artists A and B give "A, B"; a null artist list
            // leaves the text null.
            binding.artistName.text = it.artists?.joinToString(", ") { it.name }
            binding.releaseYear.text = it.releaseYear
            // Requests the cover at albumCoverSize on both sides and passes the offline flag,
            // which is read from prefs on every bind.
            ImageManager.setImage(
                url = it.coverUrl,
                imageView = binding.albumCover,
                width = albumCoverSize,
                height = albumCoverSize,
                resizeType = ResizeType.resize,
                defaultStub = R.drawable.stub_album_cover,
                false,
                false,
                isOfflineTrack = prefs.isOffline())
        }
    }


    //=================================================================================
    // set data to holder
    fun setAlbum(album: Album) {
        this.album = album
        updateData()
    }
}
