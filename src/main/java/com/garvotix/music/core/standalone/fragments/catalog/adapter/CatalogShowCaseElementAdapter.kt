/*
 * Shows the elements of one catalog showcase with two kinds of holder, picked per element: a Track
 * gets a TrackLargeHolder and any other element gets a CardHolder. Tracks are drawn as chart rows
 * only in SELECTION_4_LINES_WITHOUT_SCROLL showcases; in all other showcases their position and
 * status are hidden. Cards take their name and cover according to the element's class. DiffUtil
 * matches items by a key that starts with the element's kind, so a track and a selection with the
 * same id are never taken for the same item.
 */
package com.garvotix.music.core.standalone.fragments.catalog.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.R
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.app_entities.model.IShowCaseElement
import com.garvotix.music.app_entities.model.ShowCaseType
import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.standalone.holder.TrackLargeHolder
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.databinding.ItemCatalogSelectionBinding
import com.garvotix.music.databinding.StandaloneItemTrackLargeBinding
import com.garvotix.music.track.model.Track

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Elements of one catalog showcase: tracks (chart, recently listened, album of the day) as track
 * rows, selections and radio stations as cover cards. Taps go to [onAction] with the element.
 */
class CatalogShowCaseElementAdapter(
    private val showCaseType: ShowCaseType,
    private val selectionId: Int?,
    private val isRecentlyListened: Boolean,
    private val onAction: (IShowCaseElement, ActionType?) -> Unit,
) : ListAdapter<IShowCaseElement, RecyclerView.ViewHolder>(DIFF) {

    /**
     * Only Track elements get TYPE_TRACK, which is why onBindViewHolder can cast the element when
     * it meets a TrackLargeHolder.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is Track -> TYPE_TRACK
        else -> TYPE_CARD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_TRACK) {
            val binding = StandaloneItemTrackLargeBinding.inflate(inflater, parent, false)
            // Track columns take most of the width, so the next column peeks in.
            binding.root.layoutParams.width = (parent.resources.displayMetrics.widthPixels * 0.85).toInt()
            // The lambda passes the holder's (track, action) callback on to onAction, which takes
            // the track as a general showcase element.
            TrackLargeHolder(binding, { track, action -> onAction(track, action) }, isVisibleLike = true)
        } else {
            CardHolder(ItemCatalogSelectionBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = getItem(position)
        when (holder) {
            is TrackLargeHolder -> (element as Track).let { track ->
                holder.setTrack(track, parentId = selectionId)
                if (showCaseType == ShowCaseType.SELECTION_4_LINES_WITHOUT_SCROLL) {
                    // The adapter position and the recently-listened flag go to the chart design;
                    // all other showcase types hide position and status instead.
                    holder.setChartDesign(position, isRecentlyListened)
                } else {
                    holder.hidePositionAndStatusTrack()
                }
            }

            is CardHolder -> holder.bind(element)
        }
    }

    private inner class CardHolder(private val binding: ItemCatalogSelectionBinding) :
        RecyclerView.ViewHolder(binding.root), KoinComponent {

        private val prefs: Prefs by inject()
        /**
         * Holds the element bound last. The click listener set in init reads it at click time, so
         * a recycled holder acts on its current element. Before the first bind it is null and
         * clicks do nothing.
         */
        private var element: IShowCaseElement? = null

        init {
            // The listener is set once per holder, and each click builds a new ItemClick action.
            itemView.setOnClickListener { element?.let { onAction(it, ActionType.ItemClick()) } }
        }

        fun bind(element: IShowCaseElement) {
            this.element = element
            // Selection and Station keep their cover in differently named fields; any other
            // element type shows an empty name and passes a null cover.
            val (name, cover) = when (element) {
                is Selection -> element.name to element.coverUrl
                is Station -> element.name to element.cover
                else -> "" to null
            }
            binding.name.text = name
            // The cover is asked for as a 140 dp square, so the same pixel size is used for both
            // width and height.
            val size = Dimens.dpToPx(itemView.context, 140)
            ImageManager.setImage(
                cover, binding.cover, size, size, ResizeType.resize,
                R.drawable.stub_album_cover, false, false, prefs.isOffline
            )
        }
    }

    companion object {
        private const val TYPE_TRACK = 1
        private const val TYPE_CARD = 2

        /**
         * Example: track, selection and station with id 5 give "t5", "s5" and "r5", so they stay
         * distinct. Any other element is its own key, which makes it compare by equals.
         */
        private fun IShowCaseElement.key(): Any = when (this) {
            is Track -> "t$id"
            is Selection -> "s$id"
            is Station -> "r$id"
            else -> this
        }

        private val DIFF = object : DiffUtil.ItemCallback<IShowCaseElement>() {
            override fun areItemsTheSame(oldItem: IShowCaseElement, newItem: IShowCaseElement) =
                oldItem.key() == newItem.key()

            // Contents compare with the elements' own equals, so any changed field in a data
            // element triggers a rebind.
            @android.annotation.SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: IShowCaseElement, newItem: IShowCaseElement) =
                oldItem == newItem
        }
    }
}
