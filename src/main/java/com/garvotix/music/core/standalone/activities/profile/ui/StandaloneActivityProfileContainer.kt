/*
 * Shows one profile-related screen, chosen by the route in the launching intent, after applying
 * the light or dark theme from Prefs. setFragment places each screen under a class-name tag and on
 * the back stack. Back presses are ignored while a payment fragment is visible, go first to a
 * FragmentWebView if present, and otherwise finish the activity at the last entry.
 */
package com.garvotix.music.core.standalone.activities.profile.ui

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.garvotix.music.R
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.fragments.auth.ui.FragmentAuthLocalization
import com.garvotix.music.core.standalone.fragments.favorites.ui.SelectGenresFragment
import com.garvotix.music.core.standalone.fragments.profile.ui.AboutServiceFragment
import com.garvotix.music.core.standalone.utils.enums.FavoritesFlowRoutes
import com.garvotix.music.core.standalone.utils.enums.SelectLanguageRoutes
import com.garvotix.music.core.standalone.utils.enums.StandaloneUserProfileRoutes
import com.garvotix.music.core.ui.BindingActivityAppCompat
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.ElteBexInitializationData
import com.garvotix.music.databinding.ActivityStandaloneProfileContainerBinding
import com.garvotix.music.payment.payment_gomusic.FreeListenOverFragment
import com.garvotix.music.payment.payment_gomusic.NewPaymentFaqFragment
import com.garvotix.music.payment.payment_gomusic.NewPaymentStepThreeFragment
import com.garvotix.music.payment.payment_gomusic.NewPaymentStepTwoFragment
import com.garvotix.music.payment.payment_gomusic.PaymentGoMusicFragment
import kotlin.reflect.KClass
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import ru.eltebex.chat_gui.chat.EltebexChatScreen

class StandaloneActivityProfileContainer : BindingActivityAppCompat<ActivityStandaloneProfileContainerBinding>(ActivityStandaloneProfileContainerBinding::inflate) {

    @OptIn(KoinInternalApi::class)
    private val navigation: Navigation by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<Navigation>()
    }

    @OptIn(KoinInternalApi::class)
    private val prefs: Prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoinScope().get<Prefs>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate, as Android expects, so the chosen style is
        // in effect when views are created.
        setTheme()
        super.onCreate(savedInstanceState)

        // A missing extra, or a value that matches none of the branches, leaves the container
        // empty.
        val route = intent.extras?.get(PARAM_KEY)
        // Nothing is added on recreation, because the fragment manager restores the existing
        // fragment and adding it again would stack a duplicate.
        if (savedInstanceState == null) when (route) {
            StandaloneUserProfileRoutes.GO_TO_SELECT_LANGUAGE -> {
                setFragment(
                    FragmentAuthLocalization.newInstance(SelectLanguageRoutes.FROM_CATALOG_TO_CATALOG)
                )
            }

            StandaloneUserProfileRoutes.GO_TO_SELECT_GENRES -> {
                setFragment(
                    SelectGenresFragment.getInstance(FavoritesFlowRoutes.ROUTE_WITH_RETURN)
                )
            }

            StandaloneUserProfileRoutes.GO_TO_ABOUT_SERVICES -> {
                setFragment(
                    AboutServiceFragment.getInstance()
                )
            }

            StandaloneUserProfileRoutes.GO_TO_USER_FEEDBACK -> {
                setFragment(
                    ElteBexInitializationData.getChatConfig(this).run {
                        EltebexChatScreen.newInstance(this)
                    }
                )
            }

            StandaloneUserProfileRoutes.GO_TO_SELECT_SUBSCRIPTION -> {
                setFragment(
                    navigation.getPaymentScreen()
                )
            }

            StandaloneUserProfileRoutes.GO_TO_FREE_LISTEN_OVER -> {
                setFragment(
                    FreeListenOverFragment.newInstance()
                )
            }
        }
    }

    private fun setFragment(fragment: Fragment) {
        // Even the first fragment goes on the back stack, and the class-name tag is what the
        // findFragmentByTag lookups below rely on.
        supportFragmentManager.beginTransaction()
            .addToBackStack(null)
            .replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            .commit()
    }

    private fun setTheme() {
        // Any value other than "dark", null included, falls back to the light theme.
        if (prefs.theme == "dark") {
            setTheme(R.style.AppTheme_Dark)
        } else {
            setTheme(R.style.AppTheme_Light)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val webViewFragment = supportFragmentManager.findFragmentByTag(FragmentWebView::class.java.name)
        val onBackDisabled = disableOnBackPressed()
        // The web view is only asked to go back when back navigation is not disabled
        val webViewWentBack =
            !onBackDisabled && webViewFragment != null && (webViewFragment as FragmentWebView).wentBack()

        // When back is disabled, the press is consumed with no effect.
        if (!onBackDisabled && !webViewWentBack) {
            // The first screen is itself a back stack entry, so a count of 1 means only it remains
            // and the activity finishes instead of popping to an empty container. A count of 2
            // pops back to the previous fragment.
            if (supportFragmentManager.backStackEntryCount <= 1) {
                finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun disableOnBackPressed(): Boolean {
        Log.e("kekes", "Check")
        // Any visible fragment of the four payment types makes this true. findLast only decides
        // which one is found, and the result is used just as a flag.
        val disableEntry =
            supportFragmentManager.fragments.findLast { fragment ->
                fragment.isVisible && (fragment is PaymentGoMusicFragment ||
                        fragment is NewPaymentFaqFragment ||
                        fragment is NewPaymentStepTwoFragment ||
                        fragment is NewPaymentStepThreeFragment)
            }
        return disableEntry != null
    }

    private fun isFragmentVisible(fragmentClass: KClass<*>): Boolean {
        // This is true only if a fragment tagged with the class's name exists and is visible.
        val fragment = supportFragmentManager.findFragmentByTag(fragmentClass.java.name)
        return fragment != null && fragment.isVisible
    }

    companion object {
        /**
         * Intent extra key under which callers pass a StandaloneUserProfileRoutes value.
         */
        const val PARAM_KEY = "PARAM_KEY"
    }
}
