/*
 * Shows a screen with an exit button that opens ActivityMain and a next button that moves to
 * PaymentGoMusicFragment. Its subtitle switches between two strings depending on whether the
 * stored user's subscription still has its trial unused.
 */
package com.garvotix.music.payment.payment_gomusic

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garvotix.music.R
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.databinding.FragmentFreeListenOverBinding
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class FreeListenOverFragment : BindingFragment<FragmentFreeListenOverBinding>(FragmentFreeListenOverBinding::inflate),
    KoinComponent {
    private val prefs: Prefs by inject()

    companion object {
        fun newInstance(): FreeListenOverFragment {
            return FreeListenOverFragment()
        }
    }

    /**
     * Evaluated once, when the fragment is constructed. It is true only when a user and
     * subscription exist and hasTrialUsed is false. A null user or subscription gives false, so
     * the plain keep_listening text shows.
     */
    private val isTrial = prefs.user?.userSubscription?.let { !it.hasTrialUsed } ?: false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding.btnExit.setOnClickListener {
            // The current activity is finished after ActivityMain starts, so Back does not return
            // to this screen.
            startActivity(Intent(activity, ActivityMain::class.java))
            activity?.finish()
        }

        binding.btnNext.setAction {
            setFragment(PaymentGoMusicFragment.newInstance())
        }
        binding.btnNext.setButtonText(getString(R.string.great))

        binding.subTitle.text = getString(if (isTrial)R.string.keep_listening_trial else R.string.keep_listening)
    }
}
