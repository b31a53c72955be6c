/*
 * Keeps the media notification in step with the player. start subscribes to the player's current
 * playable and state, and each combined change rebuilds the notification. Depending on the state,
 * that change either promotes PlayerService to the foreground or detaches it. Notification buttons
 * send PendingIntents with action strings back to PlayerService, and tapping the notification
 * opens ActivityMain. stop cancels the subscription and removes the foreground notification, and
 * start may be called again afterwards.
 */
package com.garvotix.music.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.garvotix.music.R
import com.garvotix.music.app_entities.model.Station
import com.garvotix.music.app_entities.model.StingrayChannel
import com.garvotix.music.core.data.legacy.Prefs
import com.garvotix.music.core.player.IPlayable
import com.garvotix.music.core.player.PlayerService
import com.garvotix.music.core.player.PlayerState
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.core.ui.ActivityMain
import com.garvotix.music.track.model.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * The player's media notification, hosted by PlayerService: title and artists of the current
 * playable, previous / play-pause / next buttons. While playing the service is in the foreground;
 * when paused the notification stays but can be swiped away.
 */
class NotificationController(
    private var service: PlayerService,
    private val player: IPlayer,
    private val prefs: Prefs
) {
    /**
     * Scope of the current subscription. It is null before start and after stop, and a new one
     * replaces it on each start.
     */
    private var scope: CoroutineScope? = null
    /**
     * Records whether startForeground was the last foreground call, so a pause detaches the
     * service only once instead of on every paused emission.
     */
    private var isForeground = false

    /** Starts following the player; [service] is the running PlayerService instance. */
    fun start(service: PlayerService) {
        // Replaces the constructor's service, so every later build, notify and foreground call
        // uses this running instance.
        this.service = service
        // Runs on every start. Creating a channel with an existing id does not duplicate it, and
        // the channel must exist before anything is posted on Android 8.0 and later.
        createChannel()
        // Cancels any previous collector, so a repeated start never leaves two subscriptions
        // updating the same notification.
        scope?.cancel()
        // Collection runs on the main dispatcher, so update and the service's foreground calls
        // happen on the main thread.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main).also {
            it.launch {
                // combine waits until both flows have emitted, then emits again on any change of
                // either. A null info becomes a null playable, which update ignores.
                combine(player.currentPlayable(), player.currentPlayerState()) { info, state ->
                    info?.playable to state
                }.collect { (playable, state) -> update(playable, state) }
            }
        }
    }

    fun stop() {
        scope?.cancel()
        scope = null
        // REMOVE also takes the notification down, unlike the DETACH used on pause. This runs even
        // when the service is not currently in the foreground.
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
        isForeground = false
    }

    private fun update(playable: IPlayable?, state: PlayerState) {
        // Nothing to show: the notification and the foreground state stay as they were.
        if (playable == null) return
        val notification = build(playable, state)
        // LOADING counts as playing, so the service enters or stays in the foreground during
        // loading as well.
        if (state == PlayerState.PLAYING || state == PlayerState.LOADING) {
            // Called on every playing emission. Reusing NOTIFICATION_ID replaces the shown
            // notification rather than adding one.
            service.startForeground(NOTIFICATION_ID, notification)
            isForeground = true
        } else {
            if (isForeground) {
                // DETACH keeps the notification on screen but unties it from the service, so the
                // user can swipe it away and trigger the delete intent.
                ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_DETACH)
                isForeground = false
            }
            // Skips posting when notifications are disabled. The catch covers the case where
            // posting is still refused after this check passes.
            if (NotificationManagerCompat.from(service).areNotificationsEnabled()) {
                try {
                    NotificationManagerCompat.from(service).notify(NOTIFICATION_ID, notification)
                } catch (e: SecurityException) {
                    // No notification permission: nothing to show.
                }
            }
        }
    }

    /**
     * Builds a fresh notification for each update from the playable's texts and the current state.
     */
    private fun build(playable: IPlayable, state: PlayerState): Notification {
        // Each playable type supplies its own title and subtitle. For a Stingray channel they come
        // from the track now playing, blank when none is known, and any other type gets blank
        // lines.
        val (title, text) = when (playable) {
            is Track -> playable.name to playable.peoplesAsString
            is Station -> playable.name to playable.genresAsString
            is StingrayChannel ->
                playable.currentStingrayTrack?.name.orEmpty() to playable.currentStingrayTrack?.artists.orEmpty()
            else -> "" to ""
        }
        // Uses the same rule as update, so the middle button shows pause exactly while the service
        // is kept in the foreground.
        val isPlaying = state == PlayerState.PLAYING || state == PlayerState.LOADING
        // SINGLE_TOP reuses an ActivityMain already on top instead of stacking another.
        // UPDATE_CURRENT refreshes the extras of the existing PendingIntent.
        val open = PendingIntent.getActivity(
            service, 0,
            Intent(service, ActivityMain::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The colour is read from Prefs on every build, so a theme change shows at the next player
        // update.
        val color = ContextCompat.getColor(
            service,
            if (prefs.isDarkTheme) R.color.dark_standalone_color_bg_primary else R.color.light_standalone_color_primary
        )
        // The compact-view indices 0, 1 and 2 refer to the three addAction calls in order:
        // previous, play-pause, next. Swiping the notification away sends ACTION_DISMISS to the
        // service.
        return NotificationCompat.Builder(service, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_noty_playing)
            .setColor(color)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(open)
            .setDeleteIntent(action(PlayerService.ACTION_DISMISS, 4))
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(R.drawable.ic_notification_previous, service.getString(R.string.player_previous),
                action(PlayerService.ACTION_PREVIOUS, 1))
            .addAction(
                if (isPlaying) R.drawable.ic_player_small_pause else R.drawable.ic_player_small_play,
                service.getString(if (isPlaying) R.string.player_pause else R.string.player_play),
                action(PlayerService.ACTION_PLAY_PAUSE, 2)
            )
            .addAction(R.drawable.ic_notification_next, service.getString(R.string.player_next),
                action(PlayerService.ACTION_NEXT, 3))
            .setStyle(androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2))
            .build()
    }

    /**
     * Builds an explicit service intent carrying the action name, with a separate request code per
     * button (1 to 4). FLAG_IMMUTABLE stops the system from changing the intent.
     */
    private fun action(name: String, code: Int) = PendingIntent.getService(
        service, code, Intent(service, PlayerService::class.java).setAction(name),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    private fun createChannel() {
        // Notification channels exist only from Android 8.0. Older versions post without one and
        // ignore CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance shows the notification without sound.
            service.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID, service.getString(R.string.notification_channel_player),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
    }

    companion object {
        const val CHANNEL_ID = "channel_player"
        /**
         * startForeground and notify share this id, so they always update the same single
         * notification.
         */
        const val NOTIFICATION_ID = 101
    }
}
