package com.garvotix.music.core.ui.menu

import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.vm.PlaylistMenuViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Playlist menu (Navigation.showPlaylistMenu): download, share, rename, delete. */
class PlaylistMenuSheet : MenuSheet() {

    private val vm: PlaylistMenuViewModel by activityViewModel()

    override fun setupFragmentViews() {
        val playlist = requireArguments().getParcelable<UserPlaylist>(ARG_PLAYLIST)!!
        vm.playlist = playlist
        binding.title.text = playlist.name
        if (playlist.tracks.isNotEmpty()) addItem(R.string.main_menu_download) { vm.downloadClick() }
        addItem(R.string.main_menu_share) { vm.shareClick() }
        addItem(R.string.main_menu_rename) {
            RenamePlaylistDialog.newInstance(playlist).show(parentFragmentManager, RenamePlaylistDialog::class.java.name)
        }
        addItem(R.string.main_menu_delete_playlist) { vm.deleteClick() }
    }

    companion object {
        private const val ARG_PLAYLIST = "ARG_PLAYLIST"

        fun newInstance(playlist: UserPlaylist) = PlaylistMenuSheet().apply {
            arguments = bundleOf(ARG_PLAYLIST to playlist)
        }
    }
}
