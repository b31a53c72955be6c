/*
 * Shows a payment FAQ screen that logs analytics events and starts either a purchase or a restore
 * through PaymentGoMusicViewModel. Button clicks call into the view model. Its state flow is
 * collected in initObservable and turned into navigation, a loading-animation toggle or a result
 * dialog. The animation is toggled rather than set, so each LoadingRestore has to be followed by
 * exactly one SuccessRestore or ErrorRestore for it to end hidden. Error dialogs re-initialize the
 * view model and offer either a retry of the same action or a support chat.
 */
package com.garvotix.music.payment.payment_gomusic

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.State
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.extension.doubleBackStack
import com.garvotix.music.core.standalone.utils.extension.observeErrors
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.showDialog
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.util.ElteBexInitializationData
import com.garvotix.music.databinding.FragmentNewPaymentFaqBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.eltebex.chat_gui.chat.EltebexChatScreen

class NewPaymentFaqFragment : BindingFragment<FragmentNewPaymentFaqBinding>(FragmentNewPaymentFaqBinding::inflate) {

    internal val viewModel: PaymentGoMusicViewModel by viewModel()
    private val prefs: Prefs by inject()
    /**
     * Computed once, when the fragment is constructed, and never refreshed. It is true only when a
     * user with a subscription exists and hasTrialUsed is false; a missing user or subscription
     * gives false.
     */
    private val isTrial: Boolean = prefs.user?.userSubscription?.let { !it.hasTrialUsed } ?: false

