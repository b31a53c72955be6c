/*
 * Walks the subscription screens of the profile container activity under Robolectric: the operator
 * paywall, the top-up view for a lapsed subscription, the newer Google Play flow with its rules,
 * restore, not-ready and FAQ screens, and the bank-card flow through PaycomServer with SMS
 * confirmation. A test sets RemoteConfig flags, signs in with a phone number, opens the container
 * on a route and clicks through views found by id. It then checks the screen type, dialogs,
 * started activities and the subscription stored in Prefs. Charges succeed only after backend or
 * PaycomServer is switched to accept. The @Before/@After pair saves and restores the static flags
 * and sets PaycomServer back to refusing, since these outlive a single test.
 */
package com.garvotix.music

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.garvotix.music.app_entities.subscription.PaymentType
import com.garvotix.music.app_entities.subscription.SubscriptionStatus
import com.garvotix.music.core.data.CompanyName
import com.garvotix.music.core.data.State
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.standalone.activities.profile.ui.StandaloneActivityProfileContainer
import com.garvotix.music.core.standalone.utils.enums.StandaloneUserProfileRoutes
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.FragmentWebView
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.databinding.ButtonWithLinesTextBinding
import com.garvotix.music.entity.authEntities.SubscribeData
import com.garvotix.music.move.CommonButtonWith2Texts
import com.garvotix.music.payment.PaymentFragment
import com.garvotix.music.payment.PaymentViewModel
import com.garvotix.music.payment.payment_gomusic.CardInfoBottomFragment
import com.garvotix.music.payment.payment_gomusic.FreeListenOverFragment
import com.garvotix.music.payment.payment_gomusic.NewPaymentFaqFragment
import com.garvotix.music.payment.payment_gomusic.NewPaymentStepThreeFragment
import com.garvotix.music.payment.payment_gomusic.NewPaymentStepTwoFragment
import com.garvotix.music.payment.payment_gomusic.PaymeAddCardFragment
import com.garvotix.music.payment.payment_gomusic.PaymeSmsVerifyFragment
import com.garvotix.music.payment.payment_gomusic.PaymentGoMusicFragment
import com.garvotix.music.repository.api.AuthorizeApi
import com.garvotix.payment.payme.PaycomServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.eltebex.chat_gui.chat.EltebexChatScreen
import java.time.Duration

/** Backend charges, Payme cards: refused until the test accepts; Play Billing: no store here, "unavailable". */
class PaymentTest : AppTestBase() {

    /**
     * Default sign-in phone for paywall() and the tests that sign in directly.
     */
    private val uz = "998901234567"

    /**
     * Overwritten in keepFlags before each test; the initial values are only placeholders.
     */
    private var savedNewFlow = true
    private var savedPayme = true

    @Before
    fun keepFlags() {
        // Read before any test changes them, so restoreFlagsAndRefuseCards can put back whatever
        // the process held.
        savedNewFlow = RemoteConfig.isNewPaymentFlow
        savedPayme = RemoteConfig.isPaymeAvailable
    }

    @After
    fun restoreFlagsAndRefuseCards() {
        RemoteConfig.isNewPaymentFlow = savedNewFlow
        // Goes through reflection like every other write to this flag.
        setPayme(savedPayme)
        // PaycomServer's acceptance is reset to refusing whatever the test left it at, so each
        // test starts with cards refused.
        PaycomServer.setAcceptPayments(false)
    }

    /** The remote-config flag has no public setter; its XML default is true. */
    private fun setPayme(on: Boolean) =
        RemoteConfig::class.java.getDeclaredField("isPaymeAvailable").apply { isAccessible = true }.setBoolean(null, on)

    /**
     * setup() runs create through resume, and settle(1) lets the first fragment attach before
     * callers read screen().
     */
    private fun open(route: StandaloneUserProfileRoutes = StandaloneUserProfileRoutes.GO_TO_SELECT_SUBSCRIPTION) =
        Robolectric.buildActivity(
            StandaloneActivityProfileContainer::class.java,
            Intent(app, StandaloneActivityProfileContainer::class.java).putExtra(StandaloneActivityProfileContainer.PARAM_KEY, route)
        ).setup().get().also { settle(1) }

