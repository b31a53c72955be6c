/*
 * Menu sheet for one artist, built in setupFragmentViews through MenuSheet.addItem. The artist and
 * the flag from newInstance are handed to the activity-scoped VmActivityMainPeopleMenu. Its
 * isLiked drives the like label, showing unlike while true.
 */
package com.garvotix.music.core.ui.menu

import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.artist.modal.Artist
import com.garvotix.music.core.vm.VmActivityMainPeopleMenu
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Artist menu (Navigation.showArtistMenu): like, share and, unless opened from the artist screen,
 * go to artist.
 */
class ArtistMenuSheet : MenuSheet() {

    private val vm: VmActivityMainPeopleMenu by activityViewModel()

    override fun setupFragmentViews() {
        val args = requireArguments()
        val artist = args.getParcelable<Artist>(ARG_ARTIST)!!
        // getBoolean returns false when the key is absent, so a sheet without the flag shows the
        // go-to-artist entry.
        vm.setArtist(artist, args.getBoolean(ARG_FROM_ARTIST))
        binding.title.text = artist.name
        val like = addItem(R.string.main_menu_like) { vm.likeClick() }
        vm.isLiked.observe(viewLifecycleOwner) { like.setText(if (it) R.string.main_menu_unlike else R.string.main_menu_like) }
        addItem(R.string.main_menu_share) { vm.shareClick() }
        // The flag is read back from the view model, not the arguments, so both must agree after
        // setArtist.
        if (!vm.fromArtistFragment) addItem(R.string.main_menu_go_to_artist) { vm.goToArtistClick() }
    }

    companion object {
        private const val ARG_ARTIST = "ARG_ARTIST"
        private const val ARG_FROM_ARTIST = "ARG_FROM_ARTIST"

        fun newInstance(artist: Artist, fromArtistFragment: Boolean) = ArtistMenuSheet().apply {
            arguments = bundleOf(ARG_ARTIST to artist, ARG_FROM_ARTIST to fromArtistFragment)
        }
    }
}