    /**
     * Read lazily from the arguments set by newInstance. requireArguments throws if the fragment
     * was created without an arguments bundle.
     */
    private val isFromPayme by lazy { requireArguments().getBoolean(FROM_PAYME) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButton()
        setupRules()
        // Observation starts after the click listeners are set. It is bound to the view lifecycle,
        // so collection stops when the view is destroyed and starts again if it is recreated.
        initObservable()

        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.PAY_FLOW_SHOW_ANTISTRESS_INAPP_SCREEN_SA_GM,
            bundleOf(
                AnalyticsProperty.IS_TRIAL.type to isTrial,
                AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
                AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
            )
        )
    }

    private fun initObservable() {
        observeErrors(viewModel)
        viewModel.state
            .onEach {
                // Success leaves the payment flow by opening ActivityMain and finishing the host
                // activity. The restore states drive the animation and the dialogs. Any state not
                // listed, such as an initial one, is ignored.
                when (it) {
                    is State.Success -> {
                        startActivity(Intent(activity, ActivityMain::class.java))
                        activity?.finish()
                    }
                    is State.Error -> showError(subscriptionId = it.subscriptionId)
                    is State.UserCanceled -> setFragment(NewPaymentStepThreeFragment.newInstance())
                    is State.LoadingRestore -> changeAnimation()
                    is State.SuccessRestore -> successRestore()
                    is State.ErrorRestore -> showError(isRestoreError = true, subscriptionId = it.subscriptionId)
                    else -> {
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun setupButton() {
        binding.btnExit.setOnClickListener {
            Analytics.logEventToFirebase(
                FirebaseAnalyticEvent.PAY_FLOW_ANTISTRESS_CLOSE_INAPP_SCREEN_SA_GM,
                bundleOf(
                    AnalyticsProperty.IS_TRIAL.type to isTrial,
                    AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
                    AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
                )
            )
            startActivity(Intent(activity, ActivityMain::class.java))
            activity?.finish()
        }

        binding.btnNext.setTitleTypeface()
        binding.btnNext.setButtonText(R.string.profile_subscription_continue)
        binding.btnNext.setAction {
            Analytics.logEventToFirebase(
                FirebaseAnalyticEvent.PAY_FLOW_ANTISTRESS_SCREEN_MAIN_INAPP_BUTTON_SA_GM,
                bundleOf(
                    AnalyticsProperty.IS_TRIAL.type to isTrial,
                    AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
                    AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
                )
            )
            // Starts the store purchase only when the screen was not opened with the FROM_PAYME
            // flag and isKzTele2User is false. In every other case no purchase starts here, and
            // doubleBackStack navigates back instead.
            if (!isFromPayme && !viewModel.isKzTele2User()) {
                viewModel.queryProductsAndPurchase(requireActivity())
            } else {
                doubleBackStack()
            }
        }

        binding.tvRestore.setOnClickListener {
            // If monthlySubscriptionId is null, the tap does nothing, and no loading or error
            // state is emitted.
            viewModel.monthlySubscriptionId?.let { subscriptionId ->
                viewModel.restorePurchase(subscriptionId)
            }
        }
    }

    private fun setupRules() {
        binding.tvRules.setOnClickListener {
            setFragment(
                FragmentWebView.newInstance(
                    FlavorConstants.serviceRulesLink,
                    getString(R.string.about_terms)
                )
            )
        }
    }

    /**
     * Flips the loading state based on isAnimating. Starting from idle, the first call plays the
     * animation and shows its container. A second call cancels it and sets the container to GONE.
     * A duplicate LoadingRestore would therefore hide the loader while the restore is still
     * running.
     */
    private fun changeAnimation() {
        val isPlay = binding.animLoading.isAnimating

        if (isPlay) binding.animLoading.cancelAnimation()
        else binding.animLoading.playAnimation()

        binding.animationContainer.visibility = if (isPlay) View.GONE else View.VISIBLE
    }

    private fun successRestore() {
        // Turns off the animation that LoadingRestore started. Choosing the dialog action finishes
        // the activity rather than opening ActivityMain.
        changeAnimation()

        val title = getString(R.string.restore_is_ok)
        val message = getString(R.string.purchaze_info_in_settings)
        val action = getString(R.string.listen_music)

        showDialog(
            title = title,
            subtitle = message,
            actionPositive = action,
            actionNegative = null,
            icon = null,
            positiveBlock = {
                requireActivity().finish()
            }
        )
    }

    /**
     * The subscriptionId is captured, so Retry repeats the restore for the same id. For a purchase
     * error, Retry calls queryProductsAndPurchase again and the id is unused. The animation is
     * toggled only for restore errors, because only the restore path starts it.
     */
    private fun showError(subscriptionId: String, isRestoreError: Boolean = false) {
        if (isRestoreError) changeAnimation()
        binding.btnNext.hideLoadingState()
        // Resets the view model before the dialog is shown, so a retry starts from a fresh state
        // rather than the error state.
        viewModel.initialize()
        val title = if (isRestoreError) getString(R.string.restore_is_not) else getString(R.string.subscription_is_not_activated)
        val message = if (isRestoreError) getString(R.string.plz_retry_or_report) else getString(R.string.error_loading_data_subtitle)
        showDialog(
            title = title,
            subtitle = message,
            actionPositive = getString(R.string.label_load_error_retry),
            actionNegative = getString(R.string.report_an_error),
            icon = R.drawable.ic_warning,
            positiveBlock = {
                if (isRestoreError) viewModel.restorePurchase(subscriptionId)
                else viewModel.queryProductsAndPurchase(requireActivity())
            },
            negativeBlock = {
                setFragment(EltebexChatScreen.newInstance(ElteBexInitializationData.getChatConfig(requireContext())))
            })
    }

    companion object {
        /**
         * Stores the flag under FROM_PAYME, which isFromPayme reads. A fragment created any other
         * way has no arguments and fails at the first btnNext tap.
         */
        fun newInstance(isFromPayme: Boolean): NewPaymentFaqFragment {
            return NewPaymentFaqFragment().apply {
                arguments = bundleOf(
                    FROM_PAYME to isFromPayme
                )
            }
        }

        private const val FROM_PAYME = "FROM_PAYME"
    }
}