    /**
     * The flags are set before signIn and open(), so the activity sees them from its first screen.
     */
    private fun paywall(newFlow: Boolean, payme: Boolean = false, phone: String = uz): StandaloneActivityProfileContainer {
        RemoteConfig.isNewPaymentFlow = newFlow
        setPayme(payme)
        signIn(phone)
        return open()
    }


    /**
     * Fails with both the wanted type and the screen actually shown in the message.
     */
    private fun AppCompatActivity.await(type: Class<*>) {
        settle(5) { type.isInstance(screen()) }
        assertTrue("wanted ${type.simpleName}, got ${screen()}", type.isInstance(screen()))
    }

    /** The inner views of a CommonButtonWith2Texts of the current screen. */
    private fun AppCompatActivity.button(id: Int) =
        ButtonWithLinesTextBinding.bind(screen()!!.requireView().findViewById<ViewGroup>(id).getChildAt(0))

    private fun AppCompatActivity.click(id: Int) = screen()!!.requireView().findViewById<View>(id).performClick()

    private fun AppCompatActivity.text(id: Int) = screen()!!.requireView().findViewById<TextView>(id).text.toString()

    /**
     * The dialog's title is read through appcompat's alertTitle view and must equal
     * getString(title) exactly.
     */
    private fun awaitDialog(title: Int): AlertDialog {
        settle(10) { openDialog() != null }
        val d = openDialog()!!
        assertEquals(app.getString(title), d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString())
        return d
    }

