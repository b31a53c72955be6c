/*
 * Binds one entry of the play queue to a row and sends two kinds of input out of it. A tap on the
 * row passes the bound playable to onClick. A finger landing on the drag handle reports the row's
 * item id to DragListener. The click listener is set once in init and reads the stored playable
 * when the tap happens, so a recycled row acts on whatever it was last bound to.
 */
package com.garvotix.music.core.holder

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.garvotix.music.R
import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.track.model.Track

/**
 * A queue row: cover, title, artists and a drag handle. Touching the handle asks the listener to
 * start dragging this row (found again by its stable item id).
 */
@SuppressLint("ClickableViewAccessibility")
class PlayerTracklistHolder(
    itemView: View,
    private val dragListener: DragListener,
    private val onClick: (IPlayable) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    interface DragListener {
        fun onDragStarted(itemId: Int)
    }

    private val cover: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.tracklist_item_cover)!!
    private val title: TextView = itemView.findViewById<TextView>(R.id.tracklist_item_title)!!
    private val subtitle: TextView = itemView.findViewById<TextView>(R.id.tracklist_item_subtitle)!!
    private val drag: ImageView = itemView.findViewById<ImageView>(R.id.tracklist_item_drag)!!
    private var playable: IPlayable? = null

    init {
        // A row that has never been bound ignores taps, because playable is still null.
        itemView.setOnClickListener { playable?.let(onClick) }
        drag.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) dragListener.onDragStarted(itemId.toInt())
            // Returning false leaves the touch unconsumed.
            false
        }
    }

    fun bind(playable: IPlayable, isCurrent: Boolean) {
        this.playable = playable
        when (playable) {
            is Track -> {
                title.text = playable.name
                subtitle.text = playable.peoplesAsString
            }
            is Station -> {
                title.text = playable.name
                subtitle.text = playable.genresAsString
            }
            is StingrayChannel -> {
                // A channel shows the track now on air, and blank text when none is known.
                title.text = playable.currentStingrayTrack?.name.orEmpty()
                subtitle.text = playable.currentStingrayTrack?.artists.orEmpty()
            }
        }
        cover.setImageURI(playable.cover)
        itemView.isSelected = isCurrent
        // Rows other than the current item are dimmed to 70% opacity.
        itemView.alpha = if (isCurrent) 1f else 0.7f
    }
}
