/*
 * Shows one kind of search result, artists, albums or tracks, as a single vertical list. The kind
 * comes from the arguments set by newInstance and decides the title, the holder the adapter
 * creates and which list of the activity-scoped model's searchMoreResults is shown; answers for
 * other kinds are skipped. Tapping a track plays every shown track through that model, downloads
 * and the track menu go to a fragment-scoped model, and artist and album taps navigate.
 */
package com.garvotix.music.search.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.R
import com.garvotix.music.album.model.Album
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.data.DataType
import com.garvotix.music.core.player.ListInfo
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.fragments.search.vm.StandaloneSearchViewModel
import com.garvotix.music.core.standalone.holder.AlbumLargeHolder
import com.garvotix.music.core.standalone.holder.ArtistLargeHolder
import com.garvotix.music.core.standalone.holder.TrackLargeHolder
import com.garvotix.music.core.standalone.utils.extension.setMarginLayoutParamsDp
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.databinding.FragmentSearchMoreBinding
import com.garvotix.music.databinding.ItemAlbumLargeBinding
import com.garvotix.music.databinding.StandaloneItemArtistLargeBinding
import com.garvotix.music.databinding.StandaloneItemTrackLargeBinding
import com.garvotix.music.search.vm.VmFragmentSearch
import com.garvotix.music.track.model.Track

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The whole list of one kind of search results, opened by Navigation.showSearchMore after
 * VmFragmentSearch.searchMore asked for it.
 */
class FragmentSearchMore : BindingFragment<FragmentSearchMoreBinding>(FragmentSearchMoreBinding::inflate) {

    /**
     * Scoped to the activity, so it is the same instance the search screen called searchMore on;
     * LiveData hands its latest value to the observer added here.
     */
    private val vm: VmFragmentSearch by activityViewModel()
    /**
     * Scoped to this fragment; used only for track downloads and the track menu.
     */
    private val viewModel: StandaloneSearchViewModel by viewModel()
    private val navigation: Navigation by inject()

    /**
     * Read on first use; throws if the arguments are missing or hold no DataType under the key.
     */
    private val type: DataType by lazy {
        @Suppress("DEPRECATION")
        requireArguments().getSerializable(Navigation.EXTRA_SEARCH_MORE_CONTENT_TYPE) as DataType
    }

    private val adapter = ResultsAdapter()

    override fun setupFragmentViews() {
        // Any kind other than ARTIST and ALBUM gets the tracks title.
        binding.title.setText(
            when (type) {
                DataType.ARTIST -> R.string.search_artists
                DataType.ALBUM -> R.string.search_albums
                else -> R.string.search_tracks
            }
        )
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter
    }

    override fun listenButtonsClicks() {
        binding.back.setOnClickListener { parentFragmentManager.popBackStack() }
    }

    override fun addObservers() {
        vm.searchMoreResults.observe(viewLifecycleOwner) { (resultType, result) ->
            if (resultType != type) return@observe
            // A failed request (null result) or a missing list shows an empty list.
            adapter.items = when (type) {
                DataType.ARTIST -> result?.artists
                DataType.ALBUM -> result?.albums
                else -> result?.tracks
            }.orEmpty()
        }
    }

    /**
     * ItemClick plays all shown tracks, starting at the tapped one; other actions are ignored.
     */
    private fun onTrackAction(track: Track, action: ActionType) {
        when (action) {
            is ActionType.DownloadClick -> viewModel.download(track)
            is ActionType.MenuClick -> viewModel.showTrackMenu(track)
            is ActionType.ItemClick ->
                vm.playTracks(track, ListInfo.Type.SEARCH_SUGGEST, adapter.items.filterIsInstance<Track>())
            else -> Unit
        }
    }

    /**
     * Uses one view type: the holder depends on the fragment's kind, not on the item.
     */
    private inner class ResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<Any> = emptyList()
            /**
             * Every assignment replaces the whole list, so a full refresh is used and its lint
             * warning is suppressed.
             */
            @android.annotation.SuppressLint("NotifyDataSetChanged")
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (type) {
                // Artist rows open the artist by id; album rows pass the whole album.
                DataType.ARTIST -> ArtistLargeHolder(StandaloneItemArtistLargeBinding.inflate(inflater, parent, false)) {
                    navigation.showArtist(it.id)
                }

                DataType.ALBUM -> AlbumLargeHolder(ItemAlbumLargeBinding.inflate(inflater, parent, false)) {
                    navigation.showAlbum(it)
                }

                else -> TrackLargeHolder(StandaloneItemTrackLargeBinding.inflate(inflater, parent, false), ::onTrackAction)
                    .also { it.hidePositionAndStatusTrack() }
            }.also {
                // Artist and album rows get added margins; track rows keep their own.
                if (type != DataType.TRACK) it.itemView.setMarginLayoutParamsDp(20, 10, 20, 10)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The casts hold because items and holders both follow the same kind; a mismatch would
            // throw ClassCastException.
            when (holder) {
                is ArtistLargeHolder -> holder.setArtist(items[position] as Artist)
                is AlbumLargeHolder -> holder.setAlbum(items[position] as Album)
                is TrackLargeHolder -> holder.setTrack(items[position] as Track)
            }
        }
    }

    companion object {
        /**
         * Stores the kind under the key the type property reads.
         */
        fun newInstance(type: DataType) = FragmentSearchMore().apply {
            arguments = bundleOf(Navigation.EXTRA_SEARCH_MORE_CONTENT_TYPE to type)
        }
    }
}
