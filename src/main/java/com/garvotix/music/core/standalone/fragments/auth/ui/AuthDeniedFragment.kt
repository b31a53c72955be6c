/*
 * A static screen with one button that starts onboarding and finishes the current activity, so the
 * auth flow is not left beneath it.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.core.view.ViewCompat
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.garvotix.music.R
import com.garvotix.music.onboarding.OnBoardingActivity

/**
 * The server refused to send a code to this number. Like back, the button returns to onboarding.
 */
class AuthDeniedFragment : Fragment(R.layout.standalone_fragment_auth_denied) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if btn_ok is missing from the layout, instead of returning null.
        ViewCompat.requireViewById<Button>(view, R.id.btn_ok).setOnClickListener {
            startActivity(Intent(requireContext().applicationContext, OnBoardingActivity::class.java))
            // Finishing after startActivity removes this activity, so back from onboarding does
            // not return here.
            requireActivity().finish()
        }
    }

    companion object {
        fun newInstance(): Fragment = AuthDeniedFragment()
    }
}
