package com.garvotix.music

import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.garvotix.music.bonusgb.BonusGBActivity
import com.garvotix.music.core.data.BonusStatus
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.FlavorConstants
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.activities.profile.ui.StandaloneActivityProfileContainer
import com.garvotix.music.core.standalone.fragments.profile.ui.SettingsFragment
import com.garvotix.music.core.standalone.utils.enums.StandaloneUserProfileRoutes
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.Navigation
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.repository.api.PlayerApi
import com.garvotix.music.splash.ui.SplashActivity
import com.garvotix.music.util.StringUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class BonusTest : AppTestBase() {
    /**
     * Passed explicitly to every signIn, so each test signs in the same user.
     */
    private val phone = "998901234567"

    /**
     * Looks the view up in the fragment shown in fragment_container, not in the activity, and
     * throws if no fragment is shown yet.
     */
    private fun FragmentActivity.v(id: Int): View = screen()!!.requireView().findViewById(id)
    private fun FragmentActivity.text(id: Int) = (v(id) as TextView).text.toString()
    /**
     * The bonus button is a compound view: its label is the child text_title and its clickable
     * part is btn_next.
     */
    private fun FragmentActivity.button() = v(R.id.bonusButton).findViewById<TextView>(R.id.text_title).text.toString()
    private fun FragmentActivity.press() = v(R.id.bonusButton).findViewById<View>(R.id.btn_next).performClick()
    /**
     * Fires the one clickable span in the rules text; single() fails the test if there are none or
     * several.
     */
    private fun FragmentActivity.clickRulesLink() {
        val text = (v(R.id.tvBonusRules) as TextView).text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(v(R.id.tvBonusRules))
    }
    private fun s(id: Int) = app.getString(id)

    /**
     * Waits up to 10 seconds of real time for contentLayout to be visible, which callers rely on
     * before they read any text.
     */
    private fun bonusScreen(): BonusGBActivity =
        Robolectric.buildActivity(BonusGBActivity::class.java).setup().get().also { b ->
            settle(10) { b.screen()?.view?.findViewById<View>(R.id.contentLayout)?.isVisible == true }
        }

    /**
     * Polls until upDescription holds the expected string, then asserts it, so a timeout fails
     * showing the text that was actually there.
     */
    private fun BonusGBActivity.awaitUp(id: Int) {
        settle(10) { screen()?.view != null && text(R.id.upDescription) == s(id) }
        assertEquals(s(id), text(R.id.upDescription))
    }

    @Test
    fun bonusScreenOpensFromNavigationAndFollowsEachActivationAnswer() {
        signIn(phone)
        subscribe("sub-day", "sub-month")
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        settle(1)
        // Robolectric records the intent that Navigation starts instead of launching it, so the
        // activity is built from that intent below.
        get<Navigation>().show4GBonus()
        settle(2)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(BonusGBActivity::class.java.name, intent.component?.className)
        assertFalse(main.isFinishing)

        // available: INIT; nothing listened yet
        val first = Robolectric.buildActivity(BonusGBActivity::class.java, intent).setup().get()
        settle(10) { first.screen()?.view?.findViewById<View>(R.id.contentLayout)?.isVisible == true }
        assertEquals(s(R.string.get_a_bonus), first.button())
        first.press()
        first.awaitUp(R.string.not_so_fast_)

        runBlocking { get<PlayerApi>().getPlayLink(101) }
        val accepted = bonusScreen()
        // Opened before the activation, so it still shows the first-step button; it is pressed
        // later to see how an outdated screen reacts.
        val second = bonusScreen()
        assertEquals(s(R.string.get_a_bonus), second.button())
        accepted.press()
        settle(10) { accepted.text(R.id.midlleDescription) == s(R.string.we_activate_the_bonus___nva_will_receive_a_sms_notification_when_it_becomes_available) }
        assertEquals(s(R.string.we_activate_the_bonus___nva_will_receive_a_sms_notification_when_it_becomes_available), accepted.text(R.id.midlleDescription))
        // The screen stores the backend's state in Prefs exactly as sent, in lower case.
        assertEquals("pending", get<Prefs>().bonusStatus?.state)
        // pending on the backend: a new screen shows the waiting state
        val pending = bonusScreen()
        assertEquals(s(R.string.we_activate_the_bonus___nva_will_receive_a_sms_notification_when_it_becomes_available), pending.text(R.id.midlleDescription))

        // the backend finishes the activation: the older screen's request gets "already activated"
        settle(6)
        second.press()
        second.awaitUp(R.string.bonus_is_connected)

        val active = bonusScreen()
        active.awaitUp(R.string.bonus_is_connected)
        assertEquals("active", get<Prefs>().bonusStatus?.state)
        assertTrue(active.text(R.id.midlleDescription).endsWith(StringUtil.daysToString(app, 30)))
        // The cross closes the screen.
        active.v(R.id.ivCross).performClick()
        assertTrue(active.isFinishing)
    }

    @Test
    fun noMonthlyPlanOffersSubscriptionWithRulesAndTrialWaits() {
        signIn(phone)
        val none = bonusScreen()
        none.awaitUp(R.string.connect_the_subscription_for_a_month)
        none.press()
        val pay = shadowOf(none).nextStartedActivity
        assertEquals(StandaloneActivityProfileContainer::class.java.name, pay.component?.className)
        // The route travels as a Serializable extra under PARAM_KEY.
        assertEquals(StandaloneUserProfileRoutes.GO_TO_SELECT_SUBSCRIPTION, pay.getSerializableExtra("PARAM_KEY"))

        // the rules replace the screen and their cross goes back
        none.clickRulesLink()
        settle(2)
        val web = none.v(R.id.rules_web_view) as WebView
        assertEquals(FlavorConstants.serviceRulesLink, shadowOf(web).lastLoadedUrl)
        // The cross on the rules view returns to the offer, not out of the activity.
        none.v(R.id.ivCross).performClick()
        settle(2)
        none.awaitUp(R.string.connect_the_subscription_for_a_month)

        // the monthly plan in its trial week
        subscribe("sub-month")
        bonusScreen().awaitUp(R.string.you_can_activate_the_bonus_at_the_end_of_the_trial_period)
    }

    @Test
    fun unreachableBackendStoresUndefinedAndActivationErrorCloses() {
        signIn(phone)
        subscribe("sub-day", "sub-month")
        // Stopped only after signIn and subscribe, which need it; every request after this fails.
        backend.stop()
        val screen = bonusScreen()
        assertEquals(s(R.string.get_a_bonus), screen.button())
        assertEquals("UNDEFINED", get<Prefs>().bonusStatus?.state)
        screen.press()
        settle(10) { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        (ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(1)
        assertTrue(screen.isFinishing)
    }

    /** The banner is drawn only in the BEELINE and MOBIUZ builds: this runs the settings as the BEELINE build. */
    private fun <T> asBeeline(block: () -> T): T = asCompany(CompanyName.BEELINE) {
        // The flag is set by reflection and set back to false in finally, so later tests see it
        // off.
        val flag = RemoteConfig::class.java.getDeclaredField("is4GBonusAvailable").apply { isAccessible = true }
        flag.set(RemoteConfig, true)
        try {
            block()
        } finally {
            flag.set(RemoteConfig, false)
        }
    }

    @Test
    fun startUpStoresBonusStatusThatTheSettingsBannerShows() {
        signIn(phone)
        subscribe("sub-day", "sub-month")
        val prefs = get<Prefs>()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // getBonusStatus runs on IO in its own scope, so the test polls Prefs rather than any
        // screen.
        settle(10) { prefs.bonusStatus != null }
        assertEquals("available", prefs.bonusStatus?.state)

        asBeeline {
            val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
            settle(1)
            // Each call writes a status to Prefs and shows settings again, so the banner is drawn
            // from that status.
            fun settings(status: BonusStatus): SettingsFragment {
                prefs.bonusStatus = status
                get<Navigation>().showSettings()
                settle(3) { main.screen() is SettingsFragment }
                return main.screen() as SettingsFragment
            }
            fun SettingsFragment.t(id: Int) = requireView().findViewById<TextView>(id).text.toString()
            // the two spellings the app stores: the server's "pending" and the screen's "UNDEFINED"
            val waiting = settings(BonusStatus("pending", 0))
            assertTrue(waiting.requireView().findViewById<View>(R.id.bonus_view).isVisible)
            assertEquals(s(R.string.connect_the_bonus), waiting.t(R.id.bonus_title))
            assertTrue(waiting.requireView().findViewById<View>(R.id.bonusProgressButton).isVisible)
            // Moves to the catalog tab before the next status is set and settings is shown again.
            main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_catalog
            settle(1)
            val undefined = settings(BonusStatus("UNDEFINED", 0))
            assertEquals(s(R.string.do_you_want_more_the_internet), undefined.t(R.id.bonus_title))
            assertEquals(s(R.string.get__mb_of_mobile_traffic_every_month_beeline), undefined.t(R.id.bonus_description))
            main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.navigation).selectedItemId = R.id.nav_catalog
            settle(1)
            // Active with 12 days left, so the description ends with the 12-day text.
            val active = settings(BonusStatus("active", 12))
            assertEquals(s(R.string.the_bonus_is_connected), active.t(R.id.bonus_title))
            assertTrue(active.t(R.id.bonus_description).endsWith(StringUtil.daysToString(app, 12)))

            // Clicking the banner in the active state starts the bonus screen.
            active.requireView().findViewById<View>(R.id.bonus_view).performClick()
            settle(2)
            assertEquals(BonusGBActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
        }
    }
}
