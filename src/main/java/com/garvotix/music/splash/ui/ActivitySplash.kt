/*
 * Starts the app by beginning a session and launching a background data load, then splits on
 * device type. On phones it plays a bundled splash video full-screen through ExoPlayer, with a
 * SplashVideoListener bound to this activity. On TV it skips the video and forwards straight to
 * the main screen, turning notification extras ("type", "data", "trackId") into the intent it
 * starts. The launched flag makes that TV forwarding run once per instance, and onDestroy releases
 * whatever player is attached to the video view.
 */
package com.garvotix.music.splash.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import app.music.client.core.base.BaseActivity
import app.music.client.core.helper.tv.TVHelper
import app.music.client.core.session.AppSession
import app.music.client.splash.player.SplashVideoListener
import app.music.client.splash.viewmodel.SplashViewModel
import com.garvotix.music.auth.ui.ActivityAuth
import com.garvotix.music.core.ui.ActivityMain
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaCrypto
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.firebase.perf.FirebasePerformance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import uz.beeline.music.R

class ActivitySplash : BaseActivity() {

    /**
     * Set on the first TV-branch pass, so the notification routing and finish() run at most once
     * for this instance.
     */
    var launched: Boolean = false

    val viewModel: SplashViewModel by viewModel()

    /**
     * Counts 4000 ms in 1000 ms ticks; ticks do nothing, and only onFinish acts, opening the auth
     * screen and closing the splash.
     */
    val splashTimer: CountDownTimer =
        object : CountDownTimer(4000L, 1000L) {

            override fun onTick(millisUntilFinished: Long) = Unit

            override fun onFinish() {
                startActivity(Intent(this@ActivitySplash, ActivityAuth::class.java))
                finish()
            }

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace spans all of onCreate, including the super call, and is stopped after either
        // branch.
        val myTrace = FirebasePerformance.startTrace("ActivitySplash.onCreate")
        super.onCreate(savedInstanceState)

        // The session starts before the device check, so it begins on TV and non-TV alike.
        AppSession.start()

        // Reading the property here resolves the lazy Koin view model on the main thread rather
        // than inside the IO coroutine.
        val splashViewModel = viewModel
        // This scope is not tied to the activity lifecycle, so loadData is not cancelled when the
        // splash finishes.
        CoroutineScope(Dispatchers.IO).launch {
            splashViewModel.loadData()
        }

        if (!TVHelper.isTv()) {
            setContentView(R.layout.splash_screen_video_layout)

            // No-limits layout lets the video draw under the system bars.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )

            val exoPlayer =
                SimpleExoPlayer.Builder(baseContext).build()

            // The app name serves as the user-agent string for this data source.
            val dataSourceFactory = DefaultDataSourceFactory(baseContext, getString(R.string.app_name))
            val extractorsFactory = DefaultExtractorsFactory()
            // A dummy DRM manager, since the bundled video is played without DRM.
            val drmSessionManager = DrmSessionManager.getDummyDrmSessionManager<ExoMediaCrypto>()
            val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()

            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setDrmSessionManager(drmSessionManager)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                .createMediaSource(Uri.parse("file:///android_asset/video_splash.mp4"))

            findViewById<PlayerView>(R.id.splash_video_player).player = exoPlayer

            // With resetPosition and resetState both true, playback starts from the beginning with
            // cleared state, and playWhenReady starts it once it is buffered.
            exoPlayer.prepare(mediaSource, true, true)
            exoPlayer.playWhenReady = true
            val listener = SplashVideoListener(this)
            exoPlayer.addListener(listener)

        } else {

            if (!launched) {
                launched = true
                val mainActivityClass = ActivityMain::class.java
                val incomingIntent = intent

                // "type" picks the destination; a missing or unknown value falls through to a
                // plain main-screen launch.
                val type = incomingIntent?.getStringExtra("type")
                var data = 0
                var trackId = 0
                // a malformed "data" value leaves both ids at 0
                try {
                    // Missing extras default to "0", e.g. data="42" with no trackId gives data=42
                    // and trackId=0; if "data" parses but "trackId" does not, data keeps its
                    // parsed value.
                    data = (incomingIntent?.getStringExtra("data") ?: "0").toInt()
                    trackId = (incomingIntent?.getStringExtra("trackId") ?: "0").toInt()
                } catch (e: Exception) {
                    // ignore
                }

                val targetIntent = when (type) {
                    "showMessage" -> {
                        // showMessage opens the main screen with the notification action but no
                        // ids.
                        Intent("ACTION_START_FROM_FIREBASE_NOTIFICATION", Uri.EMPTY, this, mainActivityClass)
                    }

                    "openCollection" -> {
                        Intent("ACTION_START_FROM_FIREBASE_NOTIFICATION", Uri.EMPTY, this, mainActivityClass).apply {
                            putExtra("EXTRA_SELECTION_ID", data)
                            // CLEAR_TOP reuses an existing main screen by removing activities
                            // above it; this assignment also replaces any earlier flags.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // Zero means no track, so EXTRA_TRACK_ID is added only for a nonzero
                            // id.
                            if (trackId != 0) {
                                putExtra("EXTRA_TRACK_ID", trackId)
                            }
                        }
                    }

                    "openAlbum" -> {
                        Intent("ACTION_START_FROM_FIREBASE_NOTIFICATION", Uri.EMPTY, this, mainActivityClass).apply {
                            putExtra("EXTRA_ALBUM_ID", data)
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            if (trackId != 0) {
                                putExtra("EXTRA_TRACK_ID", trackId)
                            }
                        }
                    }

                    else ->
                        null
                }

                if (targetIntent != null) {
                    startActivity(targetIntent)
                } else {
                    startActivity(Intent(this, mainActivityClass))
                }

                // The splash finishes in every TV case, so going back from the main screen does
                // not return here.
                finish()
            }
        }

        myTrace.stop()
    }

    override fun onDestroy() {
        // The video player exists only on the non-TV branch, which set the content view
        findViewById<PlayerView>(R.id.splash_video_player)?.player?.release()
        super.onDestroy()
    }
}
