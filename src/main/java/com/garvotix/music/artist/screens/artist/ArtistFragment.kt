/*
 * Artist screen showing cover, name and the first five tracks and albums, loaded through
 * ArtistViewModel by the id in its arguments. The view model's state shows a shimmer while loading
 * and a no-internet view on error, and tapping that view reloads. Buttons and list rows forward to
 * the view model, which plays, downloads and navigates.
 */
package com.garvotix.music.artist.screens.artist

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.databinding.FragmentArtistBinding
import com.garvotix.music.mymusic.common.AlbumsAdapter
import com.garvotix.music.mymusic.common.TracksAdapter
import com.garvotix.music.mymusic.common.onTrackAction
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Artist screen (Navigation.showArtist / showArtistFromPlayer): cover and name, play / shuffle,
 * menu, the first tracks and albums with "more" links.
 */
class ArtistFragment : BindingFragment<FragmentArtistBinding>(FragmentArtistBinding::inflate) {

    private val vm: ArtistViewModel by viewModel()
    /**
     * Each row's track and action go to onTrackAction along with the view model's play, download
     * and menu methods.
     */
    private val tracksAdapter = TracksAdapter { track, action ->
        onTrackAction(track, action, vm::play, vm::download, vm::showTrackMenu)
    }
    private val albumsAdapter = AlbumsAdapter { vm.albumClick(it) }

    override fun setupFragmentViews() {
        binding.recyclerTracks.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerTracks.adapter = tracksAdapter
        binding.recyclerAlbums.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerAlbums.adapter = albumsAdapter
        // Loads only while no artist has been posted, so a recreated view over the same view model
        // does not fetch again.
        if (vm.artist.value == null) vm.load(requireArguments().getInt(ARG_ID))
    }

    override fun listenButtonsClicks() {
        // Passes no track, so the view model hands the whole track list to playFrom with null as
        // the track.
        binding.playButton.setOnClickListener { vm.play(null) }
        binding.btnShuffle.setOnClickListener { vm.shufflePlay() }
        binding.menuContainer.setOnClickListener { vm.menuClick() }
        binding.btnMenu.setOnClickListener { vm.menuClick() }
        binding.tracksMore.setOnClickListener { vm.tracksMoreClick() }
        binding.tracksTextMore.setOnClickListener { vm.tracksMoreClick() }
        binding.albumsMore.setOnClickListener { vm.albumsMoreClick() }
        binding.albumsTextMore.setOnClickListener { vm.albumsMoreClick() }
        // Retry reloads with the same argument id.
        binding.noInternet.setOnClickListener { vm.load(requireArguments().getInt(ARG_ID)) }
    }

    override fun addObservers() {
        vm.state.observe(viewLifecycleOwner) {
            binding.shimmer.root.isVisible = it == ArtistViewModel.State.LOADING
            binding.noInternet.isVisible = it == ArtistViewModel.State.ERROR
        }
        vm.artist.observe(viewLifecycleOwner) {
            binding.title.text = it.name
            binding.image.setImageURI(it.coverUrl)
            binding.image.contentDescription = it.name
        }
        vm.tracks.observe(viewLifecycleOwner) {
            // Only PREVIEW_SIZE (5) tracks are shown, while play and shuffle use the view model's
            // whole list; the container hides when the list is empty.
            tracksAdapter.submitList(it.take(PREVIEW_SIZE))
            binding.recyclerViewContainer.isVisible = it.isNotEmpty()
        }
        vm.albums.observe(viewLifecycleOwner) {
            albumsAdapter.submitList(it.take(PREVIEW_SIZE))
            binding.recyclerAlbumsContainer.isVisible = it.isNotEmpty()
        }
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val PREVIEW_SIZE = 5

        fun newInstance(artistId: Int) = ArtistFragment().apply { arguments = bundleOf(ARG_ID to artistId) }
    }
}