    /**
     * getLatestDialog is the most recently created dialog. Once it is dismissed, this returns null
     * even if an older one is still showing.
     */
    private fun openDialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    /**
     * peekNextStartedActivity only waits. nextStartedActivity then consumes the intent, so a later
     * call sees the next one. Returns null when nothing started in time.
     */
    private fun Activity.awaitStarted(): Intent? {
        settle(10) { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /**
     * user!! throws when nobody is signed in.
     */
    private fun subscription() = get<Prefs>().user!!.userSubscription

    @Test
    fun operatorPaywallSkipsOrSubscribesOnlyWhenTheOperatorCharges() {
        // Old flow with the default phone: skip must start ActivityMain and finish the container.
        val skip = paywall(newFlow = false)
        skip.await(PaymentFragment::class.java)
        skip.click(R.id.btn_skip)
        assertEquals(ActivityMain::class.java.name, skip.awaitStarted()?.component?.className)
        assertTrue(skip.isFinishing)

        // A second container for the same signed-in user, used for the paying path.
        val pay = open()
        // two offers, the month first; the button offers its 7 free days, then the chosen offer's price
        assertEquals(app.getString(R.string.get) + " 7 " + app.getString(R.string.day_2).lowercase() + " " + app.getString(R.string.for_free),
            pay.button(R.id.btn_next).textTitle.text.toString())
        assertTrue(pay.button(R.id.btn_next).textSubtitle.text.endsWith(app.getString(R.string.per_month)))
        // subscription2 is the second offer, and choosing it switches the subtitle to the per-day
        // price.
        pay.click(R.id.subscription2)
        settle(1)
        assertTrue(pay.button(R.id.btn_next).textSubtitle.text.endsWith(app.getString(R.string.per_day)))

        // the operator (ENAZA test system) refuses the charge: error dialog, nothing granted
        pay.button(R.id.btn_next).btnNext.performClick()
        val error = awaitDialog(R.string.subscription_is_not_activated)
        assertEquals(SubscriptionStatus.NO_SUBSCRIPTION, subscription().status)
        // After the refusal the button is enabled again and no activity has started, so the user
        // can retry.
        assertTrue(pay.button(R.id.btn_next).btnNext.isEnabled)
        assertNull(shadowOf(pay).peekNextStartedActivity())

        // retry once the operator charges: the server's day subscription is stored, the main screen opens
        backend.setPaymentsAccepted(true)
        // The negative button is the retry; backend was switched to accept just before.
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(ActivityMain::class.java.name, pay.awaitStarted()?.component?.className)
        assertEquals(SubscriptionStatus.ACTIVE_SUBSCRIPTION, subscription().status)
        // The stored type id is the day offer chosen above, taken from the server's answer.
        assertEquals("sub-day", subscription().currentSubscriptionTypeId)
        assertEquals(PaymentType.PAYMENT_ENAZA_TEST, subscription().currentPaymentSystem)
    }

    @Test
    fun mobiuzRefusedChargeTakesTheLoaderOffTheButton() = asCompany(CompanyName.MOBIUZ) {
        val pay = paywall(newFlow = false)
        pay.await(PaymentFragment::class.java)
        // The ViewModel comes from the fragment's own store, so this is the instance the screen
        // uses and its state can be polled.
        val state = ViewModelProvider(pay.screen()!!)[PaymentViewModel::class.java].state
        val next = pay.button(R.id.btn_next).btnNext
        next.performClick()
        // this build shows no dialog: the button itself is the retry
        settle(10) { state.value is State.Error && next.isEnabled }
        // Enabled again means the loader is off the button after the error.
        assertTrue(next.isEnabled)
    }

    @Test
    fun resourceTitleWithSubtitleShowsTheSubtitleUnderABoldTitle() {
        // Built from the application context with no activity, so only the button's own inflation
        // is exercised.
        val button = CommonButtonWith2Texts(app)
        button.setButtonText(R.string.subscribe, R.string.per_month)
        val texts = ButtonWithLinesTextBinding.bind(button.getChildAt(0))
        assertEquals(app.getString(R.string.per_month), texts.textSubtitle.text.toString())
        // the style, as Robolectric leaves Typeface.isBold's own field unset
        assertEquals(Typeface.BOLD, texts.textTitle.typeface.style)
    }

    @Test
    fun googlePlayAnswersUnavailableSoThePaywallShowsTheErrorAndReportOpensChat() {
        // Kazakhstan offers the operator and Google Play; the paywall prefers Google Play
        val pay = paywall(newFlow = false, phone = "77011234567")
        pay.await(PaymentFragment::class.java)
        // The backend accepts, yet the store purchase still fails, so the error must come from the
        // Google Play side.
        backend.setPaymentsAccepted(true)
        pay.button(R.id.btn_next).btnNext.performClick()
        val error = awaitDialog(R.string.subscription_is_not_activated)
        assertEquals(SubscriptionStatus.NO_SUBSCRIPTION, subscription().status)
        assertNull(shadowOf(pay).peekNextStartedActivity())
        // On this dialog the positive button is the report, which opens the chat screen.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        pay.await(EltebexChatScreen::class.java)
    }

    @Test
    fun suspendedSubscriptionShowsTopUpAndRechecksUntilRenewed() {
        RemoteConfig.isNewPaymentFlow = false
        signIn(uz)
        backend.setPaymentsAccepted(true)
        runBlocking {
            val api = get<AuthorizeApi>()
            // Sets up a paid monthly subscription through AuthorizeApi directly. Payments are then
            // refused and the subscription is expired, which leaves it in need of renewal.
            api.assignPaymentSystem(get<Prefs>().jwtTokenAuth, PaymentType.PAYMENT_ENAZA_TEST, null)
            api.subscribe(SubscribeData(subscriptionType = "sub-month"))
        }
        backend.setPaymentsAccepted(false)
        backend.expireSubscription(uz)

        val pay = open()
        pay.await(PaymentFragment::class.java)
        // Continue tries to renew, and the refusal switches the screen to the top-up view.
        pay.button(R.id.btn_next).btnNext.performClick()
        // renewal refused: the top-up view
        settle(10) { pay.findViewById<View>(R.id.btn_replenish).visibility == View.VISIBLE }
        // The top-up view replaces the title text and hides the offer menu.
        assertEquals(app.getString(R.string.prolong_error_text_kcell), pay.text(R.id.tv_title_bundle))
        assertEquals(View.GONE, pay.findViewById<View>(R.id.subscription_menu).visibility)
        pay.button(R.id.btn_replenish).btnNext.performClick()
        // The top-up button starts an ACTION_VIEW whose data holds the top-up app's package name.
        val store = shadowOf(pay).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.contains("com.kcell.myactiv"))

        // "already filled up" while still unpaid: the alert
        assertEquals(app.getString(R.string.already_filled_up), pay.button(R.id.btn_check).textTitle.text.toString())
        // Checking while still unpaid shows the alert without leaving the screen.
        pay.button(R.id.btn_check).btnNext.performClick()
        settle(10) { pay.findViewById<View>(R.id.ll_top_alert).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.ll_top_alert).visibility)
        // The alert hides by itself within the second settle, with no click.
        settle(8) { pay.findViewById<View>(R.id.ll_top_alert).visibility == View.GONE }
        assertEquals(View.GONE, pay.findViewById<View>(R.id.ll_top_alert).visibility)

        // "need help" opens the chat; back returns to the top-up view
        pay.click(R.id.text_rules2)
        pay.await(EltebexChatScreen::class.java)
        // Back from the chat must return to the same paywall and then bring back its top-up
        // buttons.
        pay.onBackPressed()
        pay.await(PaymentFragment::class.java)
        settle(3) { pay.findViewById<View>(R.id.btn_check)?.visibility == View.VISIBLE }

        // topped up: the re-check finds the subscription renewed and leaves for the main screen
        backend.setPaymentsAccepted(true)
        // With the backend accepting, the same check button now finds the renewal and leaves for
        // the main screen.
        pay.button(R.id.btn_check).btnNext.performClick()
        assertEquals(ActivityMain::class.java.name, pay.awaitStarted()?.component?.className)
        // Checked on the server as well as in Prefs.
        val server = runBlocking { get<AuthorizeApi>().getSubscriptionStatus(get<Prefs>().jwtTokenAuth) }
        assertEquals(SubscriptionStatus.ACTIVE_SUBSCRIPTION, server.userSubscription.status)
    }

