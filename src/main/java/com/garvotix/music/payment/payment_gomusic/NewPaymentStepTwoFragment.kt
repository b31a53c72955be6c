/*
 * Shows a subscription step screen and drives the purchase and restore flows through
 * PaymentGoMusicViewModel. The continue button either starts a product query and purchase, or
 * opens PaymeAddCardFragment, depending on the operator and remote config checks. Changes in the
 * view model's state flow move the user on: success opens ActivityMain, cancel moves to
 * NewPaymentStepThreeFragment, and restore states toggle a loading animation and show dialogs.
 * Another screen can also start the purchase by posting a fragment result under
 * RESULT_START_GOOGLE_PAY. The view model is initialized on every onStart and again after each
 * error.
 */
package com.garvotix.music.payment.payment_gomusic

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.State
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.AppConfig
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.showDialog
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.core.util.ElteBexInitializationData
import com.garvotix.music.databinding.FragmentNewPaymentStepTwoBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.eltebex.chat_gui.chat.EltebexChatScreen

class NewPaymentStepTwoFragment : BindingFragment<FragmentNewPaymentStepTwoBinding>(
    FragmentNewPaymentStepTwoBinding::inflate
) {
    companion object {
        /**
         * Key for the fragment result listener; its bundle is ignored and any result under this
         * key only triggers queryProductsAndPurchase.
         */
        private const val RESULT_START_GOOGLE_PAY = "RESULT_START_GOOGLE_PAY"
        fun newInstance(): NewPaymentStepTwoFragment {
            return NewPaymentStepTwoFragment()
        }
    }

    private val viewModel: PaymentGoMusicViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setupView()
        initObservable()
        Analytics.logEventToFirebase(FirebaseAnalyticEvent.PAY_FLOW_SHOW_TRIAL_SCREEN_SA_GM)
        // Registered on each view creation and removed in onDestroyView, so results posted after
        // the view is gone don't start a purchase.
        setFragmentResultListener(RESULT_START_GOOGLE_PAY) { _, _ ->
            viewModel.queryProductsAndPurchase(requireActivity())
        }
    }

    override fun onDestroyView() {
        clearFragmentResultListener(RESULT_START_GOOGLE_PAY)
        super.onDestroyView()
    }

    private fun initObservable() {
        with(viewModel) {
            // Collected in the view lifecycle scope, so collection stops with the view and a new
            // collector starts each time the view is recreated.
            state.onEach {
                when (it) {
                    is State.Success -> {
                        // Finishing the host activity after starting ActivityMain keeps the
                        // payment screens off the back stack.
                        startActivity(Intent(activity, ActivityMain::class.java))
                        activity?.finish()
                    }
                    is State.Error -> showError(it.subscriptionId)
                    is State.UserCanceled -> {
                        Analytics.logEventToFirebase(FirebaseAnalyticEvent.USER_CANSELED)
                        setFragment(this@NewPaymentStepTwoFragment, NewPaymentStepThreeFragment.newInstance())
                    }
                    is State.LoadingRestore -> binding.changeAnimation()
                    is State.SuccessRestore -> successRestore()
                    is State.ErrorRestore -> showError(it.subscriptionId, true)
                    else -> {}
                }
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    private fun FragmentNewPaymentStepTwoBinding.setupView() {
        btnExit.setOnClickListener {
            Analytics.logEventToFirebase(FirebaseAnalyticEvent.PAY_FLOW_TRIAL_SCREEN_CLOSE_SA_GM)
            startActivity(Intent(activity, ActivityMain::class.java))
            activity?.finish()
        }
        btnNext.setTitleTypeface()
        btnNext.setButtonText(R.string.profile_subscription_continue)
        btnNext.setAction {
            // The Kz Tele2 check comes first, so those users go straight to purchase even when
            // Payme is available; the main button event is logged only in the last branch.
            if (AppConfig.isGoMusic() && viewModel.isKzTele2User()) {
                viewModel.queryProductsAndPurchase(requireActivity())
            } else if (AppConfig.isGoMusic() && RemoteConfig.isPaymeAvailable()) {
                setFragment(this@NewPaymentStepTwoFragment, PaymeAddCardFragment.newInstance())
            } else {
                Analytics.logEventToFirebase(FirebaseAnalyticEvent.PAY_FLOW_TRIAL_SCREEN_MAIN_BUTTON_SA_GM)
                viewModel.queryProductsAndPurchase(requireActivity())
            }
        }

        // The Kz Tele2 check picks the zero_tenge image; every other user gets zero_som.
        ivZeroImage.setImageResource(
            if (viewModel.isKzTele2User())
                R.drawable.zero_tenge_payment
            else R.drawable.zero_som_payment
        )
        tvRules.setOnClickListener {
            setFragment(
                this@NewPaymentStepTwoFragment,
                FragmentWebView.newInstance(FlavorConstants.serviceRulesLink, getString(R.string.about_terms))
            )
        }

        // Both card icons are shown only when Payme is available; the two lines state the same
        // condition in opposite order.
        ivHumoCard.visibility = if (RemoteConfig.isPaymeAvailable()) View.VISIBLE else View.GONE
        ivUzcard.visibility = if (!RemoteConfig.isPaymeAvailable()) View.GONE else View.VISIBLE

        if (RemoteConfig.isPaymeAvailable()) {
            subsSumm.text = getString(R.string.start_listen_by_payme)
            ivGooglePay.setImageResource(R.drawable.ic_google_pay)
        } else {
            subsSumm.text = getString(R.string.start_listen_in_google)
            ivGooglePay.setImageResource(R.drawable.ic_google_play_logo)
        }
        tvRestore.setOnClickListener {
            // When monthlySubscriptionId is null the click does nothing, and no loading or error
            // state is shown.
            viewModel.monthlySubscriptionId?.let { it1 -> viewModel.restorePurchase(it1) }
        }
    }

    /**
     * Reads isAnimating before changing it: a running animation is cancelled and its container
     * hidden, and an idle one is played and shown.
     */
    private fun FragmentNewPaymentStepTwoBinding.changeAnimation() {
        val isActive = animLoading.isAnimating
        if (isActive) animLoading.cancelAnimation()
        else animLoading.playAnimation()
        animationContainer.visibility = if (isActive) View.GONE else View.VISIBLE
    }

    private fun successRestore() {
        binding.changeAnimation()
        // Dismissing this dialog through its button finishes the activity, without opening
        // ActivityMain as purchase success does.
        showDialog(
            getString(R.string.restore_is_ok),
            getString(R.string.purchaze_info_in_settings),
            getString(R.string.listen_music),
            btnSubtitle = null,
            illustration = null,
            block = { requireActivity().finish() }
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, not only once, so the view model state is
        // refreshed each time.
        viewModel.initialize()
    }

    /**
     * Resets the button loading state and reinitializes the view model before the dialog opens.
     * Its retry button repeats the failed operation: restorePurchase with the same subscriptionId
     * for restore errors, and otherwise a new product query and purchase. The secondary button
     * opens the support chat screen.
     */
    private fun showError(subscriptionId: String, isRestoreError: Boolean = false) = binding.run {
        if (isRestoreError) changeAnimation()
        btnNext.hideLoadingState()
        viewModel.initialize()
        showDialog(
            title = if (isRestoreError) getString(R.string.restore_is_not) else getString(R.string.subscription_is_not_activated),
            subtitle = if (isRestoreError) getString(R.string.plz_retry_or_report) else getString(R.string.error_loading_data_subtitle),
            btnTitle = getString(R.string.label_load_error_retry),
            btnSubtitle = getString(R.string.report_an_error),
            illustration = R.drawable.ic_warning,
            actionSubtitle = {
                setFragment(this@NewPaymentStepTwoFragment, EltebexChatScreen.newInstance(ElteBexInitializationData.getChatConfig(requireContext())))
            },
            block = {
                if (isRestoreError) viewModel.restorePurchase(subscriptionId)
                else viewModel.queryProductsAndPurchase(requireActivity())
            }
        )
    }
}
