/*
 * The code-entry screen, wired to EnterCodeViewModel. The confirm button and the keyboard's Done
 * action both call checkCode, and resend calls sendCodeAgain. Timer, loading, error and signed-in
 * state are collected in the view lifecycle scope, so collection stops when the view is destroyed.
 * When signedIn becomes true a local broadcast is sent, and the auth activity decides where to go
 * next.
 */
package com.garvotix.music.core.standalone.fragments.auth.ui

import androidx.core.view.ViewCompat
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.R
import com.garvotix.music.auth.ui.AuthActivity
import com.garvotix.music.core.standalone.fragments.auth.timer.TimerState
import com.garvotix.music.core.standalone.fragments.auth.vm.EnterCodeViewModel
import com.garvotix.music.core.standalone.utils.enums.AuthType
import com.garvotix.music.core.standalone.utils.enums.State
import com.garvotix.music.core.standalone.utils.extension.backStack
import com.garvotix.music.core.standalone.utils.extension.hideKeyboard
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * SMS code entry. Opening it starts the 45 s resend countdown; a right code signs in and asks the
 * auth activity to route the signed-in user.
 */
class EnterCodeFragment : Fragment(R.layout.standalone_fragment_enter_code) {

    /**
     * Scoped to this fragment, so loading and error start fresh for a new fragment, while the
     * countdown lives in the single IManagerTimer.
     */
    private val viewModel: EnterCodeViewModel by viewModel()

    private val phone: String by lazy { requireArguments().getString(ARG_PHONE).orEmpty() }
    /**
     * The cast throws if the fragment was built without getInstance. Being lazy, it is read only
     * once the arguments are set.
     */
    private val authType: AuthType by lazy { requireArguments().getSerializable(ARG_AUTH_TYPE) as AuthType }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val code = ViewCompat.requireViewById<EditText>(view, R.id.et_code)
        val error = ViewCompat.requireViewById<TextView>(view, R.id.tv_error)
        val confirm = ViewCompat.requireViewById<Button>(view, R.id.btn_confirm)
        val sendAgain = ViewCompat.requireViewById<Button>(view, R.id.btn_send_again)

        ViewCompat.requireViewById<Toolbar>(view, R.id.toolbar).setNavigationOnClickListener { backStack() }
        ViewCompat.requireViewById<TextView>(view, R.id.tv_code_sent).text = getString(R.string.auth_code_sent_to, "+$phone")
        // This runs on every view creation, including rotation. Returning to the screen for the
        // same number keeps the time left, because startTimer restarts only for another number.
        viewModel.startTimer(phone)

        // The button and the keyboard action share this lambda, so both trim the input and hide
        // the keyboard before checking. A second submit during loading is dropped by the view
        // model.
        val submit = {
            hideKeyboard(code)
            viewModel.checkCode(phone, code.text.toString().trim(), authType)
        }
        confirm.setOnClickListener { submit() }
        code.setOnEditorActionListener { _, actionId, _ ->
            (actionId == EditorInfo.IME_ACTION_DONE).also { if (it) submit() }
        }
        sendAgain.setOnClickListener { viewModel.sendCodeAgain(phone) }

        // Any state that is not Active, such as Idle or UnActive, enables resend. While Active,
        // resend is disabled and the label shows the remaining mm:ss.
        viewModel.timerState.onEach { state ->
            when (state) {
                is TimerState.Active -> {
                    sendAgain.isEnabled = false
                    sendAgain.text = getString(R.string.auth_send_code_again_in, state.time)
                }
                else -> {
                    sendAgain.isEnabled = true
                    sendAgain.text = getString(R.string.auth_send_code_again)
                }
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        // Checking and resending share loading, so confirm is disabled during either request.
        viewModel.loading.onEach { confirm.isEnabled = !it }.launchIn(viewLifecycleOwner.lifecycleScope)
        // A null error clears the text.
        viewModel.error.onEach { error.text = it.orEmpty() }.launchIn(viewLifecycleOwner.lifecycleScope)
        // The StateFlow starts at false, so nothing is broadcast until checkCode succeeds.
        viewModel.signedIn.onEach { signedIn ->
            if (signedIn) {
                // Only receivers registered with LocalBroadcastManager in this process receive the
                // intent.
                LocalBroadcastManager.getInstance(requireContext())
                    .sendBroadcast(Intent(AuthActivity.ACTION_NAVIGATE_AUTH_FURTHER))
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        private const val ARG_PHONE = "PHONE"
        private const val ARG_STATE = "STATE"
        private const val ARG_AUTH_TYPE = "AUTH_TYPE"

        fun getInstance(phone: String, state: State, authType: AuthType): Fragment =
            EnterCodeFragment().apply {
                arguments = bundleOf(ARG_PHONE to phone, ARG_STATE to state, ARG_AUTH_TYPE to authType)
            }
    }
}
