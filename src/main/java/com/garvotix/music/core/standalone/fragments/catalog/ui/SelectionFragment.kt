/*
 * Shows one selection. Its arguments hold either a parcelled Selection or just its id with chart
 * flags. The view model is built per fragment from Koin dependencies and is asked to load only
 * while it has no value yet. Its observer fills TracksAdapter, hides the shimmer, shows the
 * no-internet view on a null answer, and plays a track named in the arguments once. Track taps go
 * through onTrackAction to like, download, menu or play.
 */
package com.garvotix.music.core.standalone.fragments.catalog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvotix.music.R
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.app_entities.model.ActionType
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.data.legacy.entity.ResizeType
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.fragments.catalog.vm.SelectionViewModel
import com.garvotix.music.core.standalone.holder.TrackLargeHolder
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.ImageManager
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.databinding.StandaloneFragmentSelectionBinding
import com.garvotix.music.databinding.StandaloneItemTrackLargeBinding
import com.garvotix.music.track.model.Track

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

/**
 * A selection's screen (opened by Navigation.showSelection): its cover and name, its tracks from
 * the backend; tapping a track or the play button plays the selection from there.
 */
class SelectionFragment :
    BindingFragment<StandaloneFragmentSelectionBinding>(StandaloneFragmentSelectionBinding::inflate) {

    /**
     * A factory is needed because SelectionViewModel takes the Application plus five dependencies.
     * viewModels scopes the instance to this fragment.
     */
    private val viewModel: SelectionViewModel by viewModels {
        viewModelFactory {
            // Each get() resolves one constructor parameter by its type from Koin, in the order
            // CatalogApi, PlayerHelper, Navigation, Downloader, LikeUseCase.
            initializer { SelectionViewModel(requireActivity().application, get(), get(), get(), get(), get()) }
        }
    }
    private val prefs: Prefs by inject()

    /** Either the whole selection (showSelection(Selection)) or only its id. */
    private val selection: Selection? by lazy {
        // This is null when the fragment was built from an id alone.
        @Suppress("DEPRECATION")
        requireArguments().getParcelable(Navigation.EXTRA_SELECTION)
    }
    /**
     * With no parcel and no EXTRA_SELECTION_ID key, Bundle.getInt returns 0.
     */
    private val selectionId by lazy { selection?.id ?: requireArguments().getInt(Navigation.EXTRA_SELECTION_ID) }
    /**
     * This is false when the key is absent, as on the Selection route.
     */
    private val isChart by lazy { requireArguments().getBoolean(Navigation.IS_CHART_SELECTION) }

    /**
     * The adapter lives as long as the fragment, not the view. After the view is recreated,
     * LiveData redelivers the selection and the observer sets the tracks again.
     */
    private val adapter = TracksAdapter()

    override fun setupFragmentViews() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // The parcelled name is shown at once; the observer replaces it with the loaded name.
        binding.title.text = selection?.name.orEmpty()
        val size = Dimens.dpToPx(requireContext(), 160)
        ImageManager.setImage(
            selection?.coverUrl, binding.image, size, size, ResizeType.resize,
            R.drawable.stub_album_cover, false, false, prefs.isOffline
        )
        // The shimmer stays until the view model posts its first value, whether tracks or null.
        setLoading(true)
    }

    override fun listenButtonsClicks() {
        binding.backContainer.setOnClickListener { parentFragmentManager.popBackStack() }
        // Before the tracks have loaded, play returns without doing anything.
        binding.playButton.setOnClickListener { viewModel.play(0) }
    }

    override fun addObservers() {
        viewModel.selection.observe(viewLifecycleOwner) { loaded ->
            setLoading(false)
            // A null value (a failed load) shows the no-internet view and leaves the adapter's
            // current tracks as they are.
            binding.noInternet.isVisible = loaded == null
            loaded ?: return@observe
            binding.title.text = loaded.name
            adapter.tracks = loaded.tracks
            // a push for the selection names its track: it plays once the tracks are here
            val position = loaded.tracks.indexOfFirst { it.id == requireArguments().getInt(Navigation.EXTRA_TRACK_ID) }
            if (position >= 0) {
                // Removing the id after the first match stops a later redelivery, such as after
                // the view is recreated, from starting that track again.
                requireArguments().remove(Navigation.EXTRA_TRACK_ID)
                viewModel.play(position)
            }
        }
        // Loading only while there is no value means a returning view reuses the loaded tracks.
        // After a failed load the value is null, so the next setup tries again.
        if (viewModel.selection.value == null) {
            viewModel.load(selectionId, selection?.name, selection?.sysName)
        }
    }

    private fun setLoading(isLoading: Boolean) {
        binding.shimmerLoadTracks.root.isVisible = isLoading
        binding.recyclerView.isVisible = !isLoading
    }

    private fun onTrackAction(track: Track, action: ActionType) {
        when (action) {
            is ActionType.LikeClick -> viewModel.like(track)
            is ActionType.DownloadClick -> viewModel.download(track)
            is ActionType.MenuClick -> viewModel.showTrackMenu(track)
            else -> viewModel.play(adapter.tracks.indexOfFirst { it.id == track.id })
        }
    }

    private inner class TracksAdapter : RecyclerView.Adapter<TrackLargeHolder>() {
        var tracks: List<Track> = emptyList()
            @android.annotation.SuppressLint("NotifyDataSetChanged")
            set(value) {
                // Every assignment rebinds the whole list.
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = tracks.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TrackLargeHolder(
            StandaloneItemTrackLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            ::onTrackAction,
        )

        override fun onBindViewHolder(holder: TrackLargeHolder, position: Int) {
            holder.setTrack(tracks[position], parentId = selectionId)
            // Tracks get chart numbering only when IS_CHART_SELECTION was true.
            if (isChart) holder.setChartDesign(position) else holder.hidePositionTrack()
        }
    }

    companion object {
        fun newInstance(selection: Selection) = SelectionFragment().apply {
            arguments = bundleOf(Navigation.EXTRA_SELECTION to selection)
        }

        fun newInstance(selectionId: Int, isChart: Boolean = false, isRecentlyListened: Boolean = false) =
            SelectionFragment().apply {
                arguments = bundleOf(
                    Navigation.EXTRA_SELECTION_ID to selectionId,
                    Navigation.IS_CHART_SELECTION to isChart,
                    Navigation.IS_RECENTLY_LISTENED to isRecentlyListened,
                )
            }

        /** Built straight from the extras of an ACTION_SHOW_SELECTION broadcast. */
        fun newInstance(extras: Bundle) = SelectionFragment().apply { arguments = Bundle(extras) }
    }
}
