/*
 * Shows one cover image per queued playable in a RecyclerView carousel. ListAdapter diffs each
 * submitted list off the main thread through Diff and rebinds only the positions that changed.
 * onCreateViewHolder expects a layout whose root is a SimpleDraweeView, and onBindViewHolder gives
 * that view a cover URI.
 */
package com.garvotix.music.core.player.new_player.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.garvotix.music.R
import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.util.ImageManager

/** Pages of the player's cover carousel: one large cover per queued playable. */
class ImageAdapter : ListAdapter<IPlayable, ImageAdapter.Holder>(Diff) {

    class Holder(val cover: SimpleDraweeView) : RecyclerView.ViewHolder(cover)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_player_cover, parent, false) as SimpleDraweeView
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val playable = getItem(position)
        /**
         * The size is read from the holder's context on each bind, so Stingray covers are
         * requested at the large player size.
         */
        val size = ImageManager.getPlayerLargeCoverSize(holder.cover.context)
        holder.cover.setImageURI(
            if (playable is StingrayChannel) playable.getActualSquareCover(size) else playable.cover
        )
    }

    private object Diff : DiffUtil.ItemCallback<IPlayable>() {
        /**
         * Identity is the id alone, so a playable whose cover changed is rebound in place rather
         * than moved.
         */
        override fun areItemsTheSame(oldItem: IPlayable, newItem: IPlayable) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: IPlayable, newItem: IPlayable) =
            oldItem.cover == newItem.cover
    }
}
