/*
 * Runs the SMS-code step of adding a card: the arguments supply a card token, number and expiry, a
 * six-character code sent with the current token confirms the card, and a confirmed token goes to
 * PaymeViewModel. When the view model emits a result, the user is sent to ActivityMain. A resend
 * button asks for a new SMS, which replaces the token that later confirmations use. A shared
 * timer's state decides whether that button is enabled and what countdown text is shown.
 */
package com.garvotix.music.payment.payment_gomusic

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.garvotix.music.R
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.fragments.auth.timer.IManagerTimer
import com.garvotix.music.core.standalone.fragments.auth.timer.TimerState
import com.garvotix.music.core.standalone.utils.extension.backStack
import com.garvotix.music.core.standalone.utils.extension.hideKeyboard
import com.garvotix.music.core.standalone.utils.extension.observeErrors
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.showKeyboard
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.databinding.FragmentPaymeSmsVerifyBinding
import com.garvotix.payment.payme.api.callback.ConfirmCodeCallback
import com.garvotix.payment.payme.api.callback.VerifyCardCallback
import com.garvotix.payment.payme.api.task.ConfirmCodeTask
import com.garvotix.payment.payme.api.task.VerifyCardTask
import com.garvotix.payment.payme.model.Confirm
import com.garvotix.payment.payme.model.Result
import com.google.gson.Gson
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent

class PaymeSmsVerifyFragment : BindingFragment<FragmentPaymeSmsVerifyBinding>(FragmentPaymeSmsVerifyBinding::inflate),
    KoinComponent {

    /**
     * Shared countdown: setupTimer collects its state, and start() is called when the screen opens
     * and on each resend.
     */
    internal val timerManager: IManagerTimer by inject()
    private val viewModel: PaymeViewModel by viewModel()

    /**
     * Read lazily on first use; requireArguments() throws if the fragment was not built through
     * newInstance.
     */
    private val addCardToken: String? by lazy { requireArguments().getString(ADD_CARD_TOKEN) }
    private val cardNumber: String? by lazy { requireArguments().getString(CARD_NUMBER) }
    private val cardExpire: String? by lazy { requireArguments().getString(CARD_EXPIRE) }
    /**
     * Set to addCardToken in setupFragmentViews and replaced by each successful requestSms; verify
     * sends it, with null becoming an empty string.
     */
    private var currentCardToken: String? = ""
    private val prefs: Prefs by inject()

    override fun listenButtonsClicks() {
        binding.apply {
            etCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Runs after every edit, but only exactly six characters starts verification.
                // Typing the sixth digit sends the code; seven pasted characters do nothing. The
                // error text is hidden on every edit, including the clear done by the resend
                // button.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.toString().length == 6) {
                        hideKeyboard(etCode)
                        verify()
                        animationView.visibility = View.VISIBLE
                    }
                    tvError.visibility = View.GONE
                }
            })

            bCodeAgain.setOnClickListener {
                // Clearing fires the watcher with empty text, so it hides the error but sends
                // nothing.
                etCode.text?.clear()
                tvError.visibility = View.GONE
                // Restarting the timer lets the collector in setupTimer show the countdown and
                // disable this button while the state is Active.
                timerManager.start()
                requestSms()
            }

            ivBack.setOnClickListener {
                backStack()
            }

            ivCross.setOnClickListener {
                setFragment(NewPaymentStepThreeFragment.newInstance(true))
            }
        }
    }

    override fun setupFragmentViews() {
        // Must run before any verify, or the first confirmation would send an empty token.
        currentCardToken = addCardToken
        binding.rbvBlur.setOverlayColor(Color.parseColor("#1A223080"))
        // Stays disabled until the timer collector sees UnActive.
        setButtonEnabled(false)
        // Changes the soft input mode of the whole host activity window, not only this fragment.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        showKeyboard(binding.etCode)
        setupTimer()
        timerManager.start()
    }

    override fun addObservers() {
        // Any emitted value counts as success: a new ActivityMain is started and the current
        // activity is finished.
        viewModel.result.observe(viewLifecycleOwner) {
            startActivity(Intent(activity, ActivityMain::class.java))
            activity?.finish()
        }

        // View-model failures always show the generic message and hide the loading animation
        // started by the watcher.
        observeErrors(viewModel, false) {
            showError(getString(R.string.something_went_wrong_try_later))
            binding.animationView.visibility = View.GONE
        }
    }

    /**
     * Rebuilds a new rounded background on each call (25dp radius), primary colour when enabled
     * and secondary when disabled.
     */
    internal fun setButtonEnabled(isEnabled: Boolean) {
        val color = if (isEnabled) R.color.dark_standalone_color_primary
        else R.color.dark_standalone_color_secondary
        binding.bCodeAgain.background = GradientDrawable().apply {
            setColor(requireContext().getColor(color))
            cornerRadius = Dimens.dpToPx(25, requireContext())
        }
        binding.bCodeAgain.isEnabled = isEnabled
    }

    /**
     * Reads the code from the field at call time; a null code or token is sent as an empty string,
     * along with the language from Prefs.
     */
    private fun verify() {
        ConfirmCodeTask(
            "YOUR_PAYME_MERCHANT_ID",
            binding.etCode.text?.toString() ?: "",
            currentCardToken ?: "",
            prefs.language,
            object : ConfirmCodeCallback {
                override fun onSuccess(response: Result?) {
                    // A non-null result hands its token to the view model, whose result is
                    // observed in addObservers; a null result shows the generic error.
                    response?.let { viewModel.sendPaymentToken(it.token) } ?: run {
                        // The user may have left this screen while the request ran.
                        if (view == null) return
                        showError(getString(R.string.something_went_wrong_try_later))
                        binding.animationView.visibility = View.GONE
                    }
                }

                override fun onError(error: String?) {
                    // Touching binding after the view is destroyed would fail, so late callbacks
                    // return silently.
                    if (view == null) return
                    showPayMeError(error)
                    binding.animationView.visibility = View.GONE
                    // The field still holds six characters, so verification runs again only after
                    // an edit brings the text back to exactly six.
                    showKeyboard(binding.etCode)
                }
            }
        ).execute()
    }


    private fun requestSms() {
        // Asks for a new SMS using the card number and expiry from the arguments; the Confirm
        // value is ignored.
        VerifyCardTask(
            "YOUR_PAYME_MERCHANT_ID",
            14999.0,
            cardNumber,
            cardExpire,
            prefs.language,
            true,
            object : VerifyCardCallback {
                override fun onSuccess(confirm: Confirm?, token: String?) {
                    // A null token here makes the next verify send an empty string.
                    currentCardToken = token
                }

                override fun onError(error: String?) {
                    if (view == null) return
                    // Only the error text is shown; resending never starts the loading animation,
                    // so it is not hidden here.
                    showPayMeError(error)
                }
            }).execute()
    }

    /**
     * The error string is parsed into ConfirmCardError; null, empty or unparsable input yields no
     * code and the generic message. For example, a body whose error.code is -31101 maps to
     * code_expired, and -31103 maps to code_invalid.
     */
    private fun showPayMeError(error: String?) {
        val confirmError =
            try {
                Gson().fromJson(error ?: "", ConfirmCardError::class.java)
            } catch (e: Exception) {
                null
            }
        val code = confirmError?.error?.code
        showError(
            getString(
                when (code) {
                    CODE_EXPIRED -> R.string.code_expired
                    CODE_INVALID -> R.string.code_invalid
                    else -> R.string.something_went_wrong_try_later
                }
            )
        )
    }

    private fun showError(error: String) {
        binding.tvError.text = error
        binding.tvError.visibility = View.VISIBLE
    }

    private fun setupTimer() {
        // Collection runs only while the view is at least STARTED and restarts when it returns;
        // collectLatest drops work for a state once a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                timerManager.timerState.collectLatest { state ->
                    if (state is TimerState.Active) {
                        binding.tvCodeAgainTime.visibility = View.VISIBLE
                        binding.tvCodeAgainTime.text =
                            getString(R.string.request_code_via) + " ${state.time}"
                        setButtonEnabled(false)
                    } else if (state is TimerState.UnActive) {
                        binding.tvCodeAgainTime.visibility = View.GONE
                        setButtonEnabled(true)
                    }
                }
            }
        }
    }


    /**
     * Shape of the JSON error text passed to showPayMeError; only error.code is read.
     */
    data class ConfirmCardError(
        val jsonrpc: String?,
        val error: Error?,
    ) {
        data class Error(
            val message: String?,
            val code: Int?
        )
    }

    companion object {
        private const val ADD_CARD_TOKEN = "ADD_CARD_TOKEN"
        private const val CARD_NUMBER = "CARD_NUMBER"
        private const val CARD_EXPIRE = "CARD_EXPIRE"
        /**
         * Error codes compared in showPayMeError; any other code gives the generic message.
         */
        private const val CODE_INVALID = -31103
        private const val CODE_EXPIRED = -31101

        /**
         * The arguments bundle built here is the only source of the lazy fields; a null
         * addCardToken is stored as null, so currentCardToken starts null.
         */
        fun newInstance(
            cardNumber: String,
            cardExpire: String,
            addCardToken: String?
        ) = PaymeSmsVerifyFragment().apply {
            arguments = bundleOf(
                ADD_CARD_TOKEN to addCardToken,
                CARD_NUMBER to cardNumber,
                CARD_EXPIRE to cardExpire,
            )
        }
    }
}
