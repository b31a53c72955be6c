package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.core.view.ViewCompat
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.garvotix.music.R
import com.garvotix.music.auth.ui.AuthActivity

/**
 * Shown when binding a phone to an account signed in elsewhere gave no result. Back is swallowed,
 * so the button starts sign-in again by phone.
 */
class AuthErrorFragment : Fragment(R.layout.standalone_fragment_auth_error) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requireViewById<Button>(view, R.id.btn_try_again).setOnClickListener {
            startActivity(Intent(requireContext(), AuthActivity::class.java))
            requireActivity().finish()
        }
    }

    companion object {
        fun getInstance(): Fragment = AuthErrorFragment()
    }
}
