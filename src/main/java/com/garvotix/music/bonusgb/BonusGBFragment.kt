/*
 * Shows the status of a monthly mobile-traffic bonus and lets the user activate it. On setup it
 * either goes straight to the trial view, based on the cached user subscription, or shows a
 * preloader and asks the view model for the current bonus status. Observers turn the view model's
 * LiveData results and API error codes into a BonusGBState. setUIState is the single place that
 * redraws the card, and some button actions it installs call back into the view model or into
 * setUIState itself. Prefs is read for the trial flag and the days left, and written when an error
 * code implies a pending or undefined status.
 */
package com.garvotix.music.bonusgb

import android.content.Intent
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.bonus.model.BonusActivationResult
import com.garvotix.music.bonus.model.BonusInfoResult
import com.garvotix.music.core.data.BonusState
import com.garvotix.music.core.data.BonusStatus
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.activities.profile.ui.StandaloneActivityProfileContainer
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.enums.StandaloneUserProfileRoutes
import com.garvotix.music.core.standalone.utils.extension.getApiErrorCode
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.standalone.utils.extension.logErrorToAnalytics
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.showDialog
import com.garvotix.music.core.util.LinkTextViewHelper
import com.garvotix.music.databinding.FragmentBonusbgBinding
import com.garvotix.music.util.StringUtil
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent

