/*
 * Shows one user playlist on the shared library-list screen. The playlist arrives as a parcelable
 * argument, and the fragment wires the play, download and menu buttons to PlaylistViewModel. It
 * then renders the view model's LiveData. The title is set from the argument at once and replaced
 * when the loaded playlist arrives.
 */
package com.garvotix.music.playlist.ui

import android.view.View
import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.data.DownloadState
import com.garvotix.music.mymusic.common.LibraryListFragment
import com.garvotix.music.mymusic.common.TracksAdapter
import com.garvotix.music.mymusic.common.onTrackAction
import com.garvotix.music.playlist.vm.PlaylistViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/** One of the user's playlists (Navigation.showPlaylist): play, download all, menu, tracks. */
class PlaylistFragment : LibraryListFragment() {

    private val vm: PlaylistViewModel by viewModel()
    /**
     * Every row event goes through the shared onTrackAction, which receives the view model's play,
     * download and track-menu handlers.
     */
    private val adapter = TracksAdapter { track, action ->
        onTrackAction(track, action, vm::play, vm::download, vm::showTrackMenu)
    }

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        // newInstance always puts this argument. A fragment created any other way throws here.
        val playlist = requireArguments().getParcelable<UserPlaylist>(ARG_PLAYLIST)!!
        binding.title.text = playlist.name
        binding.recycler.adapter = adapter
        // The three header buttons are made visible explicitly for this screen.
        listOf(binding.buttonPlay, binding.buttonDownload, binding.buttonMenu).forEach { it.visibility = View.VISIBLE }
        // Download work is set up before loading, with the same playlist id for both.
        vm.initDownloadWork(playlist.id)
        vm.loadData(playlist.id)
    }

    override fun listenButtonsClicks() {
        binding.buttonPlay.setOnClickListener { vm.playPlaylist() }
        binding.buttonDownload.setOnClickListener { vm.downloadAllClick(requireContext()) }
        binding.buttonMenu.setOnClickListener { vm.showMenuClick() }
    }

    override fun addObservers() {
        vm.state.observe(viewLifecycleOwner) {
            // Loading and error display both follow one state value, so leaving ERROR clears the
            // message by passing null.
            showLoading(it == PlaylistViewModel.State.LOADING)
            showMessage(if (it == PlaylistViewModel.State.ERROR) getString(R.string.main_load_error) else null)
        }
        vm.playlist.observe(viewLifecycleOwner) {
            binding.title.text = it.name
            adapter.submitList(it.tracks)
        }
        vm.downloadedState.observe(viewLifecycleOwner) {
            // Any state other than ready or loading falls back to the "download all" label.
            binding.buttonDownload.setText(
                when (it) {
                    DownloadState.OFFLINE_READY -> R.string.main_downloaded
                    DownloadState.OFFLINE_LOADING -> R.string.main_downloading
                    else -> R.string.main_download_all
                }
            )
        }
        // A finished or cancelled download changes which tracks are stored: re-check them.
        vm.works.observe(viewLifecycleOwner) {
            // Skipped until the playlist has loaded. After that, it always checks the latest
            // tracks and id.
            vm.playlist.value?.let { p -> vm.checkDownloadedTracks(p.tracks, p.id) }
        }
    }

    companion object {
        private const val ARG_PLAYLIST = "ARG_PLAYLIST"

        /**
         * Passing the playlist as an argument lets it survive fragment recreation.
         */
        fun newInstance(playlist: UserPlaylist) = PlaylistFragment().apply {
            arguments = bundleOf(ARG_PLAYLIST to playlist)
        }
    }
}
