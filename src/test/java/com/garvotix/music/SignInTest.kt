/*
 * Drives the sign-in screens of AuthActivity under Robolectric against the backend from
 * AppTestBase, and asserts which fragment, dialog or activity ends up in front. Each test starts a
 * fresh AuthActivity, fills fields found by view id, clicks buttons, and waits with settle for the
 * expected screen. The assert after each settle repeats its condition, so a result does not depend
 * on what settle does when the condition never holds. The SMS code a test types is read back with
 * backend.smsCode for the full number. Several tests edit the stored user in Prefs between starts
 * to pick the routing case.
 */
package com.garvotix.music

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garvotix.music.auth.ui.AuthActivity
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.fragments.auth.ui.AuthPhoneFragment
import com.garvotix.music.core.standalone.fragments.auth.ui.EnterCodeFragment
import com.garvotix.music.core.standalone.fragments.favorites.ui.SelectGenresFragment
import com.garvotix.music.payment.PaymentFragment
import com.garvotix.music.payment.payment_gomusic.PaymentGoMusicFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.standalone.fragments.auth.ui.AuthDeniedFragment
import com.garvotix.music.core.standalone.fragments.auth.ui.FragmentAuthLocalization
import com.garvotix.music.core.standalone.fragments.auth.ui.FragmentAuthNotClient
import com.garvotix.music.core.standalone.fragments.auth.ui.SocialNetworkBottomFragment
import com.garvotix.music.core.standalone.utils.enums.AuthType
import com.garvotix.music.core.standalone.utils.enums.FavoritesFlowRoutes
import com.garvotix.music.app_entities.user.UserInfo
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
import com.garvotix.music.app_entities.subscription.SubscriptionAlias
import com.garvotix.music.auth.BundleUserErrorDialogFragment
import ru.eltebex.chat_gui.chat.EltebexChatScreen
import android.view.inputmethod.EditorInfo
import com.garvotix.music.app_entities.user.TokenData
import com.garvotix.music.core.standalone.utils.extension.saveUserWithTokens
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class SignInTest : AppTestBase() {

    /**
     * This is the full number without a plus: requestCode types only "901234567" with +998
     * selected, and the backend's code is then looked up under "998" + "901234567".
     */
    private val phone = "998901234567"

    /**
     * Every screen assertion goes through this lookup and gets null before the first fragment is
     * committed. Dialogs and bottom sheets are not in fragment_container, so the tests find those
     * by tag instead.
     */
    private fun AuthActivity.current(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * setup() takes the activity through create, start, resume and visible, so its start-up
     * routing has already begun when it is returned. Each call builds a new instance.
     */
    private fun startAuth(): AuthActivity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

    /** Types [digits] after the selected country code and taps "get code" (or submits otherwise). */
    private fun AuthActivity.requestCode(digits: String, submit: () -> Unit = { findViewById<TextView>(R.id.btn_code_again).performClick() }) {
        // Typing waits until +998 is shown as the selected code, so that the digits join that code
        // and form phone.
        settle(5) { current()?.view?.findViewById<TextView>(R.id.btn_select_country_code)?.text == "+998" }
        // setText replaces the field's text, so a second request on the same activity overwrites
        // the earlier digits.
        findViewById<EditText>(R.id.edit_text_enter_phone).setText(digits)
        settle(1)
        // By default the code is requested with btn_code_again. Callers can pass another lambda,
        // such as the keyboard's Done action.
        submit()
    }

    @Test
    fun noUserOpensPhoneScreen() {
        val auth = startAuth()
        // The wait is for any fragment at all; the assertion below decides that it must be the
        // phone screen.
        settle(1) { auth.current() != null }
        assertTrue(auth.current() is AuthPhoneFragment)
    }

    @Test
    fun getCodeOpensCodeScreenAndShortNumberIsRefused() {
        val auth = startAuth()
        // Four digits after +998 are too short: the error must equal feedback_phone_wrong and the
        // phone screen must stay.
        auth.requestCode("9012")
        settle(10) { auth.findViewById<TextView>(R.id.error_phone).text.isNotEmpty() }
        assertEquals(app.getString(R.string.feedback_phone_wrong), auth.findViewById<TextView>(R.id.error_phone).text.toString())
        assertTrue(auth.current() is AuthPhoneFragment)

        auth.requestCode("901234567")
        // Nine digits give the full phone, so this time the code screen opens.
        settle(10) { auth.current() is EnterCodeFragment }
        assertTrue(auth.current() is EnterCodeFragment)
        // A non-null code shows that the backend generated a code for exactly this number.
        assertTrue(backend.smsCode(phone) != null)
    }

    @Test
    fun wrongCodeShowsServerErrorRightCodeSignsInAndRoutes() {
        val auth = startAuth()
        auth.requestCode("901234567")
        settle(10) { auth.current() is EnterCodeFragment }
        // The !! fails the test if the backend has no code for phone.
        val code = backend.smsCode(phone)!!

        // This picks whichever of two fixed values differs from the real code, so the attempt is
        // always wrong: a real code "0000" gets "1111", any other gets "0000".
        auth.findViewById<EditText>(R.id.et_code).setText(if (code == "0000") "1111" else "0000")
        auth.findViewById<TextView>(R.id.btn_confirm).performClick()
        settle(10) { auth.findViewById<TextView>(R.id.tv_error).text.isNotEmpty() }
        // The error is matched as literal text, not as a resource string. A failed attempt must
        // leave Auth signed out.
        assertTrue(auth.findViewById<TextView>(R.id.tv_error).text.contains("Wrong code"))
        assertFalse(Auth.isAuth())

        auth.findViewById<EditText>(R.id.et_code).setText(code)
        auth.findViewById<TextView>(R.id.btn_confirm).performClick()
        settle(10) { auth.current() is SelectGenresFragment }
        assertTrue(Auth.isAuth())
        assertEquals(phone, Auth.getUser()?.userInfo?.phone)
        // Both tokens are checked by prefix or substring only, so whatever follows it in the value
        // does not matter.
        assertTrue(get<Prefs>().jwtTokenAuth.contains("jwt-"))
        assertTrue(get<Prefs>().refreshToken.startsWith("ref-"))
        assertTrue(auth.current() is SelectGenresFragment)
    }

    @Test
    fun signedInRoutingFollowsTheSubscription() {
        // a subscriber of an operator (a Ucell prefix in the stand-in's data) is offered the subscription
        signIn("998931234567")
        val prefs = get<Prefs>()
        assertEquals(UserInfo.Operator.UCELL, prefs.user!!.userInfo.operator)
        val user = prefs.user!!
        // With the favourites flow marked done, genre selection is skipped and the subscription
        // decides the next screen.
        prefs.user = user.copy(userInfo = user.userInfo.copy(isFavFlowCompleted = true))
        // A new activity is started after each edit to prefs.user, so the changed user is what it
        // reads.
        val auth = startAuth()
        settle(2) { auth.current() != null }
        val screen = auth.current()
        // Either payment fragment passes.
        assertTrue("got $screen", screen is PaymentFragment || screen is PaymentGoMusicFragment)
        // No activity was started, so the user stays in AuthActivity on the payment screen.
        assertNull(org.robolectric.Shadows.shadowOf(auth).nextStartedActivity)

        // with an active subscription the same user goes straight to the main screen
        prefs.user = prefs.user!!.let { it.copy(userSubscription = it.userSubscription.copy(status = SubscriptionStatus.ACTIVE_SUBSCRIPTION)) }
        val active = startAuth()
        // Peeking leaves the started intent queued, so the next line can still take it with
        // nextStartedActivity.
        settle(2) { org.robolectric.Shadows.shadowOf(active).peekNextStartedActivity() != null }
        assertEquals(ActivityMain::class.java.name, org.robolectric.Shadows.shadowOf(active).nextStartedActivity.component?.className)

        // a user whose only subscription is the tariff's bundle gets the bundle error and is signed out
        prefs.user = prefs.user!!.let {
            it.copy(
                userSubscription = it.userSubscription.copy(status = SubscriptionStatus.NO_SUBSCRIPTION, alias = SubscriptionAlias.BUNDLE),
                availableSubscriptions = emptyList()
            )
        }
        val bundle = startAuth()
        // The bundle dialog is looked up by its class name as a tag. Auth.isAuth being false
        // afterwards shows that this route also signs the user out.
        settle(2) { bundle.supportFragmentManager.findFragmentByTag(BundleUserErrorDialogFragment::class.java.name) != null }
        assertTrue(bundle.supportFragmentManager.findFragmentByTag(BundleUserErrorDialogFragment::class.java.name) != null)
        assertFalse(Auth.isAuth())
    }

    @Test
    fun aUserOfNoOperatorWithFreeTimeSkipsThePaymentScreen() {
        signIn(phone)
        val prefs = get<Prefs>()
        // Both preconditions are asserted first, so a change in the signed-in user's data fails
        // here rather than as a wrong screen.
        assertEquals(UserInfo.Operator.NONE, prefs.user!!.userInfo.operator)
        assertTrue(prefs.user!!.userSubscription.isAllowedFreeTime)
        // genres first, and from them the main screen rather than the subscriptions
        val genres = startAuth()
        settle(2) { genres.current() != null }
        assertTrue(genres.current() is SelectGenresFragment)
        // The ROUTE argument sets where the genre screen leads when it is finished; here that is
        // the main screen, not the subscriptions.
        assertEquals(FavoritesFlowRoutes.ROUTE_TO_MAIN_SCREEN, genres.current()!!.requireArguments().getSerializable("ROUTE"))
        // with genres done, straight to the main screen
        prefs.user = prefs.user!!.let { it.copy(userInfo = it.userInfo.copy(isFavFlowCompleted = true)) }
        val done = startAuth()
        settle(2) { org.robolectric.Shadows.shadowOf(done).peekNextStartedActivity() != null }
        assertEquals(ActivityMain::class.java.name, org.robolectric.Shadows.shadowOf(done).nextStartedActivity.component?.className)
    }

    @Test
    fun otherNetworkSignsInAndTheEnteredNumberIsBoundToItsAccount() = signInThroughOtherNetwork { auth ->
        auth.requestCode("901234567")
    }

    @Test
    fun keyboardDoneBindsTheNumberToTheOtherNetworksAccountLikeTheButton() = signInThroughOtherNetwork { auth ->
        auth.requestCode("901234567") { auth.findViewById<EditText>(R.id.edit_text_enter_phone).onEditorAction(EditorInfo.IME_ACTION_DONE) }
    }

    /**
     * This signs in through the Google button on the social sheet, then binds phone to that
     * account through the SMS code flow. submitNumber chooses how the number is sent.
     */
    private fun signInThroughOtherNetwork(submitNumber: (AuthActivity) -> Unit) {
        val auth = startAuth()
        settle(5) { auth.current() is AuthPhoneFragment }
        auth.findViewById<View>(R.id.btn_alternative_auth).performClick()
        // A local function looks the sheet up again on each poll, so no earlier null result is
        // kept.
        fun sheet() = auth.supportFragmentManager.findFragmentByTag(SocialNetworkBottomFragment::class.java.name)
        settle(5) { sheet()?.view != null }
        sheet()!!.requireView().findViewById<View>(R.id.btn_google).performClick()
        // the phone screen, now for the account the network signed in
        settle(10) { auth.current()?.arguments?.get("AUTH_TYPE") == AuthType.AUTH_VIA_OAUTH }
        // This is the account id from the network sign-in. Finding it unchanged after the SMS step
        // shows that the number was bound to that account.
        val guid = auth.current()!!.requireArguments().getString("USER_GUID")!!
        // In this mode the alternative sign-in button is gone, so a second network sign-in cannot
        // be started from this screen.
        assertEquals(View.GONE, auth.findViewById<View>(R.id.btn_alternative_auth).visibility)

        submitNumber(auth)
        settle(10) { auth.current() is EnterCodeFragment }
        assertTrue(auth.current() is EnterCodeFragment)
        auth.findViewById<EditText>(R.id.et_code).setText(backend.smsCode(phone))
        auth.findViewById<TextView>(R.id.btn_confirm).performClick()
        settle(10) { auth.current() is SelectGenresFragment }
        assertEquals(guid, Auth.getUser()?.userInfo?.guid)
        assertEquals(phone, Auth.getUser()?.userInfo?.phone)
    }

    @Test
    fun broadcastsOpenRulesLanguageAndChatAndThemeChangeRecreates() {
        // This is taken before startAuth, so later activity creations can be counted against its
        // size.
        val created = createdActivities<AuthActivity>()
        val auth = startAuth()
        settle(2) { auth.current() is AuthPhoneFragment }
        val bm = get<LocalBroadcastManager>()
        listOf(
            "ACTION_SHOW_SERVICE_RULES" to FragmentWebView::class.java,
            "ACTION_SHOW_SELECT_LANGUAGE" to FragmentAuthLocalization::class.java,
            "ACTION_SHOW_FEEDBACK" to EltebexChatScreen::class.java,
        ).forEach { (action, screen) ->
            bm.sendBroadcast(Intent(action))
            // Each action must put its screen in the container. isInstance returns false for a
            // null fragment, so an empty container fails cleanly.
            settle(3) { screen.isInstance(auth.current()) }
            assertTrue("$action opened ${auth.current()}", screen.isInstance(auth.current()))
        }

        // The theme or language broadcast must create a new AuthActivity and destroy this one, and
        // the new one must be last in the list.
        val before = created.size
        bm.sendBroadcast(Intent("ACTION_THEME_OR_LANGUAGE_CHANGED"))
        settle(3) { created.size > before }
        assertTrue(created.size > before)
        assertTrue(auth.isDestroyed)
        // This is a reference check: the newest activity is another instance, not the destroyed
        // one.
        assertTrue(created.last() !== auth)
    }

    @Test
    fun generateSmsAnswersNotOperatorAndDenied() {
        var auth = startAuth()
        // 1051: prefix 99892 is not the operator's.
        auth.requestCode("921234567")
        settle(10) { auth.current() is FragmentAuthNotClient }
        assertTrue("got ${auth.current()}", auth.current() is FragmentAuthNotClient)

        // denied phone.
        auth = startAuth()
        // A fresh activity is used so that the not-client screen from the first request is not in
        // the way.
        auth.requestCode("900000000")
        settle(10) { auth.current() is AuthDeniedFragment }
        assertTrue("got ${auth.current()}", auth.current() is AuthDeniedFragment)
        // No code may exist for the denied number, which is the full form of "900000000" after
        // +998.
        assertNull(backend.smsCode("998900000000"))
    }

    @Test
    fun aBlankTokenIsReportedWithoutTheOtherOne() {
        signIn(phone)
        val log = ByteArrayOutputStream()
        val stderr = System.err
        // Standard error goes into a buffer only while the user is saved. It is restored in
        // finally, even when the save throws.
        System.setErr(PrintStream(log, true))
        try {
            // A copy of the user with an empty JWT and a non-empty refresh token is saved, and
            // saving must report the blank token.
            get<Prefs>().user!!.copy(tokenData = TokenData("", "ref-kept")).saveUserWithTokens(get<Prefs>())
        } finally {
            System.setErr(stderr)
        }
        assertTrue(log.toString().contains("tokenRefresh or tokenJwt is empty"))
        // The report must not contain the other token's value.
        assertFalse(log.toString().contains("ref-kept"))
    }

    @Test
    fun sendAgainEnabledAfter45Seconds() {
        val auth = startAuth()
        auth.requestCode("901234567")
        settle(10) { auth.current() is EnterCodeFragment }
        val again = auth.findViewById<TextView>(R.id.btn_send_again)
        settle(0)
        // Right after the code screen opens, the send-again button is still disabled.
        assertFalse(again.isEnabled)
        // This advances the main looper's clock by 46 seconds, one past the 45-second wait, and
        // runs every delayed task due in that span.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(46))
        settle(2) { again.isEnabled }
        assertTrue(again.isEnabled)
        // Once enabled, the button's label switches to auth_send_code_again.
        assertEquals(app.getString(R.string.auth_send_code_again), again.text.toString())
    }

    @Test
    fun storedCountryCodeIsSeededOnPhoneScreen() {
        // "+7" is stored before the activity starts, so the phone screen can seed it.
        get<Prefs>().userPhoneNumberCodeCountry = "+7"
        // Four build companies show their own code whatever is stored: two get "+998" and two get
        // "+992". Every other build shows the stored "+7".
        val expected = when (BuildConfig.COMPANY) {
            CompanyName.BEELINE, CompanyName.MOBIUZ -> "+998"
            CompanyName.MEGAFON, CompanyName.ZETMOBILE -> "+992"
            else -> "+7"
        }
        val auth = startAuth()
        settle(5) { auth.current()?.view?.findViewById<TextView>(R.id.btn_select_country_code)?.text == expected }
        assertEquals(expected, auth.findViewById<TextView>(R.id.btn_select_country_code).text.toString())
    }
}
