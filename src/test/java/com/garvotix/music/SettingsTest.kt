/*
 * Exercises the settings screen of ActivityMain and the routes of
 * StandaloneActivityProfileContainer under Robolectric, against AppTestBase's backend.
 * openSettings builds the main activity and asks Navigation for the settings screen.
 * reopenSettings flips the bottom navigation to catalog and back, so settings loads again and
 * shows changes made on the backend by subscribe() or expireSubscription(). container() starts the
 * profile container directly with a route in its PARAM_KEY extra. The default Locale, Restring's
 * locale and RemoteConfig are process-wide: locale changes are undone after each test, and
 * reflection hands this test's Prefs or config values to process-wide objects.
 */
package com.garvotix.music

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
import com.garvotix.music.auth.ui.AuthActivity
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.activities.profile.ui.StandaloneActivityProfileContainer
import com.garvotix.music.core.standalone.fragments.auth.ui.FragmentAuthLocalization
import com.garvotix.music.core.standalone.fragments.favorites.ui.SelectGenresFragment
import com.garvotix.music.core.standalone.fragments.profile.ui.AboutServiceFragment
import com.garvotix.music.core.standalone.fragments.profile.ui.SettingsFragment
import com.garvotix.music.core.standalone.utils.enums.StandaloneUserProfileRoutes
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.CancelSubscriptionDialog
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.util.AppUpdater
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.core.util.RestringHelper
import com.garvotix.music.payment.payment_gomusic.FreeListenOverFragment
import com.garvotix.music.repository.api.UserRepository
import com.garvotix.music.util.PhoneUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import dev.b3nedikt.restring.Restring
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

class SettingsTest : AppTestBase() {
    /**
     * Used both to sign in and as the value expected, formatted, on the settings screen and in the
     * support chat fields.
     */
    private val phone = "998901234567"
    /**
     * Captured when the instance is built. JUnit makes one instance per test method, so this holds
     * the locale from before the test.
     */
    private val locale: Locale = Locale.getDefault()

    @After
    fun restoreLocale() {
        // Both are reset, since the language test changes the JVM default and Restring's locale
        // separately.
        Locale.setDefault(locale)
        Restring.setLocale(locale)
    }

    private fun openSettings(): ActivityMain {
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        settle(1)
        // Settings is opened through Navigation, then the wait holds until SettingsFragment is the
        // screen.
        get<Navigation>().showSettings()
        settle(5) { main.screen() is SettingsFragment }
        return main
    }

    /**
     * Throws if no screen is shown or the id is absent from it.
     */
    private fun ActivityMain.view(id: Int): View = screen()!!.requireView().findViewById(id)
    private fun ActivityMain.text(id: Int) = (view(id) as TextView).text.toString()

    private fun reopenSettings(main: ActivityMain) {
        val nav = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Leaving for the catalog and returning rebuilds settings, which is what triggers its
        // refresh on opening.
        nav.selectedItemId = R.id.nav_catalog
        settle(1)
        nav.selectedItemId = R.id.nav_settings
        settle(1)
    }

    /**
     * The route enum travels as a serializable extra under PARAM_KEY, and the container picks its
     * first screen from it.
     */
    private fun container(route: StandaloneUserProfileRoutes): StandaloneActivityProfileContainer =
        Robolectric.buildActivity(
            StandaloneActivityProfileContainer::class.java,
            Intent(app, StandaloneActivityProfileContainer::class.java).putExtra("PARAM_KEY", route)
        ).setup().get().also { settle(1) }

