package com.garvotix.music.bonusgb

import com.garvotix.music.R
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.extension.backStack
import com.garvotix.music.databinding.FragmentBonusRulesBinding

/**
 * The rules of the bonus promotion in a web view; the button and the cross go back to the bonus
 * screen.
 */
internal class BonusRulesFragment :
    BindingFragment<FragmentBonusRulesBinding>(FragmentBonusRulesBinding::inflate) {

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        binding.rulesWebView.loadUrl(FlavorConstants.serviceRulesLink)
        binding.bonusButton.setSingleTextStyle()
        binding.bonusButton.setButtonText(getString(R.string.alert_got_it))
    }

    override fun listenButtonsClicks() {
        super.listenButtonsClicks()
        binding.ivCross.setOnClickListener { backStack() }
        binding.bonusButton.setAction { backStack() }
    }
}
