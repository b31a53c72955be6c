/*
 * Lists all tracks of an artist, titled with the artist name from arguments under a fixed
 * subtitle. The id, name and system name go to the view model, which loads the tracks and plays,
 * downloads or opens menus for rows.
 */
package com.garvotix.music.artist.screens.artist_tracks

import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.mymusic.common.LibraryListFragment
import com.garvotix.music.mymusic.common.TracksAdapter
import com.garvotix.music.mymusic.common.onTrackAction
import org.koin.androidx.viewmodel.ext.android.viewModel

/** All tracks of an artist (Navigation.showArtistTracks). */
class ArtistTracksFragment : LibraryListFragment() {

    private val vm: ArtistTracksViewModel by viewModel()
    private val adapter = TracksAdapter { track, action ->
        onTrackAction(track, action, vm::play, vm::download, vm::showTrackMenu)
    }

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        val args = requireArguments()
        binding.title.text = args.getString(ARG_NAME)
        binding.subtitle.setText(R.string.main_artist_tracks)
        binding.subtitle.visibility = android.view.View.VISIBLE
        binding.recycler.adapter = adapter
        // Name and system name label playback started from this list; a repeated id makes init
        // return early, so a recreated view does not reload.
        vm.init(args.getInt(ARG_ID), args.getString(ARG_NAME), args.getString(ARG_SYS_NAME))
    }

    override fun addObservers() {
        vm.tracks.observe(viewLifecycleOwner) { adapter.submitList(it) }
        vm.isLoading.observe(viewLifecycleOwner) { showLoading(it) }
        // Every failure shows the same load-error message.
        vm.throwableLiveData.observe(viewLifecycleOwner) { showMessage(getString(R.string.main_load_error)) }
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_NAME = "ARG_NAME"
        private const val ARG_SYS_NAME = "ARG_SYS_NAME"

        fun newInstance(artistId: Int, artistName: String?, sysName: String?) = ArtistTracksFragment().apply {
            arguments = bundleOf(ARG_ID to artistId, ARG_NAME to artistName, ARG_SYS_NAME to sysName)
        }
    }
}