internal class BonusGBFragment :
    BindingFragment<FragmentBonusbgBinding>(FragmentBonusbgBinding::inflate), KoinComponent {

    /**
     * Koin-provided view model that owns every request and all the LiveData observed in
     * addObservers.
     */
    private val viewModel: BonusGBViewModel by viewModel()
    /**
     * Shared cached user data: read for the trial flag and for the bonus days left, and
     * overwritten with a new BonusStatus by some error branches.
     */
    private val prefs: Prefs by inject()

    override fun setupFragmentViews() {
        super.setupFragmentViews()
        // KeyPath("**") matches every layer of the Lottie preloader, so the whole animation is
        // tinted with the theme primary colour through an SRC_ATOP filter.
        binding.preloader.animationView.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER,
            SimpleLottieValueCallback<ColorFilter> {
                PorterDuffColorFilter(
                    getAttrColor(requireContext(), R.attr.standalone_color_primary),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        )
        // A null user or null subscription counts as not trial, so that user goes down the request
        // path; trial users get no status request at all.
        if (prefs.user?.userSubscription?.isTrialAccess == true) {
            setUIState(BonusGBState.TRIAL)
        } else {
            // The preloader stays up until the first setUIState call or the error observer hides
            // it.
            setLoadingState(true)
            viewModel.checkCurrentBonusStatus()
        }

    }

    override fun listenButtonsClicks() {
        with(binding) {
            super.listenButtonsClicks()
            // The close button finishes the whole host activity, not just this fragment;
            // setUIState binds the same listener again on every redraw.
            ivCross.setOnClickListener { activity?.finish() }
        }
    }

    override fun addObservers() {
        super.addObservers()
        // Only ACTIVE and PENDING lead to status views; AVAILABLE, UNDEFINED, CLOSED and a null
        // result all show INIT so the user can try activating.
        viewModel.bonusInfo().observe(viewLifecycleOwner) { res ->
            when (res?.bonusState()) {
                BonusState.AVAILABLE -> setUIState(BonusGBState.INIT)
                BonusState.ACTIVE -> setUIState(BonusGBState.BONUS_ACTIVATED)
                BonusState.PENDING -> setUIState(BonusGBState.BONUS_ACTIVATING)
                BonusState.UNDEFINED, BonusState.CLOSED, null -> setUIState(BonusGBState.INIT)
            }
        }
        viewModel.bonusInfoError().observe(viewLifecycleOwner) {
            it.logErrorToAnalytics(FirebaseAnalyticEvent.RESULT_OF_ACTIVATING_BONUS)
            // A missing error code, or one that BonusInfoResult.fromInt does not match to a listed
            // value, falls into the else branch. The failure is logged to analytics before the
            // code is mapped.
            when (it.getApiErrorCode()?.let { code -> BonusInfoResult.fromInt(code) }) {
                BonusInfoResult.RESPONSE_CODE_TARIF_IS_TRIAL -> setUIState(BonusGBState.TRIAL)
                BonusInfoResult.RESPONSE_CODE_TARIF_IS_NOT_MONTH,
                BonusInfoResult.RESPONSE_CODE_BONUS_IS_NOT_AVAILABLE -> setUIState(BonusGBState.NEED_MONTH_TARIF)
                BonusInfoResult.RESPONSE_CODE_ERROR_BONUS_ACTIVATION_WITHOUT_LISTENING -> setUIState(
                    BonusGBState.NEED_LISTEN_MUSIC
                )

                else -> {
                    // Undefined status. Update it
                    prefs.bonusStatus = BonusStatus(BonusState.UNDEFINED.toString(), 0)
                    // INIT leaves the user free to retry activation after the cached status has
                    // been reset.
                    setUIState(BonusGBState.INIT)
                }
            }
            setLoadingState(false)
        }
        // Only true is acted on; false leaves the current state, including a loading button,
        // unchanged.
        viewModel.isBonusActivated().observe(viewLifecycleOwner) {
            if (it) setUIState(BonusGBState.BONUS_ACTIVATED)
        }
        // This channel also carries success codes. SUCCESS and BONUS_ALREADY_ACTIVATED both render
        // the activated view, and ACTIVATION_REQUEST_ACCEPTED stores a pending status before
        // showing the activating view.
        viewModel.bonusActivateError().observe(viewLifecycleOwner) {
            val res = it.getApiErrorCode()?.let { code -> BonusActivationResult.fromInt(code) }
            when (res) {
                BonusActivationResult.RESPONSE_CODE_BONUS_ALREADY_ACTIVATED,
                BonusActivationResult.SUCCESS -> setUIState(BonusGBState.BONUS_ACTIVATED)

                BonusActivationResult.RESPONSE_CODE_ACTIVATION_REQUEST_ACCEPTED -> {
                    // Meaning: bonus is awaiting
                    prefs.bonusStatus = BonusStatus("pending", 0)
                    setUIState(BonusGBState.BONUS_ACTIVATING)
                }

                BonusActivationResult.RESPONSE_CODE_BONUS_IS_NOT_AVAILABLE,
                BonusActivationResult.RESPONSE_CODE_IS_NOT_ACTIVE_SUBSCRIPTION_OR_NOT_MONTH -> setUIState(
                    BonusGBState.NEED_MONTH_TARIF
                )

                BonusActivationResult.RESPONSE_CODE_TARIF_IS_TRIAL -> setUIState(BonusGBState.TRIAL)

                BonusActivationResult.RESPONSE_CODE_USER_HAS_NO_PLAYS -> setUIState(
                    BonusGBState.NEED_LISTEN_MUSIC
                )

                else -> {
                    // This branch is reached on an unknown code or when no code could be read.
                    // Both dialog buttons finish the activity, so there is no retry from this
                    // screen.
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.ERROR_SCREEN_1000_MB)
                    showDialog(
                        message = getString(R.string.something_went_wrong),
                        description = getString(R.string.the_bonus_inconvenience) + "\n" + getString(
                            R.string.we_ask_for_forgiveness_for_temporary_inconvenience
                        ),
                        positiveAction = { activity?.finish() },
                        negativeAction = { activity?.finish() }
                    )
                }
            }
        }
    }

    /**
     * Every call first hides the preloader and resets the button icon and text style. Each branch
     * then sets only the views it needs, so views a branch leaves alone, such as upDescription or
     * bottomDescription, keep the text from the previous state.
     */
    private fun setUIState(state: BonusGBState) {
        setLoadingState(false)

        with(binding) {
            ivCross.setOnClickListener { activity?.finish() }

            bonusButton.hideIcon()
            bonusButton.setSingleTextStyle()

            when (state) {
                BonusGBState.INIT -> {
                    bonusButton.hideLoadingState()
                    bonusButton.setButtonText(getString(R.string.get_a_bonus))
                    bonusButton.setIcon(R.drawable.ic_rocket)
                    midlleDescription.text =
                        getString(R.string.listen_to_music_and_get__mb_of_mobile_traffic_every_month)

                    // The button switches to the loading state before calling activateBonus. The
                    // outcome comes back through isBonusActivated or bonusActivateError, and those
                    // observers redraw the card.
                    bonusButton.setAction {
                        setUIState(BonusGBState.BONUS_ACTIVATING_LOADING)
                        viewModel.activateBonus()
                    }

                    tvBonusRules.visibility = View.VISIBLE
                    tvBonusRules.setLinkTextColor(
                        getAttrColor(
                            requireContext(),
                            R.attr.standalone_color_primary
                        )
                    )
                    // Builds the agreement sentence with a tappable rules part; tapping it opens
                    // the rules screen through SHOW_BONUS_RULES.
                    LinkTextViewHelper.makeLink(
                        tvBonusRules, getString(R.string.auth_sub_stopped_agreement),
                        getString(R.string.bonus_continuing_you_agree_2)
                    ) {
                        setUIState(BonusGBState.SHOW_BONUS_RULES)
                    }
                }

                // The button action installed by INIT is not replaced here. The button stays in
                // its loading look until an observer calls setUIState again.
                BonusGBState.BONUS_ACTIVATING_LOADING -> {
                    midlleDescription.text =
                        getString(R.string.listen_to_music_and_get__mb_of_mobile_traffic_every_month)
                    bonusButton.setButtonText(getString(R.string.profile_subscription_just_moment))
                    bonusButton.showLoadingState()
                    tvBonusRules.visibility = View.VISIBLE

                    tvBonusRules.setLinkTextColor(
                        getAttrColor(
                            requireContext(),
                            R.attr.standalone_color_primary
                        )
                    )
                    LinkTextViewHelper.makeLink(
                        tvBonusRules, getString(R.string.auth_sub_stopped_agreement),
                        getString(R.string.bonus_continuing_you_agree_2)
                    ) {
                        setUIState(BonusGBState.SHOW_BONUS_RULES)
                    }
                }

                BonusGBState.BONUS_ACTIVATING -> {
                    // Analytics logs the event on every redraw into this state, whether it came
                    // from the status check or from the activation response.
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.PENDINDG_SCREEN_1000_MB)
                    bonusButton.hideLoadingState()
                    bonusButton.isEnabled = true
                    bonusButton.setButtonText(getString(R.string.good))
                    bonusButton.setAction { activity?.finish() }

                    tvBonusRules.visibility = View.INVISIBLE
                    midlleDescription.text =
                        getString(R.string.we_activate_the_bonus___nva_will_receive_a_sms_notification_when_it_becomes_available)
                    bottomDescription.text =
                        getString(R.string.this_usually_takes_no_more_than__minutes)
                }

                BonusGBState.BONUS_ACTIVATED -> {
                    // This state is reached from an ACTIVE status, from isBonusActivated emitting
                    // true, or from a success or already-activated code.
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.SUCCESS_SCREEN_1000_MB)
                    bonusButton.hideLoadingState()
                    tvBonusRules.visibility = View.INVISIBLE
                    bonusButton.isEnabled = true
                    bonusButton.setButtonText(getString(R.string.alert_got_it))
                    bonusButton.setAction { activity?.finish() }

                    upDescription.text = getString(R.string.bonus_is_connected)
                    // Days left appear only when Prefs holds a bonus status. For example, a status
                    // with daysLeft 12 yields the "next time" text, a space, then
                    // StringUtil.daysToString for 12. With no stored status, the middle text keeps
                    // whatever it showed before.
                    prefs.bonusStatus?.let {
                        midlleDescription.text =
                            getString(R.string.get__mb_next_time_you_can_through) + " " + StringUtil.daysToString(
                                requireContext(), it.daysLeft
                            )
                    }
                }

                // Reached from setup or from trial error codes.
                BonusGBState.TRIAL -> {
                    // Unlike the other result states, this one logs no analytics event.
                    bonusButton.hideLoadingState()
                    upDescription.text =
                        getString(R.string.you_can_activate_the_bonus_at_the_end_of_the_trial_period)
                    midlleDescription.text =
                        getString(R.string.we_will_remind_you_in_a_pushnotification)
                    bonusButton.setButtonText(getString(R.string.alert_got_it))
                    bonusButton.setAction { activity?.finish() }
                    tvBonusRules.visibility = View.INVISIBLE
                }

                BonusGBState.NEED_MONTH_TARIF -> {
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.NO_SUBSCRIPTION_SCREEN_1000_MB)
                    bonusButton.hideLoadingState()
                    upDescription.text =
                        getString(R.string.connect_the_subscription_for_a_month)
                    midlleDescription.text =
                        getString(R.string.in_order_to_receive__mb_you_need_to_choose_a_subscription_for_a_month)
                    bonusButton.setButtonText(getString(R.string.choose_a_subscription))
                    // Opens the profile container on the subscription-selection route. This
                    // fragment stays as it is and does not refresh its state when the user comes
                    // back.
                    bonusButton.setAction {
                        val intent =
                            Intent(activity, StandaloneActivityProfileContainer::class.java)
                        intent.putExtra(
                            StandaloneActivityProfileContainer.PARAM_KEY,
                            StandaloneUserProfileRoutes.GO_TO_SELECT_SUBSCRIPTION
                        )
                        startActivity(intent)
                    }
                    // Show link at botton
                    tvBonusRules.visibility = View.VISIBLE
                    tvBonusRules.setLinkTextColor(
                        getAttrColor(
                            requireContext(),
                            R.attr.standalone_color_primary
                        )
                    )
                    // An empty prefix makes the whole visible text the rules link.
                    LinkTextViewHelper.makeLink(
                        tvBonusRules, "", getString(R.string.rules_for_holding_a_promotion)
                    ) {
                        setUIState(BonusGBState.SHOW_BONUS_RULES)
                    }
                }

                BonusGBState.NEED_LISTEN_MUSIC -> {
                    Analytics.logEventToFirebase(FirebaseAnalyticEvent.NO_LISTENING_SCREEN_1000_MB)
                    bonusButton.hideLoadingState()
                    upDescription.text = getString(R.string.not_so_fast_)
                    midlleDescription.text =
                        getString(R.string.listen_to_a_few_songs_and_come_again)
                    bonusButton.setButtonText(getString(R.string.listen_music))
                    // The listen-music button only closes the screen, returning the user to the
                    // player side of the app.
                    bonusButton.setAction { activity?.finish() }
                    // Show link at botton
                    tvBonusRules.visibility = View.VISIBLE
                    tvBonusRules.setLinkTextColor(
                        getAttrColor(
                            requireContext(),
                            R.attr.standalone_color_primary
                        )
                    )
                    LinkTextViewHelper.makeLink(
                        tvBonusRules, "", getString(R.string.rules_for_holding_a_promotion)
                    ) {
                        setUIState(BonusGBState.SHOW_BONUS_RULES)
                    }
                }

                BonusGBState.SHOW_BONUS_RULES -> {
                    // Hands the container over to the rules fragment without changing any view of
                    // this card.
                    setFragment(BonusRulesFragment())
                }
            }
        }
    }

    /**
     * Content and preloader are toggled in opposite directions, so only one of them is visible at
     * a time.
     */
    private fun setLoadingState(isNeedToShow: Boolean) {
        with(binding) {
            contentLayout.isVisible = !isNeedToShow
            preloader.root.isVisible = isNeedToShow
        }
    }
}
