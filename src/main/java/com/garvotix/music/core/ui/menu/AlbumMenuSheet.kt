/*
 * Menu sheet for one album, whose entries are added in setupFragmentViews through
 * MenuSheet.addItem. The album and its tracks go to the activity-scoped AlbumMenuViewModel first,
 * because the entries depend on it. Download appears only if vm.tracks is non-empty, and
 * go-to-artist only if the album has artists.
 */
package com.garvotix.music.core.ui.menu

import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.album.model.Album
import com.garvotix.music.core.vm.AlbumMenuViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Album menu (Navigation.showAlbumMenu): like, download, share, go to artist. */
class AlbumMenuSheet : MenuSheet() {

    private val vm: AlbumMenuViewModel by activityViewModel()

    override fun setupFragmentViews() {
        val album = requireArguments().getParcelable<Album>(ARG_ALBUM)!!
        vm.setAlbum(album, album.tracks)
        binding.title.text = album.name
        val like = addItem(R.string.main_menu_like) { vm.likeClick() }
        // The like entry's label follows isLiked, switching to unlike while it is true.
        vm.isLiked.observe(viewLifecycleOwner) { like.setText(if (it) R.string.main_menu_unlike else R.string.main_menu_like) }
        if (vm.tracks.isNotEmpty()) addItem(R.string.main_menu_download) { vm.downloadClick() }
        addItem(R.string.main_menu_share) { vm.shareClick() }
        if (!album.artists.isNullOrEmpty()) addItem(R.string.main_menu_go_to_artist) { vm.goToArtistClick() }
    }

    companion object {
        private const val ARG_ALBUM = "ARG_ALBUM"

        fun newInstance(album: Album) = AlbumMenuSheet().apply { arguments = bundleOf(ARG_ALBUM to album) }
    }
}
