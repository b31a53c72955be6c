/*
 * Runs the settings screen: it shows the user's phone, a subscription card, an optional bonus
 * banner, the theme and liked-track download switches, the current language and the app version,
 * and it sends taps to the profile container activity, dialogs, the update flow or logout. The
 * subscription views are drawn from viewModel.user, while the switches, the theme-dependent images
 * and the bonus texts read Prefs. BuildConfig.COMPANY, fixed per build, picks the card styling,
 * the currency and which branch a tap takes. Setup runs in lifecycle order: onViewCreated builds
 * listeners and static texts, onStart binds the switches and onResume fills in user data.
 */
package com.garvotix.music.core.standalone.fragments.profile.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.app_entities.user.UserInfo
import com.garvotix.music.app_entities.user.UserSubscription
import com.garvotix.music.auth.AppSignatureHelper
import com.garvotix.music.auth.BundleUserErrorDialogFragment
import com.garvotix.music.core.analytics.Analytics
import com.garvotix.music.core.data.BonusState
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.activities.profile.ui.StandaloneActivityProfileContainer
import com.garvotix.music.core.standalone.baseUI.BindingFragment
import com.garvotix.music.core.standalone.utils.enums.StandaloneUserProfileRoutes
import com.garvotix.music.core.standalone.utils.extension.getAttrColor
import com.garvotix.music.core.standalone.utils.extension.setFragment
import com.garvotix.music.core.standalone.utils.extension.setStroke
import com.garvotix.music.core.standalone.utils.extension.show
import com.garvotix.music.core.standalone.utils.extension.showDialog
import com.garvotix.music.core.ui.CancelSubscriptionDialog
import com.garvotix.music.core.util.AppUpdater
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.core.util.showCustomDialog
import com.garvotix.music.databinding.FragmentSettingsBinding
import com.garvotix.music.profile.vm.SettingsViewModel
import com.garvotix.music.util.PhoneUtil
import com.garvotix.music.util.StringUtil
import com.google.android.material.shape.CornerFamily
import com.google.android.play.core.install.model.AppUpdateType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts the settings UI on a view binding from BindingFragment; every view access goes through
 * binding, so the helpers below may only run while the view exists.
 */
class SettingsFragment : BindingFragment<FragmentSettingsBinding>(FragmentSettingsBinding::inflate) {

    /**
     * A fragment-scoped view model from Koin; user, phone, language and the subscription flags all
     * come from it.
     */
    private val viewModel: SettingsViewModel by viewModel()
    /**
     * Lazily injected Koin singletons: Prefs backs the switches, theme and bonus data, Navigation
     * opens the payment, bonus and theme-restart flows.
     */
    private val prefs: Prefs by inject()
    private val navigation: Navigation by inject()