    @Test
    fun newFlowRulesRestoreContinueAndRetryThroughGooglePlay() {
        val pay = paywall(newFlow = true)
        pay.await(PaymentGoMusicFragment::class.java)
        // The new flow opens with the fourteen-day trial text and, with Payme off, no payment
        // logos.
        assertEquals(app.getString(R.string.frist_fourteen_day_free), pay.text(R.id.text_subtitle_for_trial_in_app))
        assertEquals(View.GONE, pay.findViewById<View>(R.id.llPaymentLogos).visibility)

        // The rules link opens FragmentWebView, and popping the back stack returns to the paywall.
        pay.click(R.id.tv_rules)
        pay.await(FragmentWebView::class.java)
        pay.supportFragmentManager.popBackStack()
        pay.await(PaymentGoMusicFragment::class.java)

        // restore: the store owns nothing it can report here
        pay.click(R.id.tv_restore)
        // The negative button of the restore dialog opens the chat.
        awaitDialog(R.string.restore_is_not).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        pay.await(EltebexChatScreen::class.java)
        pay.supportFragmentManager.popBackStack()
        pay.await(PaymentGoMusicFragment::class.java)

        pay.button(R.id.btn_next).btnNext.performClick()
        pay.await(NewPaymentStepTwoFragment::class.java)
        // With Payme off, step two offers only the Google Play purchase.
        assertEquals(app.getString(R.string.start_listen_in_google), pay.text(R.id.subs_summ))
        pay.click(R.id.tv_rules)
        pay.await(FragmentWebView::class.java)
        pay.supportFragmentManager.popBackStack()
        pay.await(NewPaymentStepTwoFragment::class.java)
        pay.click(R.id.tv_restore)
        // Here the restore dialog is only dismissed, so step two stays shown.
        awaitDialog(R.string.restore_is_not).dismiss()
        backend.setPaymentsAccepted(true)
        // The backend accepts, but the store still fails. The first dialog's positive button
        // retries, which raises a second, distinct error dialog.
        pay.button(R.id.btn_next).btnNext.performClick()
        val first = awaitDialog(R.string.subscription_is_not_activated)
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(10) { openDialog() != null && openDialog() !== first }
        assertNotEquals(first, openDialog())
        openDialog()!!.dismiss()
        // After both failures the button is usable again and nothing is stored.
        assertTrue(pay.button(R.id.btn_next).btnNext.isEnabled)
        assertEquals(SubscriptionStatus.NO_SUBSCRIPTION, subscription().status)

        // btnExit starts ActivityMain and finishes the container.
        pay.click(R.id.btnExit)
        assertEquals(ActivityMain::class.java.name, pay.awaitStarted()?.component?.className)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun notReadyScreenCardInfoChatAndFaqRetry() {
        val pay = paywall(newFlow = true)
        pay.await(PaymentGoMusicFragment::class.java)
        // StepTwo opens this screen when the store answers "user canceled", which no store here can answer
        pay.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, NewPaymentStepThreeFragment.newInstance())
            .addToBackStack(null).commit()
        pay.await(NewPaymentStepThreeFragment::class.java)
        assertEquals(app.getString(R.string.card_lost_problem), pay.text(R.id.no_card))

        pay.click(R.id.no_card)
        // The card info sheet is a child fragment of the current screen, so it is looked up in the
        // screen's childFragmentManager, not the activity's.
        val sheet = pay.screen()!!.childFragmentManager
        settle(3) { sheet.fragments.any { it is CardInfoBottomFragment } }
        val info = sheet.fragments.first { it is CardInfoBottomFragment } as CardInfoBottomFragment
        // bComplit closes the sheet, and it must leave the child fragment list.
        info.requireView().findViewById<View>(R.id.bComplit).performClick()
        settle(2) { sheet.fragments.none { it is CardInfoBottomFragment } }
        assertTrue(sheet.fragments.none { it is CardInfoBottomFragment })

        // another_problem opens the chat, and popping returns to the not-ready screen.
        pay.click(R.id.another_problem)
        pay.await(EltebexChatScreen::class.java)
        pay.supportFragmentManager.popBackStack()
        pay.await(NewPaymentStepThreeFragment::class.java)

        pay.click(R.id.scarry_money)
        pay.await(NewPaymentFaqFragment::class.java)
        // continue tries Google Play; after the error its retry tries again
        pay.button(R.id.btn_next).btnNext.performClick()
        val first = awaitDialog(R.string.subscription_is_not_activated)
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle(10) { openDialog() != null && openDialog() !== first }
        assertNotEquals(first, openDialog())
        openDialog()!!.dismiss()

        // The FAQ also has the rules link and an exit to the main screen.
        pay.click(R.id.tv_rules)
        pay.await(FragmentWebView::class.java)
        pay.supportFragmentManager.popBackStack()
        pay.await(NewPaymentFaqFragment::class.java)
        pay.click(R.id.btnExit)
        assertEquals(ActivityMain::class.java.name, pay.awaitStarted()?.component?.className)
    }

