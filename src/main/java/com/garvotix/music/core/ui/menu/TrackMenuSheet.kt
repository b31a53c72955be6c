package com.garvotix.music.core.ui.menu

import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.vm.MainTrackMenuViewModel
import com.garvotix.music.track.model.Track
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Track menu (Navigation.showTrackMenu and the player's menu button). The view model lives in the
 * activity, so an action started here finishes after the sheet closes.
 */
class TrackMenuSheet : MenuSheet() {

    private val vm: MainTrackMenuViewModel by activityViewModel()

    override fun setupFragmentViews() {
        val args = requireArguments()
        val track = args.getParcelable<Track>(ARG_TRACK)!!
        val playlist = args.getParcelable<UserPlaylist>(ARG_PLAYLIST)
        vm.setTrack(track, playlist)
        binding.title.text = getString(R.string.main_menu_title_format, track.name, track.peoplesAsString)
        val like = addItem(R.string.main_menu_like) { vm.likeClick() }
        vm.isLiked.observe(viewLifecycleOwner) { like.setText(if (it) R.string.main_menu_unlike else R.string.main_menu_like) }
        val download = addItem(R.string.main_menu_download) { vm.downloadClick() }
        vm.isDownloaded.observe(viewLifecycleOwner) {
            download.setText(if (it) R.string.main_menu_remove_download else R.string.main_menu_download)
        }
        addItem(R.string.main_menu_add_to_playlist) { vm.addToPlaylistClick() }
        addItem(R.string.main_menu_share) { vm.shareClick() }
        if (track.albumId != null) addItem(R.string.main_menu_go_to_album) { vm.goToAlbumClick() }
        if (track.artists.isNotEmpty()) addItem(R.string.main_menu_go_to_artist) { vm.goToArtistClick() }
        if (playlist != null) addItem(R.string.main_menu_delete_from_playlist) { vm.deleteFromPlaylistClick() }
    }

    companion object {
        private const val ARG_TRACK = "ARG_TRACK"
        private const val ARG_PLAYLIST = "ARG_PLAYLIST"

        fun newInstance(track: Track, playlist: UserPlaylist?) = TrackMenuSheet().apply {
            arguments = bundleOf(ARG_TRACK to track, ARG_PLAYLIST to playlist)
        }
    }
}
