/*
 * Lists all albums of the artist id passed in arguments in the shared library list layout; the
 * view model loads them, and any failure shows an error message.
 */
package com.garvotix.music.artist.screens.artist_albums

import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.mymusic.common.AlbumsAdapter
import com.garvotix.music.mymusic.common.LibraryListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/** All albums of an artist (Navigation.showArtistAlbums). */
class ArtistAlbumsFragment : LibraryListFragment() {

    private val vm: ArtistAlbumsViewModel by viewModel()
    private val adapter = AlbumsAdapter { vm.albumClick(it) }

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        binding.title.setText(R.string.main_artist_albums)
        binding.recycler.adapter = adapter
        // init ignores a repeated id, so a recreated view does not fetch again.
        vm.init(requireArguments().getInt(ARG_ID))
    }

    override fun addObservers() {
        vm.albums.observe(viewLifecycleOwner) { adapter.submitList(it) }
        vm.isLoading.observe(viewLifecycleOwner) { showLoading(it) }
        // Any throwable from the view model shows the same generic load-error message.
        vm.throwableLiveData.observe(viewLifecycleOwner) { showMessage(getString(R.string.main_load_error)) }
    }

    companion object {
        private const val ARG_ID = "ARG_ID"

        fun newInstance(artistId: Int) = ArtistAlbumsFragment().apply { arguments = bundleOf(ARG_ID to artistId) }
    }
}
