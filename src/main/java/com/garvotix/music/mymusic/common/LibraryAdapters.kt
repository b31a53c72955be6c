/*
 * RecyclerView adapters for the library screens. The track, album, artist and playlist
 * ListAdapters diff by id, and the header adapter shows or hides a single row. Track, album and
 * artist rows reuse the shared large holders. Playlist and header rows are plain TextViews built
 * in code. Every tap leaves through a lambda given at construction, so the adapters hold no
 * playback or navigation logic themselves.
 */
package com.garvotix.music.mymusic.common

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garvotix.music.album.model.Album
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.standalone.holder.AlbumLargeHolder
import com.garvotix.music.core.standalone.holder.ArtistLargeHolder
import com.garvotix.music.core.standalone.holder.TrackLargeHolder
import com.garvotix.music.databinding.ItemAlbumLargeBinding
import com.garvotix.music.databinding.StandaloneItemArtistLargeBinding
import com.garvotix.music.databinding.StandaloneItemTrackLargeBinding
import com.garvotix.music.track.model.Track

/** Items are the same when [id] matches; contents when they are equal. */
private fun <T : Any> diffBy(id: (T) -> Int) = object : DiffUtil.ItemCallback<T>() {
    // Identity is the id alone, so an item whose other fields change keeps its row and is rebound
    // instead of being removed and inserted.
    override fun areItemsTheSame(oldItem: T, newItem: T) = id(oldItem) == id(newItem)

    // Content equality relies on the item type's equals; with identity equals, every freshly
    // loaded instance would count as changed and be rebound.
    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}

/** Track rows (TrackLargeHolder); every tap is handed on as an [ActionType]. */
class TracksAdapter(
    private val parentItemTrack: TrackLargeHolder.ParentItemTrack? = null,
    private val isVisibleLike: Boolean = false,
    private val onAction: (Track, ActionType) -> Unit
) : ListAdapter<Track, TrackLargeHolder>(diffBy { it.id }) {

    // The callback and the flags are fixed per holder at creation, so changing them needs a new
    // adapter.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TrackLargeHolder(
        StandaloneItemTrackLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        onAction, parentItemTrack, isVisibleLike
    )

    override fun onBindViewHolder(holder: TrackLargeHolder, position: Int) {
        holder.setTrack(getItem(position))
        // Only album lists number their rows, 1-based from the adapter position: position 0 shows
        // 1 and position 4 shows 5.
        if (parentItemTrack == TrackLargeHolder.ParentItemTrack.ALBUM) holder.setPositionTrack(position + 1)
    }
}

class AlbumsAdapter(private val onClick: (Album) -> Unit) :
    ListAdapter<Album, AlbumLargeHolder>(diffBy { it.id }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AlbumLargeHolder(
        ItemAlbumLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false), onClick
    )

    override fun onBindViewHolder(holder: AlbumLargeHolder, position: Int) = holder.setAlbum(getItem(position))
}

class ArtistsAdapter(private val onClick: (Artist) -> Unit) :
    ListAdapter<Artist, ArtistLargeHolder>(diffBy { it.id }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ArtistLargeHolder(
        StandaloneItemArtistLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false), onClick
    )

    override fun onBindViewHolder(holder: ArtistLargeHolder, position: Int) = holder.setArtist(getItem(position))
}

/** One plain text row per item. */
class TextRowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

/**
 * Builds a full-width TextView row with the given text size, 16dp horizontal and 8dp vertical
 * padding, converted by density: at density 2.0 that is 32px and 16px.
 */
private fun textRow(parent: ViewGroup, sizeSp: Float) = TextRowHolder(TextView(parent.context).apply {
    layoutParams = RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    textSize = sizeSp
    /**
     * toInt truncates, so a density of 1.5 gives exactly 24px and a half-pixel density would round
     * down.
     */
    val pad = (16 * resources.displayMetrics.density).toInt()
    setPadding(pad, pad / 2, pad, pad / 2)
})

/** The user's playlists: name and track count. */
class PlaylistsAdapter(private val onClick: (UserPlaylist) -> Unit) :
    ListAdapter<UserPlaylist, TextRowHolder>(diffBy { it.id }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent, 16f)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        val playlist = getItem(position)
        // The plural form is chosen by track count, then the name and the count are formatted in
        // that order; an empty playlist passes 0 for both.
        holder.text.text = holder.text.resources.getQuantityString(
            com.garvotix.music.R.plurals.main_playlist_row, playlist.tracks.size, playlist.name, playlist.tracks.size
        )
        // The listener is set again on every bind, so a recycled row opens the playlist it now
        // shows.
        holder.text.setOnClickListener { onClick(playlist) }
    }
}

/** A section title with an optional "more" tap (My music). */
class HeaderAdapter(private val title: String, private val onMore: (() -> Unit)?) :
    RecyclerView.Adapter<TextRowHolder>() {

    /**
     * Starts hidden, so a section shows no title until its data is known to be non-empty.
     */
    var visible = false
        set(value) {
            // The guard keeps the notifications in step with getItemCount; inserting or removing
            // twice would make RecyclerView's count disagree with the adapter.
            if (field != value) {
                field = value
                if (value) notifyItemInserted(0) else notifyItemRemoved(0)
            }
        }

    /**
     * Either zero or one row; the single row is always position 0.
     */
    override fun getItemCount() = if (visible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent, 20f)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        val ctx = holder.text.context
        // With a more action the title is formatted into main_section_more; without one the bare
        // title shows.
        holder.text.text = if (onMore != null) ctx.getString(com.garvotix.music.R.string.main_section_more, title) else title
        // Without onMore, the tap does nothing.
        holder.text.setOnClickListener { onMore?.invoke() }
    }
}
