/*
 * Final screen of the purchase flow: its button, labelled with the listen-music string, starts
 * ActivityMain and finishes the host activity.
 */
package com.garvotix.music.core.standalone.fragments.pay.ui

import android.content.Intent
import com.garvotix.music.R
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.databinding.FragmentSubscribeSuccessfulBinding

/** "Subscription activated": the only way on is the main screen (back is swallowed by its host). */
class SubscribeSuccessfulFragment :
    BindingFragment<FragmentSubscribeSuccessfulBinding>(FragmentSubscribeSuccessfulBinding::inflate) {

    override fun listenButtonsClicks() {
        binding.btnNext.setButtonText(getString(R.string.listen_music))
        binding.btnNext.setAction {
            startActivity(Intent(activity, ActivityMain::class.java))
            // Finishing removes the host activity, so back from the main screen does not reach
            // this screen again.
            activity?.finish()
        }
    }

    companion object {
        fun getInstance() = SubscribeSuccessfulFragment()
    }
}