    @Test
    fun freeListenOverLeadsToPaywallOrExits() {
        RemoteConfig.isNewPaymentFlow = true
        signIn(uz)
        // The free-listen-over route opens its own screen, whose continue leads to the new-flow
        // paywall.
        val over = open(StandaloneUserProfileRoutes.GO_TO_FREE_LISTEN_OVER)
        over.await(FreeListenOverFragment::class.java)
        assertEquals(app.getString(R.string.keep_listening_trial), over.text(R.id.subTitle))
        over.button(R.id.btn_next).btnNext.performClick()
        over.await(PaymentGoMusicFragment::class.java)
        over.click(R.id.btnExit)
        assertEquals(ActivityMain::class.java.name, over.awaitStarted()?.component?.className)

        // A second container exits straight from the free-listen screen and finishes.
        val exit = open(StandaloneUserProfileRoutes.GO_TO_FREE_LISTEN_OVER)
        exit.click(R.id.btnExit)
        assertEquals(ActivityMain::class.java.name, exit.awaitStarted()?.component?.className)
        assertTrue(exit.isFinishing)
    }

    private fun AppCompatActivity.addCard(number: String, expiry: String, back: Boolean = false) {
        // view is captured once, so the settle below still reads this card screen's error after
        // the fragment changes.
        val view = screen()!!.requireView()
        // typed digit by digit, as a user does
        listOf(R.id.etCardNumber to number, R.id.etCardPeriod to expiry).forEach { (id, digits) ->
            val field = view.findViewById<EditText>(id)
            // Clearing and then appending one character at a time runs the fields' formatting per
            // keystroke, as the later spaced and slashed texts show.
            field.text.clear()
            digits.forEach { field.text.append(it) }
        }
        click(R.id.bAdd)
        // With back set, back is pressed right after bAdd, before the card answer arrives.
        if (back) onBackPressed()
        // Ends when the card screen is left or its error shows, whichever comes first.
        settle(5) { screen() !is PaymeAddCardFragment || view.findViewById<View>(R.id.tvError).visibility == View.VISIBLE }
    }

