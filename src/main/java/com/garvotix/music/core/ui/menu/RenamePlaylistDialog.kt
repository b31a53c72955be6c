package com.garvotix.music.core.ui.menu

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.garvotix.music.R
import com.garvotix.music.app_entities.UserPlaylist
import com.garvotix.music.core.standalone.baseUI.BindingDialogFragment
import com.garvotix.music.core.vm.PlaylistMenuViewModel
import com.garvotix.music.core.vm.VmActivityMainAddToPlaylistMenu
import com.garvotix.music.databinding.DialogRenamePlaylistBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Name entry for a playlist: renames the given playlist, or (without one) creates a new playlist
 * and adds the add-to-playlist sheet's track to it. A blank name is refused with [error] shown.
 */
class RenamePlaylistDialog : BindingDialogFragment<DialogRenamePlaylistBinding>(DialogRenamePlaylistBinding::inflate) {

    private val renameVm: PlaylistMenuViewModel by activityViewModel()
    private val createVm: VmActivityMainAddToPlaylistMenu by activityViewModel()

    private val playlist: UserPlaylist? get() = requireArguments().getParcelable(ARG_PLAYLIST)

    override fun setupFragmentViews() {
        val p = playlist
        if (p == null) {
            binding.title.setText(R.string.main_create_playlist)
            binding.buttonAction.setText(R.string.main_create)
        } else {
            binding.edittext.setText(p.name)
        }
    }

    override fun listenButtonsClicks() {
        binding.cross.setOnClickListener { dismissAllowingStateLoss() }
        binding.buttonAction.setOnClickListener {
            val name = binding.edittext.text.toString()
            val p = playlist
            if (p == null) createVm.createAndAdd(name) else {
                renameVm.playlist = p
                renameVm.rename(name)
            }
            val refused = (if (p == null) createVm.emptyNameError.value else renameVm.emptyNameError.value) == true
            binding.error.isVisible = refused
            if (!refused) dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val ARG_PLAYLIST = "ARG_PLAYLIST"

        fun newInstance(playlist: UserPlaylist) = RenamePlaylistDialog().apply {
            arguments = bundleOf(ARG_PLAYLIST to playlist)
        }

        fun newCreate() = RenamePlaylistDialog().apply { arguments = bundleOf() }
    }
}