    companion object {
        // Takes no arguments, so the fragment needs no Bundle and behaves the same after being
        // recreated.
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    override fun onStart() {
        super.onStart()
        // The switches are rebound on every start, so values changed on other screens show up when
        // the user returns.
        setUpSwitches()
    }

    override fun onResume() {
        super.onResume()

        // User data and subscription views are refreshed on each resume, since login or payment
        // may have changed them while the screen was away.
        setUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The true argument is passed only on this first request; hidden-changed refreshes call
        // the default variant.
        viewModel.getSubscriptionStatus(true)
        updateInfo()
    }

    /**
     * With show/hide transactions a fragment is not resumed again when it becomes visible, so
     * becoming visible repeats the refresh that onResume would do.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            viewModel.getSubscriptionStatus()
            setUserInfo()
            checkDownloadWhenLike()
        }
    }

    /**
     * The three observers are tied to viewLifecycleOwner, so they stop with the view and are not
     * duplicated when the view is recreated.
     */
    override fun addObservers() {
        super.addObservers()
        viewModel.isAuthenticated.observe(viewLifecycleOwner) {
            setUserInfo()
        }
        viewModel.subStatusNeedUpdate.observe(viewLifecycleOwner) {
            // Redraws only on a true value; the view model is told afterwards, so the redraw
            // happens before the flag is reported as handled.
            if (it) {
                setUpSubscriptionInfo()
                viewModel.subscriptionStatusUpdated()
            }
        }

        viewModel.updateInfo.observe(viewLifecycleOwner) {
            // Any emission rebuilds listeners and static texts, whatever value it carries.
            updateInfo()
        }
    }


    //region -----UPDATE SETTING INFO-----
    private fun updateInfo() {
        // Listeners are set before the texts; calling this again replaces each listener rather
        // than adding a second one, since a view holds one click listener.
        setUpClickListeners()
        setUpVersion()
        setUpInfoBuild()
        setUpSubscriptionInfo()
        setUpTextViews()

    }

    private fun setUpVersion() {
        // Reads both update sources once, so the badge reflects the state at the time of the call,
        // not later changes.
        fun updateBadgeVisibility() {
            if (AppUpdater.isUpdateAvailable() || prefs.updateInstallAvailable) {
                binding.versionUpdate.visibility = View.VISIBLE
            } else {
                binding.versionUpdate.visibility = View.GONE
            }
        }
        updateBadgeVisibility()
        binding.versionUpdate.setOnClickListener {
            // The activity cast throws if the fragment is detached, which cannot happen while a
            // click reaches the badge.
            AppUpdater.checkUpdate(false, activity as Activity, AppUpdateType.FLEXIBLE)
        }
        // The version label is built from fixed literals here, not from BuildConfig.
        binding.versionText.text = String.format("%s (%d)", "3.21.1", 5419020)
    }

    @SuppressLint("SetTextI18n")
    private fun setUpInfoBuild() {
        // The counter lives in the listener's closure, so each updateInfo call starts a fresh
        // count at zero; from the tenth tap on, every further tap shows the toast and logs the
        // signatures again.
        var counter = 0
        binding.versionText.setOnClickListener {
            counter++
            if (counter >= 10) {
                Toast.makeText(
                    requireContext(),
                    "Branch: 8dbcc0d\nBuild timestamp: 2024-10-09 13:18:15",
                    Toast.LENGTH_SHORT
                )
                    .show()
                val signatureHelper = AppSignatureHelper(requireContext().applicationContext)
                // Each signature hash the helper computes for this package is written to Logcat at
                // info level.
                signatureHelper.appSignatures.forEach {
                    Log.i("EnazaLogs", "hash: $it")
                }
            }
        }
    }

    private fun setUpTextViews() {
        // Converts the stored language code into the display name shown in the language row.
        binding.profileCurrentLanguage.text = languageToPresent(viewModel.language())
    }

    private fun setUpSwitches() {
        val switchTheme = binding.switchTheme
        // Any stored theme other than "dark" shows the switch off. The listener of an earlier
        // start is removed first, so showing the stored theme is not taken as a user's change.
        switchTheme.setOnCheckedChangeListener(null)
        switchTheme.isChecked = prefs.theme == "dark"
        switchTheme.setOnCheckedChangeListener { _, isChecked ->
            prefs.theme =
                if (isChecked) {
                    "dark"
                } else {
                    "light"
                }

            Analytics.Settings.themeChanged()
            navigation.themeOrLanguageChanged()
        }

        // The download switch is rebound here too, so onStart refreshes both switches together.
        checkDownloadWhenLike()
    }

    private fun checkDownloadWhenLike() {
        val switchDownloadWhenLike = binding.switchDownloadWhenLike
        // The stored value is applied before the new listener is set; the listener reads the
        // switch's own state, which equals the lambda's isChecked value.
        switchDownloadWhenLike.isChecked = prefs.needDownloadLikedTracks
        switchDownloadWhenLike.setOnCheckedChangeListener { _, _ ->
            prefs.needDownloadLikedTracks = switchDownloadWhenLike.isChecked
        }
    }

    private fun setUpClickListeners() {
        // The same view acts as logout or sign-in; setUpSubscriptionInfo sets its label from
        // viewModel.user, while this click decides by Auth.isAuth().
        binding.textViewLogout.setOnClickListener {
            if (Auth.isAuth()) {
                showLogoutDialog()
            } else {
                // For users who are not signed in, the tap goes to the Auth helper instead of the
                // logout dialog.
                Auth.performActionForAllowCollection()
            }
        }
        binding.containerChooseLanguage.setOnClickListener {
            // Each row opens the profile container activity with its own route; see the
            // startActivity overload below.
            startActivity(StandaloneUserProfileRoutes.GO_TO_SELECT_LANGUAGE)
        }
        binding.containerGenres.setOnClickListener {
            startActivity(StandaloneUserProfileRoutes.GO_TO_SELECT_GENRES)
        }
        binding.containerAboutService.setOnClickListener {
            startActivity(StandaloneUserProfileRoutes.GO_TO_ABOUT_SERVICES)
        }
        binding.containerFeedback.setOnClickListener {
            startActivity(StandaloneUserProfileRoutes.GO_TO_USER_FEEDBACK)
        }
        binding.containerSubscriptionManagement.setOnClickListener {
            // One build shows a text-only USSD instructions dialog; all other builds show the
            // CancelSubscriptionDialog.
            if (BuildConfig.COMPANY == CompanyName.KCELL) {
                showCancelSubscriptionDialogForUSSD()
            } else {
                showCancelSubscriptionDialog()
            }
        }
    }

    private fun showCancelSubscriptionDialogForUSSD() {
        // The subtitle is the subscription subtitle string turned into a bullet list with an info
        // string appended; only a positive button is set, and it has no action.
        showDialog(
            title = getString(R.string.deactivite_subscription_by_kcell_title),
            subTitle = StringUtil.convertToBulletList(getString(R.string.deactivite_subscription_by_kcell_subtitle))
                .append(getString(R.string.deactive_subscription_by_kcell_info)),
            gravityOfSubTitle = Gravity.START,
            textPositiveBtn = getString(R.string.alert_got_it),
            positiveClick = null,
            textNegativeBtn = null,
            negativeClick = null,
        )
    }

    private fun showCancelSubscriptionDialog() {
        // Shown with childFragmentManager, so the dialog is owned by this fragment and is
        // dismissed with it.
        CancelSubscriptionDialog.newInstance().show(
            childFragmentManager
        )
    }

    @Suppress("DEPRECATION")
    private fun setUpSubscriptionInfo() {
        // Reads the binding property once; the helpers called below read it again themselves.
        val binding = binding
        // The card background depends only on the build: two groups of builds get a drawable, any
        // other build gets a 2f accent stroke and a primary-colour fill.
        when (BuildConfig.COMPANY) {
            CompanyName.DEVELOP, CompanyName.MEGAFON -> {
                binding.containerUserSubscription.setBackgroundResource(R.drawable.bg_subscription_borders)
            }

            CompanyName.KCELL, CompanyName.BEELINE, CompanyName.MOBIUZ, CompanyName.ZETMOBILE -> {
                binding.containerUserSubscription.setBackgroundResource(R.drawable.my_music_card_first_item)
            }

            else -> {
                binding.containerUserSubscription.setStroke(
                    requireContext().getAttrColor(R.attr.standalone_color_accent),
                    2f
                )
                binding.containerUserSubscription.setBackgroundColor(requireContext().getAttrColor(R.attr.standalone_color_primary))
            }
        }
        val user = viewModel.user
        // A null user means there is no profile to show, so the card and the renew button are
        // hidden and the button label switches to sign-in.
        if (user != null) {
            binding.containerUserSubscription.visibility = View.VISIBLE
            binding.textViewLogout.text = getString(R.string.logout)
            setupTitle(user)
            setupSubtitle(user)
            setupRenewButton(user)
            setupSubscriptionImage()
        } else {
            binding.containerUserSubscription.visibility = View.GONE
            binding.textViewLogout.text = getString(R.string.auth_sign_in)
            binding.btnSubscriptionRenew.visibility = View.GONE
        }
        // Management is visible only for a non-bundle subscription whose status is active or
        // suspended for lack of money; a null user gives a null status, so the row stays hidden.
        binding.containerSubscriptionManagement.visibility =
            if (viewModel.user?.isCurrentSubscriptionBundle != true
                && (viewModel.user?.userSubscription?.status == SubscriptionStatus.ACTIVE_SUBSCRIPTION
                        || viewModel.user?.userSubscription?.status == SubscriptionStatus.SUSPENDED_NO_MONEY)
            ) View.VISIBLE else View.GONE
    }

    /**
     * Branch order matters: a grace period wins over any status, and an active subscription is
     * checked for bundle or promo before its day or month period.
     */
    private fun setupTitle(user: User) = with(binding) {
        val subscription = user.userSubscription
        // Two builds recolour both the title and the subtitle with the title attribute; other
        // builds keep the layout colours.
        if (BuildConfig.COMPANY == CompanyName.DEVELOP) {
            tvSubscriptionTitle.setTextColor(requireContext().getAttrColor(R.attr.standalone_color_title))
            tvSubscriptionSubtitle.setTextColor(requireContext().getAttrColor(R.attr.standalone_color_title))
        } else if (BuildConfig.COMPANY == CompanyName.MEGAFON) {
            tvSubscriptionTitle.setTextColor(requireContext().getAttrColor(R.attr.standalone_color_title))
            tvSubscriptionSubtitle.setTextColor(requireContext().getAttrColor(R.attr.standalone_color_title))
        }
        tvSubscriptionTitle.text = when {
            subscription.isGracePeriod -> getString(R.string.we_activate_subscription)
            subscription.status == SubscriptionStatus.ACTIVE_SUBSCRIPTION && BuildConfig.COMPANY == CompanyName.MEGAFON -> getString(R.string.user_sub_day)
            subscription.status == SubscriptionStatus.ACTIVE_SUBSCRIPTION -> {
                when {
                    user.isCurrentSubscriptionBundle -> getString(R.string.subscription_active)
                    user.isCurrentSubscriptionPromo -> getString(R.string.subscription_active)
                    subscription.isDay -> {
                        if (subscription.isTrialAccess) {
                            // In this one build a trial day plan shows the free-until date, and a
                            // null title when isAccessUntilCorrect is false, which leaves the
                            // title empty.
                            if (BuildConfig.COMPANY == CompanyName.ZETMOBILE) {
                                val period = getString(
                                    R.string.free_period_until,
                                    subscription.accessUntilInStringDate()
                                )
                                if (subscription.isAccessUntilCorrect) {
                                    period
                                } else {
                                    null
                                }
                            } else {
                                // Other builds join the day plan label, a newline, the days left
                                // as lowercase text and the free label, e.g. the plan label, then
                                // "3 days for free" style text.
                                getString(R.string.user_sub_day) + "\n" + StringUtil.daysToString(
                                    requireContext(),
                                    subscription.accessUntilInDays()
                                ).lowercase(
                                    Locale.ROOT
                                ) + " " + getString(
                                    R.string.for_free
                                )
                            }
                        } else {
                            getString(R.string.user_sub_day)
                        }
                    }

                    subscription.isMonth -> {
                        if (subscription.isTrialAccess) {
                            // If the access-until date is not correct, the null falls through to
                            // the elvis and the plain month label is shown instead.
                            val period = getString(
                                R.string.free_period_until,
                                subscription.accessUntilInStringDate()
                            )
                            if (subscription.isAccessUntilCorrect) {
                                period
                            } else {
                                null
                            }
                            ?: getString(R.string.user_sub_month)
                        } else {

                            getString(R.string.user_sub_month)
                        }
                    }

                    else -> {
                        // An active plan that is neither day nor month, nor bundle or promo, shows
                        // the app name as its title.
                        getString(R.string.app_name)
                    }
                }
            }

            else -> {
                // Any status other than active, with no grace period, ends here.
                getString(R.string.subscription_not_active)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupSubtitle(user: User) {
        val subscription = user.userSubscription
        // Order matters: grace period, then two build-specific active cases, then the bundle
        // check, which applies even when the status is not active, then day or month pricing.
        val text = when {
            subscription.isGracePeriod -> getString(R.string.usually_takes_no_more)
            subscription.status == SubscriptionStatus.ACTIVE_SUBSCRIPTION && BuildConfig.COMPANY == CompanyName.MEGAFON -> getString(
                R.string.mega_subs_info
            )
            subscription.status == SubscriptionStatus.ACTIVE_SUBSCRIPTION && BuildConfig.COMPANY == CompanyName.ZETMOBILE -> {
                // For trial users the "next" label is put before the per-day price string.
                if (subscription.isTrialAccess) {
                    "${getString(R.string.player_large_label_next)} ${getString(R.string.somony_day)}"
                } else {
                    getString(R.string.somony_day)
                }
            }

            user.isCurrentSubscriptionBundle -> getString(R.string.service_included_in_your_tarif)
            subscription.status == SubscriptionStatus.ACTIVE_SUBSCRIPTION -> {
                when {
                    subscription.isDay -> {
                        // The day price is cut to an Int, so 9.99 shows as "9"; a price under 1 or
                        // an empty currency drops the line.
                        var subscriptionInfo: String? =
                            "${
                                subscription.price.toInt().toString()
                            } ${getCurrency(subscription)} ${getString(R.string.per_day)}"
                        if (subscription.price.toInt() <= 0 || getCurrency(subscription).isEmpty()) {
                            subscriptionInfo = null
                        }
                        // The "next" prefix is added only when a price line survived the checks
                        // above.
                        if (subscription.isTrialAccess && subscriptionInfo != null) {
                            subscriptionInfo =
                                "${getString(R.string.player_large_label_next)} $subscriptionInfo"
                        }
                        subscriptionInfo
                    }

                    subscription.isMonth -> {
                        // Month prices go through formatMonthPrice for grouping; here the check
                        // compares the Double itself, not the truncated value.
                        var subscriptionInfo: String? =
                            "${formatMonthPrice(subscription.price)} ${getCurrency(subscription)} ${
                                getString(R.string.per_month)
                            }"
                        if (subscription.price <= 0 || getCurrency(
                                subscription
                            ).isEmpty()
                        ) {
                            subscriptionInfo = null
                        }
                        if (subscription.isTrialAccess && subscriptionInfo != null) {
                            subscriptionInfo =
                                "${getString(R.string.player_large_label_next)} $subscriptionInfo"
                        }
                        subscriptionInfo
                    }

                    else -> {
                        null
                    }
                }
            }

            else -> {
                null
            }
        }
        // A null or empty result hides the subtitle, so no blank line is left under the title.
        binding.tvSubscriptionSubtitle.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvSubscriptionSubtitle.text = text
    }

    private fun getCurrency(subscription: UserSubscription): String {
        // Users whose operator is the one tested here get the fixed currency string resource; the
        // rest use the subscription's own currency field.
        return if (viewModel.user?.userInfo?.operator == UserInfo.Operator.KCELL) {
            getString(R.string.kzt_currency)
        } else {
            subscription.currency
        }
    }

    @SuppressLint("CheckResult")
    private fun setupSubscriptionImage() {
        // Only the top-right corner is rounded to 20 pixels; the other corners keep the values
        // already in the shape model.
        binding.imageSubscription.setImageResource(R.drawable.twenty_five_billions_tracks)
        binding.imageSubscription.shapeAppearanceModel =
            binding.imageSubscription.shapeAppearanceModel
                .toBuilder()
                .setTopRightCorner(CornerFamily.ROUNDED, 20f)
                .build()
    }

    /**
     * The button is hidden for users with only a bundle or with an active subscription; the click
     * handler still captures this user until the next call replaces it.
     */
    private fun setupRenewButton(user: User) = with(binding.btnSubscriptionRenew) {
        visibility =
            if (user.isOnlyBundleSubscription || user.userSubscription.status == SubscriptionStatus.ACTIVE_SUBSCRIPTION) {
                View.GONE
            } else {
                View.VISIBLE
            }
        setOnClickListener {
            // Routing order: the USSD build always shows instructions; otherwise bundle users get
            // the payment screen in one build or an error dialog in the rest, and everyone else
            // picks a subscription.
            if (BuildConfig.COMPANY == CompanyName.KCELL) {
                showRenewSubscriptionByUSSD()
            } else {
                if (user.isCurrentSubscriptionBundle) {
                    if (BuildConfig.COMPANY == CompanyName.MOBIUZ) {
                        this@SettingsFragment.setFragment(navigation.getPaymentScreen())
                    } else {
                        // Uses parentFragmentManager with the class name as tag, unlike the cancel
                        // dialog, which uses childFragmentManager.
                        BundleUserErrorDialogFragment().show(parentFragmentManager, BundleUserErrorDialogFragment::class.java.name)
                    }
                } else {
                    startActivity(StandaloneUserProfileRoutes.GO_TO_SELECT_SUBSCRIPTION)
                }
            }
        }
    }

    private fun showRenewSubscriptionByUSSD() {
        // The renew counterpart of the USSD cancel dialog: bulleted instructions and a single
        // acknowledge button with no action.
        showDialog(
            title = getString(R.string.activite_subscription_by_kcell_title),
            subTitle = StringUtil.convertToBulletList(getString(R.string.activite_subscription_by_kcell_subtitle)),
            gravityOfSubTitle = Gravity.START,
            textPositiveBtn = getString(R.string.alert_got_it),
            positiveClick = null,
            textNegativeBtn = null,
            negativeClick = null,
        )
    }

    private fun languageToPresent(lang: String): String {
        // availableLanguages yields pairs whose element 0 is the code and element 1 the label; the
        // first entry with a matching code gives the label, and no match gives "Undefined".
        return FlavorConstants.availableLanguages(requireContext())
            .find { it[0] == lang }
            ?.get(1) ?: "Undefined"
    }

    /**
     * Private overload that takes a route; the call inside with an Intent resolves to the
     * framework's startActivity.
     */
    private fun startActivity(
        route: StandaloneUserProfileRoutes
    ) {
        // The route travels as the container activity's PARAM_KEY extra, which picks its screen.
        val intent = Intent(activity, StandaloneActivityProfileContainer::class.java)
        intent.putExtra(StandaloneActivityProfileContainer.PARAM_KEY, route)
        startActivity(intent)
    }


    private fun setUserInfo() {
        // A missing phone leaves the previous text in place and records a non-fatal exception
        // instead of failing.
        val phone = viewModel.phone()
        if (phone != null) {
            binding.phoneUser.text = PhoneUtil.getFormattedPhoneWithCountryCode(phone)
        } else {
            FirebaseCrashlytics.getInstance().recordException(Exception("Phone doesn't exist"))
        }
        // Subscription and bonus views are redrawn after the phone on each call, so one resume
        // refreshes all three.
        setUpSubscriptionInfo()
        setUpBonusInfo()
    }

    private fun setUpBonusInfo() {
        // In one build the banner is for users without a bundle subscription; another build shows
        // it for everyone. Both need the remote config flag, and otherwise the bonus views are not
        // touched.
        val isMobiuzWithoutBundle =
            BuildConfig.COMPANY == CompanyName.MOBIUZ && viewModel.user?.isCurrentSubscriptionBundle != true
        if ((isMobiuzWithoutBundle || BuildConfig.COMPANY == CompanyName.BEELINE) && RemoteConfig.is4GBonusAvailable()) {
            with(binding) {
                if (BuildConfig.COMPANY == CompanyName.BEELINE) {
                    // One build shows a full-width container whose background and image follow the
                    // dark-theme pref; the other hides the container and shows only the bonus
                    // icon.
                    bonusLayoutContainer.background =
                        AppCompatResources.getDrawable(
                            requireContext(),
                            if (prefs.isDarkTheme) R.drawable.bg_beeline_4g_green_dark else R.drawable.bg_beeline_4g_green_light
                        )
                    bonusLayoutImage.setImageResource(if (prefs.isDarkTheme) R.drawable.ic_beeline_4g_dark else R.drawable.ic_beeline_4g_light)
                    bonusLayoutContainer.visibility = View.VISIBLE
                    bonusIcon.visibility = View.GONE
                } else {
                    bonusLayoutContainer.visibility = View.GONE
                    bonusIcon.visibility = View.VISIBLE
                    bonusIcon.setImageResource(if (prefs.isDarkTheme) R.drawable.ic_bonus_1000_mb_dark else R.drawable.ic_bonus_1000_mb_light)
                }

                bonusView.setOnClickListener {
                    // The click is logged to Firebase through the analytics object in the app
                    // package before the bonus screen opens.
                    com.garvotix.music.analytics.Analytics.logEventToFirebase(FirebaseAnalyticEvent.CLICK_1000_MB_BANNER_SETTINGS)
                    navigation.show4GBonus()
                }
                // Trial users get the trial texts; the others those of their bonus status, where a
                // null status is handled like AVAILABLE, CLOSED and UNDEFINED and shows the
                // inactive texts.
                if (prefs.user?.userSubscription?.isTrialAccess == true) {
                    // The trial check reads prefs.user, not viewModel.user, so the two sources can
                    // disagree.
                    bonusProgressButton.visibility = View.GONE
                    bonusTitle.text = getString(R.string.do_you_want_more_the_internet)
                    bonusDescription.text =
                        getString(R.string.at_the_end_of_the_trial_period_receive__mb_traffic_every_month)
                    bonusView.visibility = View.VISIBLE
                } else when (prefs.bonusStatus?.bonusState()) {
                    // Active shows the days left; pending shows the progress button and a wait
                    // text.
                    BonusState.ACTIVE -> bonusIsActiveState()
                    BonusState.PENDING -> {
                        bonusProgressButton.visibility = View.VISIBLE
                        bonusTitle.text = getString(R.string.connect_the_bonus)
                        bonusDescription.text = getString(R.string.please_wait)
                    }

                    BonusState.AVAILABLE,
                    BonusState.CLOSED,
                    BonusState.UNDEFINED,
                    null,
                        -> bonusIsInActiveState()
                }
                // The banner is made visible on every path, the trial path included.
                bonusView.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bonusIsActiveState() {
        // One build uses its own "activate next through" lead-in; the others use the generic one.
        val text = if (BuildConfig.COMPANY == CompanyName.BEELINE)
            getString(R.string.activate_the_next_through)
        else getString(R.string.get__mb_next_time_you_can_through)
        binding.let {
            it.bonusProgressButton.visibility = View.GONE
            it.bonusTitle.text = getString(R.string.the_bonus_is_connected)
            // The days-left text is set only when a bonus status is stored; otherwise the previous
            // description stays, e.g. 5 days left gives the lead-in followed by the days text.
            prefs.bonusStatus?.let { bonusStatus ->
                it.bonusDescription.text =
                    "$text ${StringUtil.daysToString(requireContext(), bonusStatus.daysLeft)}"
            }
        }
    }

    private fun bonusIsInActiveState() {
        binding.let {
            it.bonusProgressButton.visibility = View.GONE
            // The same title as the trial branch; only the description differs by build.
            it.bonusTitle.text = getString(R.string.do_you_want_more_the_internet)
            it.bonusDescription.text =
                if (BuildConfig.COMPANY == CompanyName.BEELINE) getString(R.string.get__mb_of_mobile_traffic_every_month_beeline) else getString(
                    R.string.listen_to_music_and_get__mb_of_mobile_traffic_every_month
                )
        }
    }

    private fun showLogoutDialog() {
        // Logout is put on the negative button and "stay" on the positive one, so dismissing or
        // confirming keeps the session; the analytics event is logged before the view model logs
        // out.
        showCustomDialog(
            requireContext(),
            title = getString(R.string.logout_confirmation),
            positiveBtnName = getString(R.string.stay),
            negativeBtnName = getString(R.string.logout),
            onNegativeClick = {
                Analytics.Settings.logoutPressed()
                viewModel.logout()
            },
        )
    }

    private fun formatMonthPrice(price: Double): String {
        // The pattern has no fraction digits, so the price is rounded half-even and the comma
        // separator never appears; groups of three use a non-breaking space, e.g. 12345.0 gives
        // "12 345" and 298.5 gives "298".
        val symbols = DecimalFormatSymbols(Locale.getDefault()).apply {
            groupingSeparator = '\u00A0' // Non-breaking space
            decimalSeparator = ','
        }
        val formatter = DecimalFormat("##,###", symbols)
        return formatter.format(price)
    }
}
