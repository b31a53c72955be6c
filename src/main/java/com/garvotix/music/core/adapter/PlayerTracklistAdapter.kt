/*
 * Shows the player's queue and highlights the row whose id matches the player's current playable.
 * While the adapter is attached, a main-thread coroutine collects IPlayer.currentPlayable, stores
 * the id in currentId and rebinds all rows, and onBindViewHolder compares each item's id against
 * it. A row tap seeks the player to that playable, then passes it to onClick.
 */
package com.garvotix.music.core.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.R
import com.garvotix.music.core.holder.PlayerTracklistHolder
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.player.new_player.IPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The player's queue. Item ids are the playables' ids, which IPlayer.removeMediaItem and the drag
 * lookup use. A tap plays the row; the playing row is highlighted.
 */
class PlayerTracklistAdapter(
    private val dragListener: PlayerTracklistHolder.DragListener,
    private val onClick: (IPlayable) -> Unit
) : ListAdapter<IPlayable, PlayerTracklistHolder>(Diff), KoinComponent {

    private val player: IPlayer by inject()
    private var scope: CoroutineScope? = null
    /**
     * Null before the first emission and whenever the player reports no playable; while it is
     * null, no row is highlighted.
     */
    private var currentId: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PlayerTracklistHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_player_tracklist, parent, false),
        dragListener
    ) {
        // onClick runs only after seekTo has been called, so the caller acts after the player was
        // told to move.
        player.seekTo(it)
        onClick(it)
    }

    override fun onBindViewHolder(holder: PlayerTracklistHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, item.id == currentId)
    }

    /**
     * Widens the playable's Int id to the Long that RecyclerView expects; for example, id 42
     * becomes 42L.
     */
    override fun getItemId(position: Int): Long = getItem(position).id.toLong()

    @SuppressLint("NotifyDataSetChanged")
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main).also {
            it.launch {
                player.currentPlayable().collect { info ->
                    currentId = info?.playable?.id
                    // Rebinds every row, because both the old and the new playing row change
                    // highlight and their positions are not tracked.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cancelling ends the collection, so a detached adapter stops reacting to the player; a
        // later attach creates a new scope.
        scope?.cancel()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private object Diff : DiffUtil.ItemCallback<IPlayable>() {
        override fun areItemsTheSame(oldItem: IPlayable, newItem: IPlayable) = oldItem.id == newItem.id
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: IPlayable, newItem: IPlayable) = oldItem == newItem
    }
}
