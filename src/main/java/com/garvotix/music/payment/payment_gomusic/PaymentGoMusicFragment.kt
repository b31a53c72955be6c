/*
 * Runs the first payment screen of the subscription flow: it sets up the buttons, the rules link
 * and analytics, then renders each state that PaymentViewModel emits. onViewCreated wires the
 * views, calls initialize on the view model and then collects its state flow for as long as the
 * view lives. States switch the button's loading indicator, the restore animation, error dialogs,
 * or navigation to ActivityMain. Restore uses the subscription picked in initSubscriptions, while
 * each error dialog retries with the id carried by the error state.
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
import com.garvotix.music.app_entities.user.AvailableSubscription
import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.IState
import com.garvotix.music.core.data.State
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.showDialog
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.core.util.ElteBexInitializationData
import com.garvotix.music.databinding.FragmentPaymentGoMusicBinding
import com.garvotix.music.payment.PaymentViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.eltebex.chat_gui.chat.EltebexChatScreen

class PaymentGoMusicFragment :
    BindingFragment<FragmentPaymentGoMusicBinding>(FragmentPaymentGoMusicBinding::inflate) {

    companion object {
        fun newInstance() = PaymentGoMusicFragment()
    }

    private val paymentViewModel by viewModel<PaymentViewModel>()
    private val prefs: Prefs by inject()

    // True only when the user has a subscription whose trial has not been used yet
    private val isTrial: Boolean =
        prefs.user?.userSubscription?.hasTrialUsed == false

    /**
     * initialize is called before the observers start collecting, and the start event logs the
     * trial flag, partner id and access state name, which is null when there is no user. The
     * payment logos are hidden whenever remote config reports Payme as unavailable.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initButtons()
        initRules()
        paymentViewModel.initialize()
        initObservers()
        Analytics.logEventToFirebase(
            FirebaseAnalyticEvent.PAY_FLOW_PAYMENT_START_SA_GM,
            bundleOf(
                AnalyticsProperty.IS_TRIAL.type to isTrial,
                AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
                AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
            )
        )
        binding.llPaymentLogos.visibility =
            if (!RemoteConfig.isPaymeAvailable()) View.GONE else View.VISIBLE
    }

    private fun initObservers() {
        // Collection is bound to the view lifecycle scope, so it stops when the view is destroyed;
        // each emission goes to setState.
        paymentViewModel.state.onEach(::setState).launchIn(viewLifecycleOwner.lifecycleScope)
    }

    private fun setState(state: State<out IState>) {
        // Init only acts when it carries a user. Success opens ActivityMain and finishes the
        // current activity. Loading only shows the spinner on btnNext, and any state not listed is
        // ignored.
        when (state) {
            is State.Init -> state.user?.let {
                initSubscriptions(
                    it.userSubscription.hasTrialUsed,
                    it.availableSubscriptions
                )
            }
            is State.Success -> {
                startActivity(Intent(activity, ActivityMain::class.java))
                activity?.finish()
            }
            is State.Error -> showError(state.subscriptionId)
            is State.Loading -> binding.btnNext.showLoadingState()

            is State.LoadingRestore -> changeAnimation()
            is State.SuccessRestore -> successRestore()
            is State.ErrorRestore -> showError(state.subscriptionId, true)
            else -> Unit
        }
    }

    /**
     * The toggle here stops the animation that LoadingRestore started. The dialog's primary button
     * finishes the activity without opening ActivityMain.
     */
    private fun successRestore() {
        changeAnimation()
        showDialog(
            getString(R.string.restore_is_ok),
            getString(R.string.purchaze_info_in_settings),
            getString(R.string.listen_music),
            null,
            endIcon = null,
            onPrimaryButtonClicked = {
                requireActivity().finish()
            }
        )
    }

    private fun initSubscriptions(
        hasTrialUsed: Boolean,
        subscriptions: List<AvailableSubscription>,
    ) {
        // An unused trial shows the free-period subtitle; otherwise subsSumm is hidden and the
        // price text depends on the KZ Tele2 check.
        binding.textSubtitleForTrialInApp.text =
            if (!hasTrialUsed) {
                getString(R.string.frist_fourteen_day_free)
            } else {
                binding.subsSumm.visibility = View.GONE
                getString(if (paymentViewModel.isKzTele2User()) R.string.inapp_subs_kz else R.string.price_in_month)
            }

        // Prefers the subscription whose alias matches MONTH, otherwise takes the first one, so
        // [year, month] gives month and [year] gives year. An empty list returns early, leaving
        // tvRestore with no click listener.
        val subscription =
            subscriptions.firstOrNull { it.alias == SubscriptionAlias.MONTH.valueString }
                ?: subscriptions.firstOrNull() ?: return

        binding.tvRestore.setOnClickListener {
            paymentViewModel.restorePurchase(subscription.id)
        }
    }

    private fun initButtons() {
        binding.btnNext.setTitleTypeface()
        binding.btnNext.setButtonText(getString(R.string.profile_subscription_continue))
        // Logs the main-button event and then moves to the second payment step.
        binding.btnNext.setAction {
            Analytics.logEventToFirebase(
                FirebaseAnalyticEvent.PAY_FLOW_MAIN_BUTTON_SA_GM,
                bundleOf(
                    AnalyticsProperty.IS_TRIAL.type to isTrial,
                    AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
                    AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
                )
            )

            setFragment(NewPaymentStepTwoFragment.newInstance())
        }
        // Closing follows the same path as Success: it opens ActivityMain and finishes this
        // activity after logging the close event.
        binding.btnExit.setOnClickListener {
            Analytics.logEventToFirebase(
                FirebaseAnalyticEvent.PAY_FLOW_SCREEN_CLOSE_SA_GM,
                bundleOf(
                    AnalyticsProperty.IS_TRIAL.type to isTrial,
                    AnalyticsProperty.PARTNER_ID.type to FlavorConstants.partnerIdForApi,
                    AnalyticsProperty.ACCESS_STATE.type to prefs.user?.userSubscription?.accessState?.name
                )
            )

            startActivity(Intent(activity, ActivityMain::class.java))
            activity?.finish()
        }
        // Headline and summary texts are chosen by region; initSubscriptions may later hide
        // subsSumm.
        if (paymentViewModel.isKzTele2User()) {
            binding.allMusicAndRadio.text =
                resources.getString(R.string.all_kz_music_in_pocket)
            binding.subsSumm.text = resources.getString(
                R.string.inapp_subs_kz_info
            )
        } else {
            binding.allMusicAndRadio.text =
                resources.getString(R.string.all_uzb_music_in_pocket)
            binding.subsSumm.text = resources.getString(
                R.string.inapp_subs_info
            )
        }
    }

    private fun initRules() {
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
     * Restore errors first toggle off the running restore animation, and both kinds of error clear
     * the button's loading state. The primary button retries the same subscription id, either
     * restoring it or subscribing again, while the secondary button opens the support chat screen.
     */
    private fun showError(
        subscriptionId: String,
        isRestoreError: Boolean = false,
    ) {
        if (isRestoreError) changeAnimation()

        binding.btnNext.hideLoadingState()
        val title = if (isRestoreError) getString(R.string.restore_is_not)
        else getString(R.string.subscription_is_not_activated)
        showDialog(
            title,
            if (isRestoreError) {
                getString(R.string.plz_retry_or_report)
            } else getString(
                R.string.error_loading_data_subtitle
            ),
            getString(R.string.label_load_error_retry),
            getString(R.string.report_an_error),
            endIcon = R.drawable.ic_warning,
            onSecondaryButtonClicked = {
                setFragment(
                    EltebexChatScreen.newInstance(ElteBexInitializationData.getChatConfig(requireContext()))
                )
            },
            onPrimaryButtonClicked = {
                if (isRestoreError) paymentViewModel.restorePurchase(subscriptionId)
                else paymentViewModel.subscribe(requireActivity(), subscriptionId)
            }
        )
    }

    // Toggles the loading animation and its container
    private fun changeAnimation() {
        // Whether the animation is running is read before toggling, so the container visibility
        // follows the new state. If it was running, it is cancelled and hidden; otherwise it is
        // played and shown. A LoadingRestore followed by a restore result therefore starts the
        // animation and then stops it.
        val isLoading = binding.animLoading.isAnimating
        if (isLoading) binding.animLoading.cancelAnimation()
        else binding.animLoading.playAnimation()
        binding.animationContainer.visibility = if (!isLoading) View.VISIBLE else View.GONE
    }
}
