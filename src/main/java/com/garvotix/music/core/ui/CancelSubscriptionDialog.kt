/*
 * Shows a bottom sheet for cancelling a subscription, switching the same two buttons and two text
 * views between initial, loading, error and success states. Tapping the second button enters
 * loading and asks CancelSubscriptionViewModel to cancel, and the view model's observed events
 * choose the next state. Each state method rebinds click listeners, so what a button does depends
 * on the last state applied.
 */
package com.garvotix.music.core.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.view.isVisible
import com.garvotix.music.R
import com.garvotix.music.core.standalone.activities.profile.ui.StandaloneActivityProfileContainer
import com.garvotix.music.core.standalone.baseUI.BindingBottomSheetFragment
import com.garvotix.music.core.standalone.utils.enums.StandaloneUserProfileRoutes
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.standalone.utils.extension.hideProgress
import com.garvotix.music.core.standalone.utils.extension.showProgress
import com.garvotix.music.core.standalone.workmanager.UpdateSubscriptionStatusWorkManager
import com.garvotix.music.core.vm.CancelSubscriptionViewModel
import com.garvotix.music.databinding.DialogCancelSubscriptionBinding
import com.garvotix.music.logging.logError
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent

class CancelSubscriptionDialog :
    BindingBottomSheetFragment<DialogCancelSubscriptionBinding>(DialogCancelSubscriptionBinding::inflate),
    KoinComponent {

    private val viewModel by viewModel<CancelSubscriptionViewModel>()

    /**
     * Read lazily because requireContext needs the fragment attached; hideProgress uses it to
     * restore the first button's title colour after the white progress colour.
     */
    private val initialFirstButtonColor by lazy {
        requireContext().getAttrColor(R.attr.standalone_color_button_title_active)
    }

    companion object {
        fun newInstance() = CancelSubscriptionDialog()
    }

    override fun getTheme() = R.style.BottomSheetDialog

    override fun setupFragmentViews() {
        setupInitialState()
    }

    /**
     * A success event shows the confirmation, a throwable shows the error state and starts
     * UpdateSubscriptionStatusWorkManager, and a Play event opens the store page and closes the
     * sheet.
     */
    override fun addObservers() {
        viewModel.successLiveEvent.observe(viewLifecycleOwner) {
            setupSuccessState()
        }
        viewModel.throwableLiveData.observe(viewLifecycleOwner) {
            setupErrorState()
            UpdateSubscriptionStatusWorkManager.initWorker()
        }
        viewModel.openPlayMarketLiveEvent.observe(viewLifecycleOwner) {
            openPlayMarketAccount()
            dismiss()
        }
    }

    /**
     * Trial users get a different title and a visible subtitle; the subtitle text is filled with
     * trialDays even when it stays hidden.
     */
    private fun setupInitialState() {
        binding.bSecond.setOnClickListener {
            setupLoadingState()
            viewModel.cancelSubscription()
        }
        binding.bFirst.setOnClickListener {
            dismiss()
        }

        binding.tvSubtitle.isVisible = viewModel.isTrialUser()
        binding.tvTitle.text = if (viewModel.isTrialUser())
            getString(R.string.trial_period_is_valid)
        else getString(R.string.do_you_want_cancel_subscription)
        binding.tvSubtitle.text = getString(R.string.listen_music_days, viewModel.trialDays.toString())
    }

    /**
     * Disabling the first button and hiding the second blocks another cancel request while one
     * runs; the text mirrors setupInitialState so a retry from the error state shows the original
     * wording again.
     */
    private fun setupLoadingState() {
        binding.bFirst.showProgress(getString(R.string.profile_subscription_just_moment), Color.WHITE)
        binding.bFirst.isEnabled = false
        binding.bSecond.isVisible = false

        binding.tvSubtitle.isVisible = viewModel.isTrialUser()
        binding.tvTitle.text = if (viewModel.isTrialUser())
            getString(R.string.trial_period_is_valid)
        else getString(R.string.do_you_want_cancel_subscription)
        binding.tvSubtitle.text = getString(R.string.listen_music_days, viewModel.trialDays.toString())
    }

    /**
     * Replaces the initial listeners so the first button retries the cancel and the second opens
     * feedback.
     */
    private fun setupErrorState() {
        binding.bFirst.hideProgress(getString(R.string.label_load_error_retry), initialFirstButtonColor)
        binding.bFirst.isEnabled = true
        binding.bSecond.isVisible = true

        binding.tvSubtitle.isVisible = true
        binding.tvTitle.text = getString(R.string.something_went_wrong)
        binding.tvSubtitle.text = getString(R.string.try_again)
        binding.bSecond.text = getString(R.string.report_an_error)

        binding.bFirst.setOnClickListener {
            setupLoadingState()
            viewModel.cancelSubscription()
        }
        binding.bSecond.setOnClickListener {
            openFeedback()
            dismiss()
        }
    }

    /**
     * The second button stays hidden and the first only dismisses, so no further cancel request
     * can start.
     */
    private fun setupSuccessState() {
        binding.bFirst.hideProgress(getString(R.string.alert_got_it), initialFirstButtonColor)
        binding.bFirst.isEnabled = true
        binding.bSecond.isVisible = false

        binding.tvSubtitle.isVisible = false
        binding.tvTitle.text = getString(R.string.subscription_canceled)
        binding.bFirst.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Opens the feedback screen by passing GO_TO_USER_FEEDBACK under PARAM_KEY to the profile
     * container activity.
     */
    private fun openFeedback(){
        Intent(requireActivity(), StandaloneActivityProfileContainer::class.java).apply {
            putExtra(StandaloneActivityProfileContainer.PARAM_KEY, StandaloneUserProfileRoutes.GO_TO_USER_FEEDBACK)
            startActivity(this)
        }
    }

    private fun openPlayMarketAccount() {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions")
            )
            // Lets the store app or browser open as its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            e.logError()
            setupErrorState()
        }
    }

}
