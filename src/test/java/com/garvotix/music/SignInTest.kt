package com.garvotix.music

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

class SignInTest : AppTestBase() {

    private val phone = "998901234567"

    private fun AuthActivity.current(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun startAuth(): AuthActivity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()

    /** Types [digits] after the selected country code and taps "get code". */
    private fun AuthActivity.requestCode(digits: String) {
        settle(5) { current()?.view?.findViewById<TextView>(R.id.btn_select_country_code)?.text == "+998" }
        findViewById<EditText>(R.id.edit_text_enter_phone).setText(digits)
        settle(1)
        findViewById<TextView>(R.id.btn_code_again).performClick()
    }

    @Test
    fun noUserOpensPhoneScreen() {
        val auth = startAuth()
        settle(1) { auth.current() != null }
        assertTrue(auth.current() is AuthPhoneFragment)
    }

    @Test
    fun getCodeOpensCodeScreenAndShortNumberIsRefused() {
        val auth = startAuth()
        auth.requestCode("9012")
        settle(10) { auth.findViewById<TextView>(R.id.error_phone).text.isNotEmpty() }
        assertEquals(app.getString(R.string.feedback_phone_wrong), auth.findViewById<TextView>(R.id.error_phone).text.toString())
        assertTrue(auth.current() is AuthPhoneFragment)

        auth.requestCode("901234567")
        settle(10) { auth.current() is EnterCodeFragment }
        assertTrue(auth.current() is EnterCodeFragment)
        assertTrue(backend.smsCode(phone) != null)
    }

    @Test
    fun wrongCodeShowsServerErrorRightCodeSignsInAndRoutes() {
        val auth = startAuth()
        auth.requestCode("901234567")
        settle(10) { auth.current() is EnterCodeFragment }
        val code = backend.smsCode(phone)!!

        auth.findViewById<EditText>(R.id.et_code).setText(if (code == "0000") "1111" else "0000")
        auth.findViewById<TextView>(R.id.btn_confirm).performClick()
        settle(10) { auth.findViewById<TextView>(R.id.tv_error).text.isNotEmpty() }
        assertTrue(auth.findViewById<TextView>(R.id.tv_error).text.contains("Wrong code"))
        assertFalse(Auth.isAuth())

        auth.findViewById<EditText>(R.id.et_code).setText(code)
        auth.findViewById<TextView>(R.id.btn_confirm).performClick()
        settle(10) { auth.current() is SelectGenresFragment }
        assertTrue(Auth.isAuth())
        assertEquals(phone, Auth.getUser()?.userInfo?.phone)
        assertTrue(get<Prefs>().jwtTokenAuth.contains("jwt-"))
        assertTrue(get<Prefs>().refreshToken.startsWith("ref-"))
        assertTrue(auth.current() is SelectGenresFragment)
    }

    @Test
    fun signedInUserWithFavouritesDoneGoesToPayment() {
        signIn(phone)
        val prefs = get<Prefs>()
        val user = prefs.user!!
        prefs.user = user.copy(userInfo = user.userInfo.copy(isFavFlowCompleted = true))
        val auth = startAuth()
        settle(2) { auth.current() != null }
        val screen = auth.current()
        assertTrue("got $screen", screen is PaymentFragment || screen is PaymentGoMusicFragment)
        assertNull(org.robolectric.Shadows.shadowOf(auth).nextStartedActivity)
    }
}
