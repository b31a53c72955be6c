/*
 * Lists artists with ArtistSmallHolder rows and opens the tapped artist through the injected
 * Navigation, using the artist's id. Submitted lists are diffed by id for identity and by equality
 * for contents.
 */
package com.garvotix.music.core.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.standalone.holder.ArtistSmallHolder
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.databinding.ItemTrackSmallBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** The artists of the playing track, for the player's "choose artist" sheet; a tap opens one. */
class SelectArtistAdapter : ListAdapter<Artist, ArtistSmallHolder>(Diff), KoinComponent {

    /**
     * Resolved lazily from Koin, so the lookup happens on the first tap, not when the adapter is
     * created.
     */
    private val navigation: Navigation by inject()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ArtistSmallHolder(
        ItemTrackSmallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) { navigation.showArtist(it.id) }

    override fun onBindViewHolder(holder: ArtistSmallHolder, position: Int) {
        holder.setArtist(getItem(position))
    }

    private object Diff : DiffUtil.ItemCallback<Artist>() {
        override fun areItemsTheSame(oldItem: Artist, newItem: Artist) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Artist, newItem: Artist) = oldItem == newItem
    }
}
