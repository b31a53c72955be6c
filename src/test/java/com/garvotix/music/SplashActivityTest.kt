/*
 * Checks where SplashActivity leads: signed out it goes to onboarding and then sign-in, signed in
 * it goes to ActivityMain or turns push extras into an album intent, and with UTM collection on it
 * logs the install referrer. Started intents are taken from Robolectric's shadow with
 * nextStartedActivity. The next activity is built from that intent to follow the chain.
 */
package com.garvotix.music

import android.content.Intent
import com.garvotix.music.auth.ui.AuthActivity
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.onboarding.OnBoardingActivity
import com.garvotix.music.splash.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class SplashActivityTest : AppTestBase() {

    @Test
    fun signedOutGoesToOnBoardingThenSignIn() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        // Signed out, the next activity is awaited with settle. The signed-in test reads it right
        // after setup.
        settle(20) { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(OnBoardingActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // the finished splash lets its video player go
        val player = splash.findViewById<PlayerView>(R.id.splash_video_player).player as ExoPlayer
        // Taking the lifecycle to destroy is where the player must be released.
        controller.pause().stop().destroy()
        assertTrue(player.isReleased)

        // Onboarding gets the intent the splash started it with.
        val onBoarding = Robolectric.buildActivity(OnBoardingActivity::class.java, next).setup().get()
        onBoarding.findViewById<android.view.View>(R.id.btn_start).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(onBoarding).nextStartedActivity.component?.className)
    }

    @Test
    fun signedInOpensMainAtOnceOrThePushDeepLink() {
        signIn()
        val plain = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Signed in, the main activity has already been started when setup returns, with no
        // settle.
        assertEquals(ActivityMain::class.java.name, shadowOf(plain).nextStartedActivity.component?.className)

        // The push extras are strings: type openAlbum, data "7" and trackId "3". They must arrive
        // as the int extras EXTRA_ALBUM_ID 7 and EXTRA_TRACK_ID 3.
        val push = Intent().putExtra("type", "openAlbum").putExtra("data", "7").putExtra("trackId", "3")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, push).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals("ACTION_START_FROM_FIREBASE_NOTIFICATION", next.action)
        assertEquals(7, next.getIntExtra("EXTRA_ALBUM_ID", 0))
        assertEquals(3, next.getIntExtra("EXTRA_TRACK_ID", 0))
        // Only the CLEAR_TOP bit is checked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    @Test
    fun installReferrerIsLoggedWhenCollectingUtmData() {
        // The flag is static on RemoteConfig, so finally resets it and keeps it from carrying into
        // other tests.
        RemoteConfig.isNeedToCollectUTMData = true
        try {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            // The log line is matched by its prefix only, since the referrer value follows it.
            settle(10) { ShadowLog.getLogs().any { it.msg.startsWith("Referrer ->") } }
            assertNotNull(ShadowLog.getLogs().firstOrNull { it.msg.startsWith("Referrer ->") })
        } finally {
            RemoteConfig.isNeedToCollectUTMData = false
        }
    }

    @Test
    fun mainActivityHostsPlayerNavigationAndContainer() {
        signIn()
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        // One settle pass runs before the views are looked up.
        settle(1)
        assertNotNull(main.findViewById(R.id.player_view))
        assertNotNull(main.findViewById(R.id.navigation))
        assertNotNull(main.findViewById(R.id.container))
    }
}
