/*
 * Bottom sheet that puts the track from its arguments on the activity-scoped
 * VmActivityMainAddToPlaylistMenu and lists that view model's playlists. Tapping a playlist asks
 * the view model to add the track and closes the sheet. The create button opens
 * RenamePlaylistDialog in create mode and also closes the sheet.
 */
package com.garvotix.music.core.ui.menu

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvotix.music.core.standalone.baseUI.BindingBottomSheetFragment
import com.garvotix.music.core.vm.VmActivityMainAddToPlaylistMenu
import com.garvotix.music.databinding.DialogAddToPlaylistBinding
import com.garvotix.music.mymusic.common.PlaylistsAdapter
import com.garvotix.music.track.model.Track
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/**
 * Add-to-playlist sheet (Navigation.showAddToPlaylistMenu): tap a playlist to add the track, or
 * create a new playlist for it.
 */
class AddToPlaylistSheet :
    BindingBottomSheetFragment<DialogAddToPlaylistBinding>(DialogAddToPlaylistBinding::inflate) {

    private val vm: VmActivityMainAddToPlaylistMenu by activityViewModel()

    override fun setupFragmentViews() {
        // addTo receives only the playlist, so the track has to be on the view model before any
        // row is tapped.
        vm.track = requireArguments().getParcelable(ARG_TRACK)
        val adapter = PlaylistsAdapter {
            vm.addTo(it)
            dismissAllowingStateLoss()
        }
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter
        vm.playlists.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }

    override fun listenButtonsClicks() {
        binding.cross.setOnClickListener { dismissAllowingStateLoss() }
        binding.buttonCreateNew.setOnClickListener {
            // Shown on the parent manager before dismissing, so the new dialog doesn't depend on
            // this sheet staying attached.
            RenamePlaylistDialog.newCreate().show(parentFragmentManager, RenamePlaylistDialog::class.java.name)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val ARG_TRACK = "ARG_TRACK"

        fun newInstance(track: Track) = AddToPlaylistSheet().apply { arguments = bundleOf(ARG_TRACK to track) }
    }
}
