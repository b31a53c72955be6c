/*
 * Collects a bank card number and expiry date for Payme and checks them with a verify-card
 * request. Input masks format both fields as the user types, and the add button starts the request
 * while showing a loading state. On success the stripped number, the expiry and the returned token
 * go to the SMS verification screen. On failure the raw error is logged to analytics and parsed
 * into a message shown under the fields. Any edit hides that message again, and the Google Pay
 * link hands control back to the previous screen through a fragment result.
 */
package com.garvotix.music.payment.payment_gomusic

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResult
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.extension.backStack
import com.garvotix.music.core.standalone.utils.extension.hideKeyboard
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.showKeyboard
import com.garvotix.music.core.standalone.utils.extension.hideProgress
import com.garvotix.music.core.standalone.utils.extension.showProgress
import com.garvotix.music.core.util.BalloonUtils
import com.garvotix.music.core.util.Dimens
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.databinding.FragmentPaymeAddCardBinding
import com.garvotix.payment.payme.api.callback.VerifyCardCallback
import com.garvotix.payment.payme.api.task.VerifyCardTask
import com.garvotix.payment.payme.model.Confirm
import com.garvotix.payment.payme.utils.PaycomSandBox
import com.google.gson.Gson
import com.skydoves.balloon.Balloon
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser
import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

