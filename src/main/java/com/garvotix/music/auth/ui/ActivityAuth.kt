/*
 * Hosts the auth screens in a single fragment container and picks the first screen in onCreate,
 * either from an intent extra or from whether a theme and language were already saved.
 * showFragment tags each fragment with its class name, which is how isFragmentShown and
 * onBackPressed find it later. While the activity is resumed, two local-broadcast receivers are
 * registered. One pushes the language, service-rules or feedback screen onto the back stack. The
 * other recreates the activity after a theme or language change. Receivers are registered in
 * onResume and unregistered in onPause, so broadcasts sent while paused are not received.
 */
package com.garvotix.music.auth.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import music.client.mobile.app.base.BaseActivity
import music.client.mobile.app.base.InfoFragment
import music.client.mobile.app.config.AppInfo
import music.client.mobile.app.config.storage.SettingsStore
import music.client.mobile.app.navigation.model.AuthMethod
import music.client.mobile.app.navigation.model.AuthRoute
import music.client.mobile.app.navigation.model.StandaloneAuth
import music.client.mobile.app.screens.auth.entry.ui.EntryDetailsFragment
import music.client.mobile.app.screens.auth.entry.ui.EntryStepFragment
import music.client.mobile.app.screens.auth.entry.ui.LoginFragment
import music.client.mobile.app.screens.auth.entry.ui.OnBoardingFragment
import music.client.mobile.app.screens.auth.entry.ui.SelectLanguageFragment
import music.client.mobile.app.screens.auth.flow.ui.FlowConfirmFragment
import music.client.mobile.app.screens.auth.flow.ui.FlowStepFragment
import music.client.mobile.app.screens.auth.payment.ui.PaymentAuthFragment
import music.client.mobile.app.screens.auth.payment.ui.PaymentConfirmFragment
import music.client.mobile.app.screens.auth.payment.ui.PaymentStepFragment
import org.koin.android.ext.android.inject
import uz.beeline.music.R
import kotlin.reflect.KClass

/**
 * Activity for auth screen
 */
class ActivityAuth : BaseActivity() {

    private val settings: SettingsStore by inject()
    val broadcastManager: LocalBroadcastManager by inject()

    /**
     * Evaluated once per instance at construction: the value "light" selects the light theme and
     * any other value selects the dark one, so a theme change takes effect only through a new
     * instance.
     */
    private val themeRes = if (settings.theme == "light") {
        R.style.AppTheme_Light
    } else {
        R.style.AppTheme_Dark
    }