    /** The bank-card flow's second step, reached from the paywall's continue button. */
    private fun cardStepTwo() = paywall(newFlow = true, payme = true).apply {
        await(PaymentGoMusicFragment::class.java)
        button(R.id.btn_next).btnNext.performClick()
        await(NewPaymentStepTwoFragment::class.java)
    }

    @Test
    fun bankCardRefusedUntilAcceptedThenSmsCodeSubscribesOnTheServer() {
        val pay = cardStepTwo()
        pay.button(R.id.btn_next).btnNext.performClick()
        pay.await(PaymeAddCardFragment::class.java)

        // While PaycomServer refuses, the fields show formatted input and the server receives the
        // digits unformatted.
        pay.addCard("4111111111111111", "1230")
        assertEquals("4111 1111 1111 1111", pay.text(R.id.etCardNumber))
        assertEquals("12 / 30", pay.text(R.id.etCardPeriod))
        assertEquals("4111111111111111", PaycomServer.getLastCardNumber())
        assertEquals(app.getString(R.string.card_doesnt_exit), pay.text(R.id.tvError))
        // A one-digit change to the number, or the expiry 0120, is reported as an invalid number
        // rather than a missing card.
        pay.addCard("4111111111111112", "1230")
        assertEquals(app.getString(R.string.invalid_card_number), pay.text(R.id.tvError))
        pay.addCard("4111111111111111", "0120")
        assertEquals(app.getString(R.string.invalid_card_number), pay.text(R.id.tvError))

        PaycomServer.setAcceptPayments(true)
        // With PaycomServer accepting, the same card leads to the SMS step.
        pay.addCard("4111111111111111", "1230")
        pay.await(PaymeSmsVerifyFragment::class.java)
        val again = pay.findViewById<View>(R.id.bCodeAgain)
        // The resend button starts disabled, with a countdown text.
        assertFalse(again.isEnabled)
        assertTrue(pay.text(R.id.tvCodeAgainTime).startsWith(app.getString(R.string.request_code_via)))
        // the 45 s count runs on the main looper's clock
        val looper = shadowOf(android.os.Looper.getMainLooper())
        // 40 s and then 6 s fall on either side of the 45 s count: still off at 40, on at 46.
        looper.idleFor(Duration.ofSeconds(40))
        assertFalse(again.isEnabled)
        looper.idleFor(Duration.ofSeconds(6))
        assertTrue(again.isEnabled)
        // Requesting again restarts the count, so the button is disabled at once.
        again.performClick()
        looper.idle()
        assertFalse(again.isEnabled)

        val code = pay.screen()!!.requireView().findViewById<EditText>(R.id.etCode)
        // Chooses whichever of two codes differs from the real one, so this entry is always wrong.
        code.setText(if (PaycomServer.getLastSmsCode() == "000000") "111111" else "000000")
        settle(2) { pay.text(R.id.tvError).isNotEmpty() }
        assertEquals(app.getString(R.string.code_invalid), pay.text(R.id.tvError))

        // the card is confirmed, but the backend refuses the charge: nothing granted
        code.setText(PaycomServer.getLastSmsCode())
        settle(10) { pay.findViewById<View>(R.id.tvError).visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.something_went_wrong_try_later), pay.text(R.id.tvError))
        assertEquals(SubscriptionStatus.NO_SUBSCRIPTION, subscription().status)

