package com.garvotix.music.core.ui.menu

import androidx.core.os.bundleOf
import com.garvotix.music.R
import com.garvotix.music.app_entities.Selection
import com.garvotix.music.core.vm.SelectionMenuViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

/** Selection menu (Navigation.showSelectionMenu): share. */
class SelectionMenuSheet : MenuSheet() {

    private val vm: SelectionMenuViewModel by activityViewModel()

    override fun setupFragmentViews() {
        val selection = requireArguments().getParcelable<Selection>(ARG_SELECTION)!!
        vm.selection = selection
        binding.title.text = selection.name
        addItem(R.string.main_menu_share) { vm.shareClick() }
    }

    companion object {
        private const val ARG_SELECTION = "ARG_SELECTION"

        fun newInstance(selection: Selection) = SelectionMenuSheet().apply {
            arguments = bundleOf(ARG_SELECTION to selection)
        }
    }
}
