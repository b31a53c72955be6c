/*
 * Shows the number that is about to call with the code, then passes its three arguments unchanged
 * to EnterCodeFragment. The arguments come only from getInstance; an instance built with the bare
 * constructor makes requireArguments throw.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.core.view.ViewCompat
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.garvotix.music.R
import com.garvotix.music.core.standalone.utils.enums.AuthType
import com.garvotix.music.core.standalone.utils.enums.State
import com.garvotix.music.core.standalone.utils.extension.setFragment

/**
 * Tells that the code comes as a call (the last digits of the calling number), then opens code
 * entry. Back is swallowed by the auth activity, so the button is the way on.
 */
class CallCodeInfoFragment : Fragment(R.layout.standalone_fragment_call_code_info) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A missing phone becomes an empty string and is displayed as a lone "+".
        val phone = args.getString(ARG_PHONE).orEmpty()
        ViewCompat.requireViewById<TextView>(view, R.id.tv_call_info).text = getString(R.string.auth_call_code_info, "+$phone")
        ViewCompat.requireViewById<Button>(view, R.id.btn_continue).setOnClickListener {
            // State and AuthType are read back as Serializable extras, and the casts throw if
            // either is missing from the bundle.
            setFragment(
                EnterCodeFragment.getInstance(
                    phone,
                    args.getSerializable(ARG_STATE) as State,
                    args.getSerializable(ARG_AUTH_TYPE) as AuthType
                )
            )
        }
    }

    companion object {
        private const val ARG_PHONE = "PHONE"
        private const val ARG_STATE = "STATE"
        private const val ARG_AUTH_TYPE = "AUTH_TYPE"

        fun getInstance(phone: String, state: State, authType: AuthType): Fragment =
            CallCodeInfoFragment().apply {
                // The values live in the arguments bundle, so they survive fragment re-creation.
                arguments = bundleOf(ARG_PHONE to phone, ARG_STATE to state, ARG_AUTH_TYPE to authType)
            }
    }
}
