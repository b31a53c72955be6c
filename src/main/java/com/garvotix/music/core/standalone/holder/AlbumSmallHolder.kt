/*
 * Binds an album into a small row holding a name and a cover image. In init the image view is
 * measured once to the screen width in both dimensions. updateData later uses those measured sizes
 * as the requested width and height when it loads the cover. setAlbum stores the album and binds
 * it; row taps pass the stored album to the callback and do nothing before one is set.
 */
package com.garvotix.music.core.standalone.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.R
import com.garvotix.music.album.model.Album
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.databinding.ItemTrackSmallBinding

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AlbumSmallHolder(
    private val binding: ItemTrackSmallBinding,
    private val callback: (Album) -> Unit) :
    RecyclerView.ViewHolder(binding.root), KoinComponent {

    private var albumLite: Album? = null
    private val prefs: Prefs by inject()

    //=================================================================================
    // Variables
    //=================================================================================
    // measure the image view to the screen width
    init {
        // EXACTLY specs force measuredWidth and measuredHeight to the screen width, e.g. 1080 by
        // 1080 on a 1080-pixel-wide display, before the view is laid out.
        binding.smallItemImageview.measure(
            View.MeasureSpec.makeMeasureSpec(
                binding.smallItemImageview.resources.displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(
                binding.smallItemImageview.resources.displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY))

        itemView.setOnClickListener {
            albumLite?.let(callback)
        }
    }

    //=================================================================================
    // update data
    private fun updateData() {
        // Nothing is bound until an album has been set.
        if (albumLite == null) return
        binding.smallItemTextview.text = albumLite?.name
        // Offline mode is read from prefs on each bind.
        ImageManager.setImage(
            url = (albumLite?.coverUrl),
            imageView = binding.smallItemImageview,
            width = binding.smallItemImageview.measuredWidth,
            height = binding.smallItemImageview.measuredHeight,
            resizeType = ResizeType.resize,
            defaultStub = R.drawable.stub_artist_cover_circle,
            false,
            false,
            isOfflineTrack = prefs.isOffline())
    }

    //=================================================================================
    // set data to holder
    fun setAlbum(albumLite: Album) {
        this.albumLite = albumLite
        updateData()
    }
}
