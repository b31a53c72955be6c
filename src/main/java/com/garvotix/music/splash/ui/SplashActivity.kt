/*
 * Routes the user out of the launch screen. A signed-in user goes straight to the main screen, or
 * to the screen a push notification asks for. Any other user sees a looping splash video while the
 * view model tries to sign in an old user. Once playback first starts, a four-second countdown
 * runs, and the sign-in result then picks the main screen or onboarding. When remote config asks
 * for it, install referrer details are fetched and only logged; the two flags stop a second
 * catalog start and a second countdown.
 */
package com.garvotix.music.splash.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.garvotix.music.core.data.legacy.Auth
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.core.ui.BindingActivityAppCompat
import com.garvotix.music.core.util.RemoteConfig
import com.garvotix.music.core.util.RestringHelper
import com.garvotix.music.databinding.SplashScreenVideoLayoutBinding
import com.garvotix.music.logging.logger.ILogger
import com.garvotix.music.onboarding.OnBoardingActivity
import com.garvotix.music.splash.vm.SplashActivityViewModel
import com.google.firebase.perf.FirebasePerformance
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BindingActivityAppCompat<SplashScreenVideoLayoutBinding>(
    SplashScreenVideoLayoutBinding::inflate
) {

    private val viewModel: SplashActivityViewModel by viewModel()
    private val logger: ILogger by inject()
    /**
     * Set by the first startCatalog call; later calls return early, so only one main or
     * notification screen is launched even if startCatalog is reached from both onCreate and the
     * sign-in observer.
     */
    private var catalogIsStarting: Boolean = false
    private var timerStarted: Boolean = false

    /**
     * Runs 4000 ms in total with 1000 ms ticks that do nothing; it is started only from the player
     * listener, so it runs only for a user who is not signed in.
     */
    private val timer = object : CountDownTimer(4000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            // The sign-in result is read only after the countdown ends. LiveData hands a new
            // observer its latest value right away, or waits for one. The observer is bound to
            // this activity's lifecycle, and null or false leads to onboarding.
            viewModel.oldUserAuthorized.observe(this@SplashActivity, Observer<Boolean> { isAuth ->
                when (isAuth) {
                    true -> startCatalog()
                    else -> startOnBoardingActivity()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace spans only this method's synchronous work; the referrer callback arrives after
        // trace.stop and is not measured.
        val trace = FirebasePerformance.startTrace("ActivitySplash.onCreate")
        super.onCreate(savedInstanceState)
        RestringHelper.applyLocale()
        viewModel.initWorkers()
        viewModel.setupCrashlyticsInfo()
        when (Auth.isAuth()) {
            true -> startCatalog()
            false -> {
                // Its outcome reaches the screen only through oldUserAuthorized, which the
                // countdown observes.
                viewModel.tryToAuthOldUser()
                setUpVideoStandalone()
            }
        }
        logger.info("RemoteConfig.isNeedToCollectUTMData -> ${RemoteConfig.isNeedToCollectUTMData}")
        val referrerClient: InstallReferrerClient
        // The referrer result is only logged, so neither branch of this check changes where the
        // user is sent.
        if (RemoteConfig.isNeedToCollectUTMData) {
            referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient.startConnection(object : InstallReferrerStateListener {

                // The connection is closed after any response code; codes other than the three
                // listed are ignored apart from that close.
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            logger.info("Referrer -> Connection establishe")
                            // Details are read only after an OK response, while the connection is
                            // still open.
                            val response: ReferrerDetails = referrerClient.installReferrer
                            val referrerUrl: String = response.installReferrer
                            val referrerClickTime: Long = response.referrerClickTimestampSeconds
                            val appInstallTime: Long = response.installBeginTimestampSeconds
                            val instantExperienceLaunched: Boolean =
                                response.googlePlayInstantParam

                            logger.info("Referrer -> referrerUrl is $referrerUrl")
                            logger.info("Referrer -> referrerClickTime is $referrerClickTime")
                            logger.info("Referrer -> appInstallTime is $appInstallTime")
                            logger.info("Referrer -> instantExperienceLaunched is $instantExperienceLaunched")
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            logger.info("Referrer -> API not available on the current Play Store app")
                        }
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            logger.info("Referrer -> Connection couldn't be established")
                        }
                    }
                    referrerClient.endConnection()
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // The connection is closed rather than restarted, so no retry is made here.
                    logger.info("Referrer -> Try to restart the connection on the next request")
                    referrerClient.endConnection()
                }
            })
        }
        trace.stop()
    }

    fun startOnBoardingActivity() {
        startActivity(Intent(this, OnBoardingActivity::class.java))
        finish()
    }


    private fun setUpVideoStandalone() {
        // Lets the layout draw past the window bounds, so the video can fill the screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        val player = ExoPlayer.Builder(baseContext).build()
        val dataSourceFactory = DefaultDataSource.Factory(baseContext)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri("file:///android_asset/video_splash.mp4".toUri()))
        binding.splashVideoPlayer.player = player
        player.setMediaSource(mediaSource)
        player.prepare()
        // Looping keeps the video playing until the countdown sends the user away.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.playWhenReady = true
        player.addListener(object : Player.Listener {

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    // The view stays hidden until frames are actually playing.
                    binding.splashVideoPlayer.isVisible = true
                    // This runs each time playback switches to playing; only the first start
                    // counts, so a resume after a stall starts no second countdown.
                    if (!timerStarted) {
                        timerStarted = true
                        timer.start()
                    }
                }
            }
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // An error skips the countdown and the sign-in result and goes straight to
                // onboarding.
                startOnBoardingActivity()
            }
        })
    }

    override fun onDestroy() {
        // The splash video's player, set up only for a user who is not signed in
        binding.splashVideoPlayer.player?.release()
        super.onDestroy()
    }

    fun startCatalog() {
        // This runs on every call, even those the guard below turns away.
        viewModel.getBonusStatus()
        if (catalogIsStarting) return
        catalogIsStarting = true
        val catalogIntent = Intent(this, ActivityMain::class.java)
        val notificationIntent = handleNotification(intent)
        // A notification target takes precedence; the plain main screen is used only when
        // handleNotification returns null.
        notificationIntent?.let { startActivity(it) } ?: run { startActivity(catalogIntent) }
        finish()
    }


    // Builds the start intent for a launch from a push notification, or null for a normal launch.
    private fun handleNotification(intent: Intent?): Intent? {
        var resultIntent: Intent? = null
        val type = intent?.getStringExtra("type")
        // Missing extras default to "0" and so to 0. Both parses share one try, so if data is "12"
        // and trackId is "x", data keeps 12 and trackId stays 0.
        var data = 0
        var trackId = 0
        try {
            data = (intent?.getStringExtra("data") ?: "0").toInt()
            trackId = (intent?.getStringExtra("trackId") ?: "0").toInt()
        } catch (e: Exception) { }
        // A null or unknown type leaves resultIntent null, giving a normal launch.
        when (type) {
            "showMessage" ->
                resultIntent =
                    Intent(
                        "ACTION_START_FROM_FIREBASE_NOTIFICATION",
                        Uri.EMPTY,
                        this,
                        ActivityMain::class.java
                    )

            "openAlbum" -> {
                resultIntent =
                    Intent(
                        "ACTION_START_FROM_FIREBASE_NOTIFICATION",
                        Uri.EMPTY,
                        this,
                        ActivityMain::class.java
                    )
                // The album id is data, which is 0 when the extra was missing or not a number.
                resultIntent.putExtra("EXTRA_ALBUM_ID", data)
                // This assignment replaces any flags already set with CLEAR_TOP alone.
                resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // A trackId of 0 means no track, so the extra is left out.
                if (trackId != 0) resultIntent.putExtra("EXTRA_TRACK_ID", trackId)

            }

            "openCollection" -> {
                resultIntent =
                    Intent(
                        "ACTION_START_FROM_FIREBASE_NOTIFICATION",
                        Uri.EMPTY,
                        this,
                        ActivityMain::class.java
                    )
                // The same parsed data value is sent here as a selection id instead of an album
                // id.
                resultIntent.putExtra("EXTRA_SELECTION_ID", data)
                resultIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                if (trackId != 0) resultIntent.putExtra("EXTRA_TRACK_ID", trackId)
            }
        }
        return resultIntent
    }
}
