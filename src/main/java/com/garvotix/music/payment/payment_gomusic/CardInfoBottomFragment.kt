/*
 * Shows a bottom sheet dialog built from FragmentCardInfoBottomBinding whose one wired button,
 * bComplit, simply dismisses it.
 */
package com.garvotix.music.payment.payment_gomusic

import com.garvotix.music.R
import com.garvotix.music.core.standalone.baseUI.BindingBottomSheetFragment
import com.garvotix.music.databinding.FragmentCardInfoBottomBinding

class CardInfoBottomFragment : BindingBottomSheetFragment<FragmentCardInfoBottomBinding>(
    FragmentCardInfoBottomBinding::inflate
) {

    companion object {
        fun newInstance(): CardInfoBottomFragment {
            return CardInfoBottomFragment()
        }
    }

    /**
     * Keeps the base class setup before attaching the button listener.
     */
    override fun setupFragmentViews() {
        super.setupFragmentViews()
        setupButtons()
    }

    private fun setupButtons(){
        binding.bComplit.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Returning this style id gives the dialog BottomSheetDialog styling.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialog
    }

}