    @Test
    fun settingsShowsUserAndCardFollowsEachSubscriptionStatus() {
        signIn(phone)
        // Counts the broadcasts that end a subscription status request. The receiver is registered
        // before settings opens, so the first answer is not missed.
        var statusAnswers = 0
        get<LocalBroadcastManager>().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { statusAnswers++ }
        }, IntentFilter("ACTION_GET_SUBSCRIPTION_STATUS_ENDED"))
        val main = openSettings()
        settle(5) { statusAnswers > 0 }
        assertEquals(PhoneUtil.getFormattedPhoneWithCountryCode(phone), main.text(R.id.phone_user))
        assertEquals(app.getString(R.string.language_ru), main.text(R.id.profile_current_language))
        // The version text combines the version name with the build number in parentheses.
        assertEquals("3.21.1 (5419020)", main.text(R.id.version_text))
        // no subscription: renew, no management
        assertEquals(app.getString(R.string.subscription_not_active), main.text(R.id.tvSubscriptionTitle))
        assertTrue(main.view(R.id.btn_subscription_renew).isVisible)
        assertFalse(main.view(R.id.container_subscription_management).isVisible)

        // active day subscription: the refresh on opening redraws the card
        subscribe("sub-day")
        reopenSettings(main)
        settle(5) { main.text(R.id.tvSubscriptionTitle) == app.getString(R.string.user_sub_day) }
        assertEquals(app.getString(R.string.user_sub_day), main.text(R.id.tvSubscriptionTitle))
        // An active day subscription shows its price at the start of the subtitle, hides renew and
        // shows management.
        assertTrue(main.text(R.id.tvSubscriptionSubtitle).startsWith("990 UZS"))
        assertFalse(main.view(R.id.btn_subscription_renew).isVisible)
        assertTrue(main.view(R.id.container_subscription_management).isVisible)

        // the period ends unpaid: suspended, renew and management both shown
        backend.expireSubscription(phone)
        reopenSettings(main)
        // Waits on the stored user status first, then settles once more so the card is redrawn
        // from it.
        settle(5) { Auth.getUser()!!.userSubscription.status == SubscriptionStatus.SUSPENDED_NO_MONEY }
        settle(1)
        assertEquals(app.getString(R.string.subscription_not_active), main.text(R.id.tvSubscriptionTitle))
        assertTrue(main.view(R.id.btn_subscription_renew).isVisible)
        // A suspended subscription shows both renew and management, unlike the other two states.
        assertTrue(main.view(R.id.container_subscription_management).isVisible)

        // renew opens the profile container on the subscription choice
        main.view(R.id.btn_subscription_renew).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StandaloneActivityProfileContainer::class.java.name, started.component?.className)
        // Renew starts the profile container on the subscription choice route instead of showing a
        // screen inside ActivityMain.
        assertEquals(StandaloneUserProfileRoutes.GO_TO_SELECT_SUBSCRIPTION, started.getSerializableExtra("PARAM_KEY"))
    }

    @Test
    fun cancelDialogCancelsOnBackendAndRefreshesStatus() {
        signIn(phone)
        subscribe("sub-day")
        val main = openSettings()
        settle(5) { main.view(R.id.container_subscription_management).isVisible }
        main.view(R.id.container_subscription_management).performClick()
        val settings = main.screen() as SettingsFragment
        // The cancel dialog lives in the settings fragment's child fragment manager, not the
        // activity's.
        settle(3) { settings.childFragmentManager.fragments.any { it is CancelSubscriptionDialog } }
        val dialog = settings.childFragmentManager.fragments.first { it is CancelSubscriptionDialog }.requireView()
        // bSecond confirms the cancel. The dialog then retitles itself in place, so the same view
        // is read afterwards.
        dialog.findViewById<View>(R.id.bSecond).performClick()
        val title = dialog.findViewById<TextView>(R.id.tvTitle)
        settle(10) { title.text == app.getString(R.string.subscription_canceled) }
        assertEquals(app.getString(R.string.subscription_canceled), title.text)
        // The stored user is already marked stopped when the dialog reports success.
        assertEquals(SubscriptionStatus.STOPPED_SUBSCRIPTION, get<Prefs>().user!!.userSubscription.status)
        // the status refresh is queued and the screen redrawn without the management row
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UPDATE_STATUS_WORKER").get()
        assertEquals(1, work.size)
        settle(3) { !main.view(R.id.container_subscription_management).isVisible }
        assertFalse(main.view(R.id.container_subscription_management).isVisible)
    }

    @Test
    fun cancelFailureShowsErrorAndReportOpensSupportChat() {
        signIn(phone)
        subscribe("sub-day")
        val main = openSettings()
        settle(5) { main.view(R.id.container_subscription_management).isVisible }
        // The backend stops only after settings has loaded, so only the cancel request fails.
        backend.stop()
        main.view(R.id.container_subscription_management).performClick()
        val settings = main.screen() as SettingsFragment
        settle(3) { settings.childFragmentManager.fragments.any { it is CancelSubscriptionDialog } }
        val dialog = settings.childFragmentManager.fragments.first { it is CancelSubscriptionDialog }.requireView()
        dialog.findViewById<View>(R.id.bSecond).performClick()
        val title = dialog.findViewById<TextView>(R.id.tvTitle)
        settle(10) { title.text == app.getString(R.string.something_went_wrong) }
        assertEquals(app.getString(R.string.something_went_wrong), title.text)
        // After the failure the same button leads to the feedback route, opened in the profile
        // container.
        dialog.findViewById<View>(R.id.bSecond).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(StandaloneUserProfileRoutes.GO_TO_USER_FEEDBACK, started.getSerializableExtra("PARAM_KEY"))
    }

    @Test
    fun downloadAndThemeSwitchesStoreAndThemeRecreates() {
        signIn(phone)
        // The list grows as ActivityMain instances are created, which the wait on its size depends
        // on.
        val created = createdActivities<ActivityMain>()
        val prefs = get<Prefs>()
        val main = openSettings()
        assertFalse(prefs.needDownloadLikedTracks)
        // The switch writes the pref on the click itself, so no settle is needed before the check.
        main.view(R.id.switch_download_when_like).performClick()
        assertTrue(prefs.needDownloadLikedTracks)

        assertEquals("dark", prefs.theme)
        val before = created.size
        main.view(R.id.switch_theme).performClick()
        assertEquals("light", prefs.theme)
        // Changing the theme recreates the activity: the old one is destroyed and the newest
        // instance is a different object.
        settle(3) { created.size > before }
        assertTrue(main.isDestroyed)
        assertTrue(created.last() !== main)
    }

    @Test
    fun logoutAsksFirstThenSignsOutAndTheRowSignsIn() {
        signIn(phone)
        val main = openSettings()
        main.view(R.id.text_view_logout).performClick()
        val ask = ShadowAlertDialog.getLatestDialog() as AlertDialog
        // The positive button keeps the user signed in, while the negative one signs out.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick() // stay
        settle(1)
        assertTrue(Auth.isAuth())

        main.view(R.id.text_view_logout).performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle(2)
        assertFalse(Auth.isAuth())
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        // After sign-out the logout row is relabelled as sign-in, and the subscription container
        // hides.
        settle(2) { main.text(R.id.text_view_logout) == app.getString(R.string.auth_sign_in) }
        assertEquals(app.getString(R.string.auth_sign_in), main.text(R.id.text_view_logout))
        assertFalse(main.view(R.id.containerUserSubscription).isVisible)
        // the tokens went with the user: settings opened again asks with none, and nobody is signed back in
        assertEquals("Bearer ", get<Prefs>().jwtTokenAuth)
        assertEquals("", get<Prefs>().refreshToken)
        val answered = mutableListOf<Intent>()
        get<LocalBroadcastManager>().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { answered += intent }
        }, IntentFilter("ACTION_GET_SUBSCRIPTION_STATUS_ENDED"))
        reopenSettings(main)
        // The status request on reopening still completes while signed out, and leaves the user
        // signed out.
        settle(5) { answered.isNotEmpty() }
        assertTrue(answered.isNotEmpty())
        assertFalse(Auth.isAuth())
        main.view(R.id.text_view_logout).performClick()
        // The relabelled row now starts the auth activity.
        assertEquals(AuthActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun tenTapsOnVersionShowBuildInfoAndBadgeRunsUpdater() {
        signIn(phone)
        // Done before the flags are set, so AppUpdater reads and clears this test's Prefs rather
        // than an earlier test's.
        freshPrefs(AppUpdater)
        // an update downloaded in an earlier session: the main screen checks once as it opens, which finishes its install
        get<Prefs>().updateInstallAvailable = true
        get<Prefs>().updateWasSuggested = true
        val main = openSettings()
        // Opening the main screen consumed both flags, which shows its one check on opening
        // completed the install.
        assertFalse(get<Prefs>().updateInstallAvailable)
        assertFalse(get<Prefs>().updateWasSuggested)
        val version = main.view(R.id.version_text)
        // Nine taps leave no toast, and the tenth shows build info beginning with "Branch:".
        repeat(9) { version.performClick() }
        assertNull(ShadowToast.getTextOfLatestToast())
        version.performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Branch:"))

        // one downloaded since shows the badge; tapping it finishes the install and the check finds none
        get<Prefs>().updateInstallAvailable = true
        // The badge shows only after settings is reopened with the flag set. Tapping it clears the
        // flag, and the updater then reports nothing available.
        reopenSettings(main)
        val badge = main.view(R.id.version_update)
        assertTrue(badge.isVisible)
        badge.performClick()
        settle(3)
        assertFalse(get<Prefs>().updateInstallAvailable)
        assertFalse(AppUpdater.isUpdateAvailable())
    }

    /** Process-wide objects keep the Prefs of the Koin they first met (one Koin per test here): hand them this test's. */
    private fun freshPrefs(holder: Any) {
        // A `by lazy` property keeps its Lazy object in the field named with the $delegate suffix.
        // The next line overwrites that object's cached value.
        val lazy = holder.javaClass.getDeclaredField("prefs\$delegate").apply { isAccessible = true }.get(holder)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, get<Prefs>())
    }

    @Test
    fun languageRouteAppliesLocaleWithFirestoreStrings() {
        signIn(phone)
        // RestringHelper gets this test's Prefs so it records the chosen language there.
        freshPrefs(RestringHelper)
        // The stored value holds an escaped backslash-n. The assertion on Restring below expects a
        // real newline, so the sequence is converted when the strings are applied.
        FirebaseFirestore.getInstance().collection("androidStandalone").document("uz")
            .set(mapOf("logout" to "Chiqish\\nendi"))
        val main = openSettings()
        main.view(R.id.container_choose_language).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // The container is built from the intent the language row started, not from container(),
        // which keeps the route the settings screen chose.
        val box = Robolectric.buildActivity(StandaloneActivityProfileContainer::class.java, intent).setup().get()
        settle(1)
        assertTrue(box.screen() is FragmentAuthLocalization)
        val group = box.screen()!!.requireView().findViewById<RadioGroup>(R.id.rg_languages)
        group.findViewWithTag<View>("uz").performClick()
        settle(1)
        assertEquals("uz", get<Prefs>().language)
        assertEquals("uz", Locale.getDefault().language)
        assertEquals("Chiqish\nendi", Restring.getString("logout"))
        // Choosing a language sets Prefs, the default Locale and Restring's strings, and then
        // finishes the container.
        assertTrue(box.isFinishing)
    }

    @Test
    fun genresRouteLoadsFromBackendAndStoresChoice() {
        signIn(phone)
        val box = container(StandaloneUserProfileRoutes.GO_TO_SELECT_GENRES)
        assertTrue(box.screen() is SelectGenresFragment)
        val list = box.screen()!!.requireView().findViewById<RecyclerView>(R.id.rv_items)
        settle(5) { list.findViewHolderForAdapterPosition(0) != null }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView as CheckedTextView
        // The first genre's label as the backend sends it.
        assertEquals("Поп", first.text)
        first.performClick()
        box.screen()!!.requireView().findViewById<Button>(R.id.btn_next).performClick()
        settle(5) { box.isFinishing }
        assertTrue(box.isFinishing)
        // The choice is stored: only genre id 1 comes back selected from UserRepository.
        assertEquals(listOf(1), runBlocking { get<UserRepository>().getGenres() }.filter { it.isSelected }.map { it.id })
    }

    @Test
    fun aboutRouteOpensTermsInWebViewAndBackReturns() {
        signIn(phone)
        val box = container(StandaloneUserProfileRoutes.GO_TO_ABOUT_SERVICES)
        val about = box.screen()!!.requireView()
        assertTrue(box.screen() is AboutServiceFragment)
        // The opportunities row is hidden on this screen.
        assertFalse(about.findViewById<View>(R.id.container_opportunities).isVisible)
        about.findViewById<View>(R.id.container_rules).performClick()
        settle(2)
        val web = box.screen() as FragmentWebView
        assertEquals(app.getString(R.string.about_terms), findText(web.requireView(), app.getString(R.string.about_terms)))
        // The page is taken as the second child of the web fragment's root, so a layout change
        // there breaks this cast.
        val page = (web.requireView() as ViewGroup).getChildAt(1) as WebView
        assertEquals(FlavorConstants.serviceRulesLink, shadowOf(page).lastLoadedUrl)
        // The first back press pops the web view to the about screen, and the second one finishes
        // the container.
        @Suppress("DEPRECATION") box.onBackPressed()
        settle(1)
        assertTrue(box.screen() is AboutServiceFragment)
        @Suppress("DEPRECATION") box.onBackPressed()
        assertTrue(box.isFinishing)
    }

    /**
     * Depth-first search for a TextView whose text equals the given string. It returns that string
     * or null, so assertEquals shows null when the text is absent.
     */
    private fun findText(v: View, text: String): String? = when {
        v is TextView && v.text.toString() == text -> text
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findText(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun feedbackRouteOpensSupportChatWithFlavorIdsAndUserFields() {
        signIn(phone)
        val chat = container(StandaloneUserProfileRoutes.GO_TO_USER_FEEDBACK).screen()!!.requireView()
        // The chat shows the company id and labelled user fields (phone, version) from the
        // flavor's defaults.
        assertEquals("Company: 0", findText(chat, "Company: 0"))
        assertEquals("21463: $phone", findText(chat, "21463: $phone"))
        assertEquals("21460: 3.21.1", findText(chat, "21460: 3.21.1"))

        // remote config's ids win over the flavor's
        val remote = RemoteConfig::class.java.getDeclaredField("elteBexInitializationData").apply { isAccessible = true }
        val old = remote.get(RemoteConfig)
        // A JSON with companyId and channelId replaces the field. The finally restores the old
        // value so later tests, which share the process-wide RemoteConfig, see it unchanged.
        remote.set(RemoteConfig, """{"companyId":"77","channelId":"5"}""")
        try {
            val configured = container(StandaloneUserProfileRoutes.GO_TO_USER_FEEDBACK).screen()!!.requireView()
            assertEquals("Company: 77", findText(configured, "Company: 77"))
            assertEquals("Channel: 5", findText(configured, "Channel: 5"))
        } finally {
            remote.set(RemoteConfig, old)
        }
    }

    @Test
    fun paymentAndFreeListenOverRoutesOpen() {
        signIn(phone)
        // The expected class comes from Navigation.getPaymentScreen, so the check follows
        // whichever payment screen navigation chooses.
        val expected = get<Navigation>().getPaymentScreen().javaClass
        assertEquals(expected, container(StandaloneUserProfileRoutes.GO_TO_SELECT_SUBSCRIPTION).screen()?.javaClass)
        assertTrue(container(StandaloneUserProfileRoutes.GO_TO_FREE_LISTEN_OVER).screen() is FreeListenOverFragment)
    }
}
