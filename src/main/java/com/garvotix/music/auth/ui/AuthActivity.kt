/*
 * Runs the sign-in and onboarding flow in one fragment container and picks the screen from the
 * launch extra and the stored user. On a fresh start, the "ACTION_STANDALONE_AUTH" extra either
 * opens the payment-method screen directly or hands off to getUserAndSetNecessaryFragment. That
 * method routes by subscription status, bundle and operator restrictions and whether favourites
 * selection is done. It then either replaces the fragment or starts ActivityMain and finishes. Two
 * local-broadcast receivers, registered in onResume and unregistered in onPause, let fragments
 * open overlay screens, re-run routing or recreate the activity.
 */
package com.garvotix.music.auth.ui

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.BuildConfig
import com.garvotix.music.R
import com.garvotix.music.analytics.Analytics
import com.garvotix.music.analytics.event.AnalyticsProperty
import com.garvotix.music.analytics.event.FirebaseAnalyticEvent
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
import com.garvotix.music.app_entities.user.User
import com.garvotix.music.app_entities.user.UserInfo
import com.garvotix.music.auth.BundleUserErrorDialogFragment
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.fragments.auth.ui.AuthDeniedFragment
import com.garvotix.music.core.standalone.fragments.auth.ui.AuthErrorFragment
import com.garvotix.music.core.standalone.fragments.auth.ui.AuthPhoneFragment
import com.garvotix.music.core.standalone.fragments.auth.ui.CallCodeInfoFragment
import com.garvotix.music.core.standalone.fragments.auth.ui.FragmentAuthLocalization
import com.garvotix.music.core.standalone.fragments.auth.ui.FragmentAuthNotClient
import com.garvotix.music.core.standalone.fragments.favorites.ui.SelectArtistsFragment
import com.garvotix.music.core.standalone.fragments.favorites.ui.SelectGenresFragment
import com.garvotix.music.core.standalone.fragments.pay.ui.SelectPaymentMethodFragment
import com.garvotix.music.core.standalone.fragments.pay.ui.SubscribeSuccessfulFragment
import com.garvotix.music.core.standalone.utils.AppConfig
import com.garvotix.music.core.standalone.utils.enums.AuthType
import com.garvotix.music.core.standalone.utils.enums.FavoritesFlowRoutes
import com.garvotix.music.core.standalone.utils.enums.PaymentMethodRoutes
import com.garvotix.music.core.standalone.utils.enums.SelectLanguageRoutes
import com.garvotix.music.core.standalone.utils.enums.StartScreenAuth
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.BindingActivityAppCompat
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.core.util.ElteBexInitializationData
import com.garvotix.music.databinding.ActivityAuthBinding
import com.garvotix.music.logging.manager.ILoggerManager
import com.garvotix.music.onboarding.OnBoardingActivity
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.core.annotation.KoinInternalApi
import ru.eltebex.chat_gui.chat.EltebexChatScreen

class AuthActivity : BindingActivityAppCompat<ActivityAuthBinding>(ActivityAuthBinding::inflate) {

    private val prefs: Prefs by inject()
    /**
     * Reading prefs here resolves the injected Prefs when the activity object is built, so the
     * theme reflects the stored preference at that moment; a later change takes effect only after
     * recreate().
     */
    private val themeRes = if (prefs.isDarkTheme) R.style.AppTheme_Dark else R.style.AppTheme_Light
    private var dialogRenewal: AlertDialog? = null
    /**
     * Checked when the web view is left by back press; if set, dialogRenewal is shown again and
     * the flag is cleared.
     */
    private var wasRenewalDialogShowing: Boolean = false
    private val bm: LocalBroadcastManager by inject()