class PaymeAddCardFragment : BindingFragment<FragmentPaymeAddCardBinding>(
    FragmentPaymeAddCardBinding::inflate
), KoinComponent {

    /**
     * Supplies the language that is sent with the verify-card request.
     */
    private val prefs: Prefs by inject()

    /**
     * Lazy because the balloon needs the context, which exists only once the fragment is
     * attached. Its first use is in a click handler, after that point. It is tied to the
     * fragment, not to one view, so it still shows when the view is made again.
     */
    private val popup: Balloon by lazy {
        BalloonUtils.createBalloon(
            requireContext(),
            this,
            getString(R.string.card_details_safe),
            requireContext().getColor(R.color.dark_standalone_color_white)
        )
    }

    override fun listenButtonsClicks() {
        binding.run {
            // Replaces this screen with the step-three screen rather than popping back.
            ivCross.setOnClickListener {
                setFragment(this@PaymeAddCardFragment, NewPaymentStepThreeFragment.newInstance(true))
            }
            ivBack.setOnClickListener { backStack(this@PaymeAddCardFragment) }

            // Any edit to either field hides the message from the last failed request, so a stale
            // error never sits next to new input.
            etCardNumber.doAfterTextChanged { tvError.visibility = View.GONE }
            etCardPeriod.doAfterTextChanged { tvError.visibility = View.GONE }

            ivQuestion.setOnClickListener {
                // The focused field is captured once, so the dismiss listener below reopens the
                // keyboard on that same field. If neither field has focus it is null, and the
                // keyboard is left alone on both show and dismiss.
                val editText = if (etCardNumber.isFocused) {
                    etCardNumber
                } else if (etCardPeriod.isFocused) {
                    etCardPeriod
                } else null

                editText?.let {
                    hideKeyboard(this@PaymeAddCardFragment, it)
                }
                popup.showAlignTop(ivQuestion)

                // Bring the keyboard back to the field that had focus before the hint was shown
                popup.setOnBalloonDismissListener {
                    editText?.let { showKeyboard(this@PaymeAddCardFragment, it) }
                }
            }

            bAdd.setOnClickListener {
                // The loading state is switched on before the request starts, and both callbacks
                // switch it off. If the view is gone by then, a recreated view starts in the
                // normal state through setupFragmentViews.
                setButtonLoading(true)
                verify()
            }

            tvGoToGooglePay.setOnClickListener {
                // The empty bundle carries no data: the result key on its own is the signal to
                // whoever listens for it. This screen is then popped.
                setFragmentResult(RESULT_START_GOOGLE_PAY, bundleOf())
                backStack(this@PaymeAddCardFragment)
            }
        }
    }

    override fun setupFragmentViews() {
        binding.run {
            setButtonLoading(false)

            // The standard card mask groups digits with spaces, and the terminated mask accepts no
            // input beyond its last slot.
            val cardNumberMask = MaskImpl.createTerminated(PredefinedSlots.CARD_NUMBER_STANDARD)
            MaskFormatWatcher(cardNumberMask).installOn(etCardNumber)

            // Each underscore in the pattern is one digit slot, so typing 1225 shows "12 / 25".
            // verify strips the spaces and the slash to get "1225" again.
            val cardPeriodMask = MaskImpl.createTerminated(
                UnderscoreDigitSlotsParser().parseSlots(PATTERN_DATE_CARD)
            )
            MaskFormatWatcher(cardPeriodMask).installOn(etCardPeriod)

            // Keeps the keyboard visible and pans the window instead of resizing it. This sets the
            // host activity's window, not a setting that belongs to this fragment alone.
            activity?.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            )
            showKeyboard(this@PaymeAddCardFragment, etCardNumber)
        }
    }

    /**
     * When true, shows progress text on a flat secondary-colour background. When false, restores
     * the add label on a left-to-right gradient. Both states use a 25dp corner radius and need the
     * binding, so this can only run while the view exists.
     */
    private fun setButtonLoading(isShow: Boolean) {
        binding.run {

            val btnAdd = this.bAdd

            if (isShow) {
                val loadingText = getString(R.string.profile_subscription_just_moment)
                btnAdd.showProgress(loadingText)

                val grd = GradientDrawable()
                grd.setColor(requireContext().getColor(R.color.dark_standalone_color_secondary))
                grd.cornerRadius =
                    Dimens.dpToPx(
                        25,
                        requireContext()
                    )
                btnAdd.background = grd

            } else {
                val normalText = getString(R.string.add)
                btnAdd.hideProgress(normalText)

                val grd = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        ContextCompat.getColor(requireContext(), R.color.light_standalone_color_primary),
                        ContextCompat.getColor(requireContext(), R.color.light_standalone_color_payment_button_gradient_end)
                    )
                )

                grd.cornerRadius =
                    Dimens.dpToPx(
                        25,
                        requireContext()
                    )
                btnAdd.background = grd
            }
        }
    }

    private fun verify() {
        binding.let {
            // Removes the mask's spaces, so "8600 1234 5678 9012" becomes "8600123456789012".
            val numberCard = it.etCardNumber.text.toString().replace(" ", "")
            val expire = it.etCardPeriod.text.toString().replace(" ", "").replace("/", "")

            // Uses the remote-config URL, and the fixed default only when that value is empty.
            PaycomSandBox.setPayMeUrl(RemoteConfig.payMeUrl.ifEmpty { "https://checkout.paycom.uz/api" })

            // The outcome arrives only through the callback object passed as the last argument.
            // execute() starts the request.
            VerifyCardTask(
                "YOUR_PAYME_MERCHANT_ID",
                14999.0,
                numberCard,
                expire,
                prefs.language,
                true,
                object : VerifyCardCallback {
                    override fun onSuccess(confirm: Confirm, token: String) {
                        // The user may have left this screen while the request ran.
                        if (view == null) return
                        // The next screen gets the digits-only number and expiry that were sent,
                        // plus the token returned by the request.
                        setFragment(
                            this@PaymeAddCardFragment,
                            PaymeSmsVerifyFragment.newInstance(
                                numberCard, expire, token
                            )
                        )
                        // Reset after navigating, so the button is not left in its loading state
                        // if the user comes back to this view.
                        setButtonLoading(false)
                    }

                    override fun onError(error: String) {
                        if (view == null) return
                        // The unparsed error string is logged as the error code before any
                        // parsing.
                        Analytics.logEventToFirebase(
                            event = FirebaseAnalyticEvent.PAY_FLOW_PAYMENT_ERROR,
                            eventValue = bundleOf(AnalyticsProperty.ERROR_CODE.type to error)
                        )

                        showError(error)
                        setButtonLoading(false)
                    }
                }).execute()
        }

    }

    /**
     * Parses the error body into VerifyCardError. Null input becomes an empty string, which Gson
     * returns as null, and malformed JSON is caught and also becomes null. Either way the generic
     * unavailable message is shown. For example, a body whose error.code is -31301 selects the
     * card-not-exists text.
     */
    private fun showError(jsonError: String?) {
        val error: VerifyCardError? =
            try {
                Gson().fromJson(jsonError ?: "", VerifyCardError::class.java)
            } catch (exp: Exception) {
                null
            }

        // Only the numeric code picks the text. The server's message and data fields are ignored.
        val errorText = when (error?.error?.code) {
            INVALID_CARD_NUMBER -> {
                getString(R.string.invalid_card_number)
            }

            CARD_NOT_EXISTS -> {
                getString(R.string.card_doesnt_exit)
            }

            else -> {
                getString(R.string.payme_unavailable)
            }
        }

        paymentErrorViaBankCard(errorText)
    }

    private fun paymentErrorViaBankCard(paymentTextError: String) {
        binding.run {
            tvError.text = paymentTextError
            tvError.visibility = View.VISIBLE
        }
    }

    companion object {
        fun newInstance(): PaymeAddCardFragment {
            return PaymeAddCardFragment()
        }

        private const val INVALID_CARD_NUMBER = -31300
        private const val CARD_NOT_EXISTS = -31301
        private const val PATTERN_DATE_CARD = "__ / __"
        const val RESULT_START_GOOGLE_PAY = "RESULT_START_GOOGLE_PAY"
    }

    /**
     * Mirrors the JSON-RPC error body. Every field is nullable, so missing keys parse as null
     * instead of failing, and the when above falls through to its else branch.
     */
    data class VerifyCardError(
        val jsonrpc: String?,
        val error: Error?
    ) {
        data class Error(
            val message: String?,
            val code: Int?,
            val data: String?
        )
    }
}