        backend.setPaymentsAccepted(true)
        // The same real code again, now that the backend accepts; the code field's change alone
        // triggers the check.
        code.setText(PaycomServer.getLastSmsCode())
        assertEquals(ActivityMain::class.java.name, pay.awaitStarted()?.component?.className)
        assertEquals(SubscriptionStatus.ACTIVE_SUBSCRIPTION, subscription().status)
        assertEquals(PaymentType.PAYMENT_BY_PAYME, subscription().currentPaymentSystem)
        // Success also sets the flag for the post-subscription alert.
        assertTrue(get<Prefs>().showSubscriptionSucceededAlert)
    }

    @Test
    fun leavingTheCardScreensBeforeTheirAnswersKeepsTheAppUp() {
        val pay = cardStepTwo()
        // back while the card is checked, refused and then accepted
        for (accept in listOf(false, true)) {
            PaycomServer.setAcceptPayments(accept)
            pay.button(R.id.btn_next).btnNext.performClick()
            pay.await(PaymeAddCardFragment::class.java)
            pay.addCard("4111111111111111", "1230", back = true)
            pay.await(NewPaymentStepTwoFragment::class.java)
        }
        // back while the SMS code is checked
        pay.button(R.id.btn_next).btnNext.performClick()
        pay.await(PaymeAddCardFragment::class.java)
        pay.addCard("4111111111111111", "1230")
        pay.await(PaymeSmsVerifyFragment::class.java)
        // Typing the code starts its check, and back is pressed before the answer arrives.
        pay.screen()!!.requireView().findViewById<EditText>(R.id.etCode).setText("000000")
        pay.onBackPressed()
        pay.await(PaymeAddCardFragment::class.java)
    }

    @Test
    fun bankCardScreenLinksGooglePlayAndNotReadyScreen() {
        val pay = cardStepTwo()
        pay.button(R.id.btn_next).btnNext.performClick()
        pay.await(PaymeAddCardFragment::class.java)

        // "pay with Google" goes back and starts the store purchase there
        pay.click(R.id.tvGoToGooglePay)
        pay.await(NewPaymentStepTwoFragment::class.java)
        // The store purchase fails with the usual error dialog, which is dismissed.
        awaitDialog(R.string.subscription_is_not_activated).dismiss()

        pay.button(R.id.btn_next).btnNext.performClick()
        pay.await(PaymeAddCardFragment::class.java)
        // ivCross leaves the card form for the not-ready screen. Its no_card link then reads
        // ready_to_subscribe and reopens the form.
        pay.click(R.id.ivCross)
        pay.await(NewPaymentStepThreeFragment::class.java)
        assertEquals(app.getString(R.string.ready_to_subscribe), pay.text(R.id.no_card))
        pay.click(R.id.no_card)
        pay.await(PaymeAddCardFragment::class.java)

        pay.click(R.id.ivCross)
        pay.await(NewPaymentStepThreeFragment::class.java)
        pay.click(R.id.scarry_money)
        pay.await(NewPaymentFaqFragment::class.java)
        // With Payme on, the FAQ's continue opens the card form rather than the store purchase.
        pay.button(R.id.btn_next).btnNext.performClick()
        pay.await(PaymeAddCardFragment::class.java)

        pay.click(R.id.ivCross)
        pay.await(NewPaymentStepThreeFragment::class.java)
        // The not-ready screen's exit leaves for the main screen.
        pay.click(R.id.btnExit)
        assertEquals(ActivityMain::class.java.name, pay.awaitStarted()?.component?.className)
    }
}
