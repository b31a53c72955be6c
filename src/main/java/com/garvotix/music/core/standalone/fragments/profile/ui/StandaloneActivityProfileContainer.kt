/*
 * Shows one profile screen in a standalone activity, chosen by the "PARAM_KEY" intent extra and
 * placed in fragment_container. onCreate applies the dark or light theme from SettingsStore before
 * inflating the layout, then hands the chosen fragment to showFragment. showFragment tags each
 * fragment with its class name and records it on the back stack. isFragmentVisible and
 * onBackPressed look fragments up by that tag, so they only see fragments that were added through
 * showFragment.
 */
package com.garvotix.music.core.standalone.fragments.profile.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import music.player.app.ui.base.BaseActivity
import music.player.app.ui.base.InfoFragment
import music.player.app.ui.screens.navigation.route.GenresRoute
import music.player.app.ui.screens.navigation.route.ProfileDestination
import music.player.app.ui.screens.navigation.route.SubscriptionRoute
import music.player.app.ui.screens.profile.genres.view.SelectGenresFragment
import music.player.app.ui.screens.profile.language.view.SelectLanguageFragment
import music.player.app.ui.screens.profile.services.view.AboutServicesFragment
import music.player.app.ui.screens.profile.subscription.view.SelectSubscriptionFragment
import music.player.app.ui.settings.Constants
import music.player.app.ui.settings.store.SettingsStore
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import uz.beeline.music.R
import kotlin.reflect.KClass

class StandaloneActivityProfileContainer : BaseActivity(), KoinComponent {
    private val prefsLazy = inject<SettingsStore>()

    /**
     * Returns false both when no fragment carries the class-name tag and when one is attached but
     * not currently visible.
     */
    fun isFragmentVisible(type: KClass<*>): Boolean {
        val fragment: Fragment? =
            supportFragmentManager.findFragmentByTag(type.java.name)
        return fragment != null && fragment.isVisible
    }

    fun showFragment(fragment: Fragment) {
        // The class name becomes the tag so that isFragmentVisible and onBackPressed can find this
        // fragment again by type.
        val tag = fragment.javaClass.name
        val transaction = supportFragmentManager.beginTransaction()
        // Even the first fragment goes on the back stack, so after onCreate's single call the back
        // stack count is 1 rather than 0.
        transaction.addToBackStack(null)
        transaction.replace(R.id.fragment_container, fragment, tag)
        transaction.commit()
    }

    /**
     * When no InfoFragment is visible, the activity finishes if any of the five listed screens is
     * showing; otherwise the press does nothing, because super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        val info =
            (supportFragmentManager.findFragmentByTag(InfoFragment::class.java.name) as InfoFragment?)
        if (info != null && info.isVisible) {
            // The info fragment gets the first chance to consume the back press
            if (!info.onBackPressed()) {
                BackPressFallback.run()
            }
            // Whichever way the info fragment's press was handled, the activity closes once
            // nothing is left on the back stack.
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
            return
        }
        if (isFragmentVisible(SelectLanguageFragment::class) || isFragmentVisible(SelectGenresFragment::class)
            || isFragmentVisible(AboutServicesFragment::class) || isFragmentVisible(
                InfoFragment::class
            ) || isFragmentVisible(SelectSubscriptionFragment::class)
        ) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated views pick it up; any value other
        // than "dark" selects the light theme.
        if (prefsLazy.value.theme == "dark") {
            setTheme(R.style.AppTheme_Dark)
        } else {
            setTheme(R.style.AppTheme_Light)
        }
        setContentView(R.layout.activity_standalone_profile_container)

        // Missing extras or a value matching none of the five destinations leave the container
        // empty, with no fragment shown.
        val destination = intent.extras?.get("PARAM_KEY")
        if (destination == ProfileDestination.GO_TO_SELECT_LANGUAGE) {
            showFragment(SelectLanguageFragment.newInstance(true))
        } else if ( destination == ProfileDestination.GO_TO_SELECT_GENRES ) {
            showFragment(SelectGenresFragment.newInstance(GenresRoute.ROUTE_WITH_RETURN))
        }else if (destination == ProfileDestination.GO_TO_ABOUT_SERVICES) {
            showFragment(AboutServicesFragment())
        }else if ( destination == ProfileDestination.GO_TO_USER_FEEDBACK ) {
            showFragment(InfoFragment.newInstance(Constants.USER_FEEDBACK))
        }else if ( destination == ProfileDestination.GO_TO_SELECT_SUBSCRIPTION ) {
            showFragment(SelectSubscriptionFragment.newInstance(SubscriptionRoute.ROUTE_TO_CATALOG_WITH_BACK_TO_SETTINGS))
        }

    }
}