    private val iLoggerManager: ILoggerManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the views inflated during creation use
        // it.
        setTheme(themeRes)
        super.onCreate(savedInstanceState)
        // Routing runs only on first creation; after recreation the fragment manager restores the
        // previous fragments, and routing again would replace them.
        if (savedInstanceState == null) {
            // A missing extra behaves like the onboarding route; any other StartScreenAuth value
            // adds no fragment here.
            when (intent.extras?.getSerializable("ACTION_STANDALONE_AUTH")) {
                StartScreenAuth.AUTH_ON_BOARDING -> getUserAndSetNecessaryFragment()
                StartScreenAuth.AUTH_ON_PAY -> setFragment(
                    SelectPaymentMethodFragment.getInstance(
                        PaymentMethodRoutes.ROUTE_TO_CATALOG_WITH_BACK_TO_SETTINGS
                    )
                )
                null -> getUserAndSetNecessaryFragment()
                else -> Unit
            }
        }
    }

    private fun getUserAndSetNecessaryFragment() {
        val user = Auth.getUser()
        // With no stored user the flow starts at phone sign-in; otherwise the user's subscription
        // decides the screen.
        if (user != null) replaceFragment(user) else setFragment(
            AuthPhoneFragment.getInstance(
                AuthType.AUTH_VIA_PHONE,
                null
            )
        )
    }

    /**
     * Statuses other than the three unpaid ones and ACTIVE_SUBSCRIPTION fall to else and leave the
     * current screen unchanged.
     */
    private fun replaceFragment(user: User) {
        when (user.userSubscription.status) {
            SubscriptionStatus.NO_SUBSCRIPTION,
            SubscriptionStatus.STOPPED_SUBSCRIPTION,
            SubscriptionStatus.SUSPENDED_NO_MONEY,
            ->
                if (!isNeedToShowBundleDialog(user) && !isRestrictAccessForNotBeelineUser(user)) {
                    // Example: NO_SUBSCRIPTION, favourites done, GoMusic build, operator NONE and
                    // free time allowed leads to ActivityMain; the same user on another operator
                    // gets the payment screen instead.
                    if (user.userInfo.isFavFlowCompleted) {
                        if (isNotNeedShowPaymentScreen()) {
                            startActivity(Intent(this, ActivityMain::class.java))
                            finish()
                        } else {
                            setFragment(navigation.getPaymentScreen())
                        }
                    } else {
                        if (isNotNeedShowPaymentScreen()) {
                            setFragment(
                                SelectGenresFragment.getInstance(FavoritesFlowRoutes.ROUTE_TO_MAIN_SCREEN),
                            )
                        } else {
                            setFragment(
                                SelectGenresFragment.getInstance(FavoritesFlowRoutes.ROUTE_TO_SELECTION_SUBSCRIPTION),
                            )
                        }
                    }
                }
            // Both branches start ActivityMain once favourites are done; they differ only in the
            // route given to SelectGenresFragment, subscription selection versus main screen.
            SubscriptionStatus.ACTIVE_SUBSCRIPTION ->
                if (user.userInfo.subscriptionActivateKcell) {
                    if (user.userInfo.isFavFlowCompleted) {
                        startActivity(Intent(this, ActivityMain::class.java))
                        finish()
                    } else {
                        setFragment(
                            SelectGenresFragment.getInstance(
                                FavoritesFlowRoutes.ROUTE_TO_SELECTION_SUBSCRIPTION
                            )
                        )
                    }
                } else {
                    if (user.userInfo.isFavFlowCompleted) {
                        startActivity(Intent(this, ActivityMain::class.java))
                        finish()
                    } else {
                        setFragment(
                            SelectGenresFragment.getInstance(
                                FavoritesFlowRoutes.ROUTE_TO_MAIN_SCREEN
                            )
                        )
                    }
                }

            else -> Unit
        }
    }

    /**
     * Returns true only for a bundle-only subscription, after logging the event, showing the error
     * dialog, clearing the stored user and popping the back stack.
     */
    private fun isNeedToShowBundleDialog(user: User): Boolean {
        return if (user.isOnlyBundleSubscription) {
            Analytics.logEventToFirebase(
                FirebaseAnalyticEvent.AUTH_TARIFF_NOT_PAID,
                bundleOf(AnalyticsProperty.SUBSCRIPTION_TYPE.type to user.userSubscription.alias.valueString)
            )
            BundleUserErrorDialogFragment().show(
                supportFragmentManager,
                BundleUserErrorDialogFragment::class.java.name
            )

            Auth.setUser(
                null,
                false,
            )
            supportFragmentManager.popBackStack()
            true
        } else false
    }

    /**
     * All three conditions must hold: a build for another company, or a user whose payment types
     * include PAYMENT_BY_BEELINE, returns false without side effects.
     */
    private fun isRestrictAccessForNotBeelineUser(user: User): Boolean {
        return if (
            BuildConfig.COMPANY == CompanyName.BEELINE
            && RemoteConfig.isAppOnlyForBeeline
            && !user.userSubscription.availablePaymentTypes
                .contains(PaymentType.PAYMENT_BY_BEELINE)
        ) {
            Analytics.logEventToFirebase(
                FirebaseAnalyticEvent.AUTH_PHONE_DECLINED,
                bundleOf(
                    AnalyticsProperty.PROPERTY_PHONE_NUMBER.type to user.userInfo.phone
                )
            )
            setFragment(FragmentAuthNotClient.newInstance())
            // setFragment does not add to the back stack, so this pop affects only entries pushed
            // earlier by navigationReceiver.
            supportFragmentManager.popBackStack()

            Auth.setUser(
                null,
                false,
            )
            true
        } else false

    }

    private fun isNotNeedShowPaymentScreen(): Boolean {
        // If prefs.user is null, the operator comparison and the == true check both fail, so the
        // payment screen is shown.
        return AppConfig.isGoMusic
                && prefs.user?.userInfo?.operator == UserInfo.Operator.NONE
                && prefs.user?.userSubscription?.isAllowedFreeTime == true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The web view is found by the class-name tag that navigationReceiver gives it; while it
        // is visible, back is handled entirely in this block and the checks below are skipped.
        supportFragmentManager
            .findFragmentByTag(FragmentWebView::class.java.name)
            .let { it as? FragmentWebView }?.let { fragmentWebView ->
                if (fragmentWebView.isVisible) {
                    // The activity handles back only when wentBack() returns false, which pops the
                    // web view's back-stack entry.
                    if (!fragmentWebView.wentBack()) {
                        super.onBackPressed()
                        if (wasRenewalDialogShowing) {
                            dialogRenewal?.show()
                        }

                        wasRenewalDialogShowing = false
                    }

                    return
                }
            }

        when {
            // Back from the denied screen restarts onboarding instead of leaving the activity.
            isFragmentVisible(AuthDeniedFragment::class) -> {
                startActivity(Intent(applicationContext, OnBoardingActivity::class.java))
                finish()
            }

            // Back is ignored on these screens, so the user cannot step back out of them.
            isFragmentVisible(SelectGenresFragment::class) -> Unit
            isFragmentVisible(SubscribeSuccessfulFragment::class) -> Unit
            isFragmentVisible(AuthErrorFragment::class) -> Unit
            isFragmentVisible(CallCodeInfoFragment::class) -> Unit
            isFragmentVisible(SelectArtistsFragment::class) -> Unit
            else -> super.onBackPressed()
        }
    }

    /**
     * Depends on every fragment being added with its class name as tag, as setFragment and
     * navigationReceiver do.
     */
    private fun isFragmentVisible(fragment: KClass<out Fragment>): Boolean {
        return supportFragmentManager
            .findFragmentByTag(fragment.java.name)?.isVisible == true
    }

    private fun setFragment(fragment: Fragment, animate: Boolean = false) {
        supportFragmentManager.beginTransaction().apply {
            if (animate) {
                setCustomAnimations(
                    R.anim.slide_enter_from_right,
                    R.anim.slide_exit_to_left,
                    R.anim.slide_enter_from_left,
                    R.anim.slide_exit_to_right
                )
            }
            // replace is used without addToBackStack, so routed screens are not fragment pops;
            // commitAllowingStateLoss lets commits come from receivers or routing after state has
            // been saved.
            replace(R.id.fragment_container, fragment, fragment.javaClass.name)
        }.commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Receivers are active only while the activity is in the foreground, paired with
        // unsubscribe in onPause.
        subscribe()
    }

    override fun onPause() {
        super.onPause()
        unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        bm.unregisterReceiver(specificNavigationReceiver)
    }

    private fun subscribe() {
        IntentFilter().also {
            it.addAction("ACTION_SHOW_FEEDBACK")
            it.addAction("ACTION_SHOW_SERVICE_RULES")
            it.addAction("ACTION_SHOW_SELECT_LANGUAGE")
            // These actions open screens on top of the current one through navigationReceiver.
            bm.registerReceiver(
                navigationReceiver, it
            )
        }

        IntentFilter().also {
            it.addAction("ACTION_THEME_OR_LANGUAGE_CHANGED")
            // Uses the companion constant so that senders and this filter share the same action
            // string.
            it.addAction(ACTION_NAVIGATE_AUTH_FURTHER)
            bm.registerReceiver(
                specificNavigationReceiver, it
            )
        }
    }

    private fun unsubscribe() {
        bm.unregisterReceiver(navigationReceiver)
        bm.unregisterReceiver(specificNavigationReceiver)
    }

    private val navigationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The when yields the fragment to show; unknown actions return before any transaction
            // is started.
            when (intent.action) {
                "ACTION_SHOW_SERVICE_RULES" -> FragmentWebView.newInstance(
                    FlavorConstants.serviceRulesLink,
                    getString(R.string.subscription_terms)
                )
                "ACTION_SHOW_FEEDBACK" -> {
                    // Logs are sent before the chat screen opens.
                    iLoggerManager.sendLogs()

                    EltebexChatScreen.newInstance(
                        ElteBexInitializationData.getChatConfig(this@AuthActivity)
                    )
                }
                "ACTION_SHOW_SELECT_LANGUAGE" ->
                    FragmentAuthLocalization.newInstance(SelectLanguageRoutes.FROM_CATALOG_TO_CATALOG)

                else -> return
            }.also {
                // Unlike setFragment, this transaction is added to the back stack, so back returns
                // to the screen underneath.
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        it,
                        it.javaClass.name
                    )
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }
    }

    private val specificNavigationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // Re-runs the routing from the currently stored user, which replaces the current
                // fragment or leaves for ActivityMain.
                ACTION_NAVIGATE_AUTH_FURTHER -> getUserAndSetNecessaryFragment()
                "ACTION_THEME_OR_LANGUAGE_CHANGED" -> Handler().postDelayed(
                    { recreate() }, 100
                )
                else -> return
            }
        }
    }

    @OptIn(KoinInternalApi::class)
    private val navigation: Navigation by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<Navigation>()
    }

    companion object {
        /**
         * Public so that fragments can broadcast it to make the activity re-run routing after a
         * sign-in step.
         */
        const val ACTION_NAVIGATE_AUTH_FURTHER = "ACTION_NAVIGATE_AUTH_FURTHER"
    }
}
