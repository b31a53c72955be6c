/*
 * Album screen built on LibraryListFragment. The header is filled at once from an Album passed in
 * the arguments, if there is one, and later from the view model's album LiveData. The track list
 * and the loading and error views follow the view model's tracks and state. Track taps go through
 * onTrackAction to play, download or open the menu on the view model.
 */
package com.garvotix.music.album.ui

import android.view.View
import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.album.model.Album
import com.garvotix.music.album.vm.AlbumViewModel
import com.garvotix.music.core.standalone.holder.TrackLargeHolder
import com.garvotix.music.mymusic.common.LibraryListFragment
import com.garvotix.music.mymusic.common.TracksAdapter
import com.garvotix.music.mymusic.common.onTrackAction
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Album screen (Navigation.showAlbum): title, artists, play, menu and the numbered tracks. */
class AlbumFragment : LibraryListFragment() {

    private val vm: AlbumViewModel by viewModel()
    private val adapter = TracksAdapter(TrackLargeHolder.ParentItemTrack.ALBUM) { track, action ->
        onTrackAction(track, action, { vm.play(it) }, vm::download, vm::showTrackMenu)
    }

    /**
     * Read from the arguments on each access; both newInstance variants set ARG_ID.
     */
    val albumId: Int get() = requireArguments().getInt(ARG_ID)

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        binding.recycler.adapter = adapter
        binding.buttonPlay.visibility = View.VISIBLE
        binding.buttonMenu.visibility = View.VISIBLE
        // A passed album fills the header before loading finishes.
        requireArguments().getParcelable<Album>(ARG_ALBUM)?.let { showAlbum(it) }
        // Skips loading when the view model already holds an album, e.g. after the view is
        // recreated. An absent ARG_TRACK_ID reads as 0, which load treats as no track.
        if (vm.album.value == null) vm.load(albumId, requireArguments().getInt(ARG_TRACK_ID))
    }

    override fun listenButtonsClicks() {
        // Passes null as the track, so playFrom decides where in the list to start.
        binding.buttonPlay.setOnClickListener { vm.play(null) }
        binding.buttonMenu.setOnClickListener { vm.showMenuClick() }
    }

    override fun addObservers() {
        vm.album.observe(viewLifecycleOwner) { showAlbum(it) }
        vm.tracks.observe(viewLifecycleOwner) { adapter.submitList(it) }
        // LOADING shows the spinner, ERROR shows the load-error text, and READY clears both.
        vm.state.observe(viewLifecycleOwner) {
            showLoading(it == AlbumViewModel.State.LOADING)
            showMessage(if (it == AlbumViewModel.State.ERROR) getString(R.string.main_load_error) else null)
        }
    }

    private fun showAlbum(album: Album) {
        binding.title.text = album.name
        val artists = album.artists?.joinToString(", ") { it.name }
        // Example: artists "A, B" and year "1999" give "A, B · 1999"; if both are null the text is
        // empty and the subtitle hides.
        binding.subtitle.text = listOfNotNull(artists, album.releaseYear).joinToString(" · ")
        binding.subtitle.visibility = if (binding.subtitle.text.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val ARG_ID = "ARG_ID"
        private const val ARG_ALBUM = "ARG_ALBUM"
        private const val ARG_TRACK_ID = "ARG_TRACK_ID"
        const val PLAY_FIRST = AlbumViewModel.PLAY_FIRST

        /**
         * The default of -1 is dropped by load, which keeps only positive ids or PLAY_FIRST.
         */
        fun newInstance(albumId: Int, trackId: Int = -1) = AlbumFragment().apply {
            arguments = bundleOf(ARG_ID to albumId, ARG_TRACK_ID to trackId)
        }

        /**
         * No ARG_TRACK_ID is set here, so getInt returns 0 and nothing plays on its own.
         */
        fun newInstance(album: Album) = AlbumFragment().apply {
            arguments = bundleOf(ARG_ID to album.id, ARG_ALBUM to album)
        }
    }
}
