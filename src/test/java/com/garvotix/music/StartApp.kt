package com.garvotix.music

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.garvotix.music.splash.ui.SplashActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The start command (README): the backend stand-in on 127.0.0.1:8765 (the app's API_URL default), then the
 * app as a phone starts it: App from the manifest, the launcher activity, and each activity it starts in turn.
 * Prints the activity and fragments in front, with their visible texts, once start-up settles.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val backend = BackendStub.start(8765)

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun start() {
        startWorkManagerAsOnAPhone(ApplicationProvider.getApplicationContext())
        var controller: ActivityController<out Activity> = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var activity: Activity = controller.get()
        var quiet = 0
        var started = 0
        while (quiet < 3 && started < 20) {
            settle()
            val next = shadowOf(activity).nextStartedActivity
            if (next == null) { quiet++; continue }
            quiet = 0
            started++
            println("Started: ${next.component?.className} ${next.action ?: ""}")
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            // as on a phone: the previous activity goes to the back stack, or is destroyed if it finished
            controller.pause().stop()
            if (activity.isFinishing) controller.destroy()
            controller = Robolectric.buildActivity(cls, next).setup()
            activity = controller.get()
        }
        settle()
        println("Activity in front: ${activity.javaClass.name}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filter { it.isVisible }?.forEach {
            println("Fragment in front: ${it.javaClass.name}")
        }
        println("Visible texts:")
        visibleTexts(activity.window.decorView).forEach { println("  $it") }
    }

    private fun settle() {
        repeat(10) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