    /**
     * Relies on fragments being tagged with their class name; returns false when no such fragment
     * is added or when it is added but not visible.
     */
    fun isFragmentShown(clazz: KClass<out Fragment>): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(clazz.java.name)
        return fragment != null && fragment.isVisible
    }

    fun showFragment(fragment: Fragment, withAnimation: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (withAnimation) {
            transaction.setCustomAnimations(
                R.anim.slide_enter_from_right,
                R.anim.slide_exit_to_left,
                R.anim.slide_enter_from_left,
                R.anim.slide_exit_to_right
            )
        }
        // Replaces without adding to the back stack, so pressing back does not return to the
        // previous screen.
        transaction.replace(R.id.fragment_container, fragment, fragment.javaClass.name)
        // Allows committing after the state has been saved; if the state is later restored, this
        // change can be lost.
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // A visible InfoFragment gets the first chance at the press; only if handleBackPress
        // returns false does default handling pop the back stack or finish.
        val infoFragment = supportFragmentManager.findFragmentByTag(InfoFragment::class.java.name) as InfoFragment?
        if (infoFragment != null && infoFragment.isVisible) {
            if (!infoFragment.handleBackPress()) onBackPressedDispatcher.onBackPressed()
            return
        }
        // The language screen blocks back only as the root screen; opened through
        // ACTION_SHOW_SELECT_LANGUAGE, it sits on the back stack and back pops it.
        val languageSelectFragment = supportFragmentManager.findFragmentByTag(SelectLanguageFragment::class.java.name)
        // The root language screen and the listed auth steps ignore the back press
        if (!(languageSelectFragment != null
                    && languageSelectFragment.isVisible
                    && supportFragmentManager.backStackEntryCount == 0) &&
            !isFragmentShown(FlowStepFragment::class) &&
            !isFragmentShown(PaymentStepFragment::class) &&
            !isFragmentShown(LoginFragment::class) &&
            !isFragmentShown(EntryStepFragment::class) &&
            !isFragmentShown(EntryDetailsFragment::class) &&
            !isFragmentShown(FlowConfirmFragment::class) &&
            !isFragmentShown(PaymentConfirmFragment::class) &&
            !isFragmentShown(OnBoardingFragment::class)
        ) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the layout inflates with the chosen theme.
        setTheme(themeRes)
        setContentView(R.layout.activity_auth)
        // On recreation, the fragment manager restores the shown fragment, so the first screen is
        // chosen only on a fresh start.
        if (null == savedInstanceState) {
            var isHandled = false
            val args = intent.extras
            val actionStandaloneAuth = args?.getSerializable("ACTION_STANDALONE_AUTH")
            // Any non-null extra sets isHandled, so a value other than the two StandaloneAuth
            // cases leaves the container empty.
            if (args != null && actionStandaloneAuth != null) {
                isHandled = true
                when {
                    actionStandaloneAuth == StandaloneAuth.AUTH_ON_BOARDING -> {
                        showFragment(OnBoardingFragment(), false)
                    }
                    actionStandaloneAuth == StandaloneAuth.AUTH_ON_PAY -> {
                        showFragment(
                            PaymentAuthFragment.newInstance(AuthRoute.ROUTE_TO_CATALOG_WITH_BACK_TO_SETTINGS),
                            false
                        )
                    }
                }
            }
            if (!isHandled) {
                // Phone login shows only when both KEY_THEME and KEY_LANG hold non-empty strings;
                // if either is missing or empty, language selection comes first.
                if (!settings.prefs.getString("KEY_THEME", null).isNullOrEmpty() &&
                    !settings.prefs.getString("KEY_LANG", null).isNullOrEmpty()
                ) {
                    showFragment(LoginFragment.newInstance(AuthMethod.AUTH_VIA_PHONE, null), false)
                } else {
                    showFragment(SelectLanguageFragment.newInstance(false), false)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        broadcastManager.unregisterReceiver(themeChangeReceiver)
    }

    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val fragment: Fragment = when (intent.action) {
                "ACTION_SHOW_SELECT_LANGUAGE" -> SelectLanguageFragment.newInstance(false)
                "ACTION_SHOW_SERVICE_RULES" -> InfoFragment.newInstance(
                    AppInfo.serviceRulesUrl(),
                    getString(R.string.subscription_terms)
                )
                "ACTION_SHOW_FEEDBACK" -> InfoFragment.newInstance(
                    AppInfo.feedbackEmail,
                    getString(R.string.user_profile_feedback)
                )
                else -> TODO()
            }
            // Unlike showFragment, this adds to the back stack, so back returns to the screen that
            // was showing.
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container, fragment, fragment.javaClass.name)
                addToBackStack(null)
                commitAllowingStateLoss()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registrations in onResume.
        broadcastManager.unregisterReceiver(actionReceiver)
        broadcastManager.unregisterReceiver(themeChangeReceiver)
    }

    override fun onResume() {
        super.onResume()
        broadcastManager.registerReceiver(actionReceiver, IntentFilter().apply {
            addAction("ACTION_SHOW_FEEDBACK")
            addAction("ACTION_SHOW_SERVICE_RULES")
            addAction("ACTION_SHOW_SELECT_LANGUAGE")
        })
        broadcastManager.registerReceiver(themeChangeReceiver, IntentFilter().apply {
            addAction("ACTION_THEME_OR_LANGUAGE_CHANGED")
        })
    }

    private val themeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "ACTION_THEME_OR_LANGUAGE_CHANGED") {
                // Recreates after a 100 ms delay rather than from inside onReceive; the new
                // instance re-reads the theme setting for themeRes.
                Handler().postDelayed({
                    this@ActivityAuth.recreate()
                }, 100)
            }
        }
    }
}
