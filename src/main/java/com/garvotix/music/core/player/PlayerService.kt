package com.garvotix.music.core.player

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.garvotix.music.analytics.manager.PlayerAnalyticManager
import com.garvotix.music.core.player.new_player.IPlayer
import com.garvotix.music.notification.NotificationController
import com.garvotix.music.track.model.Track
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Keeps playback going in the background. NewPlayer starts it when a track starts; it puts itself
 * into Koin (NotificationController is built from it) and hosts the media notification, whose
 * buttons come back here as start commands.
 */
class PlayerService : Service(), KoinComponent {

    private var controller: NotificationController? = null

    override fun onCreate() {
        super.onCreate()
        getKoin().declare(this, allowOverride = true)
        controller = get<NotificationController>().also { it.start(this) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val player = get<IPlayer>()
        when (intent?.action) {
            ACTION_PLAY_PAUSE -> player.playOrPause()
            ACTION_NEXT -> player.forward()
            ACTION_PREVIOUS -> player.back()
            ACTION_DISMISS -> PlayerAnalyticManager.playerNotificationRemoved(
                (player.currentPlayable().value?.playable as? Track)?.peoplesAsString.orEmpty()
            )
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /** The app was swiped away: playback that is not running ends here with its service. */
    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = get<IPlayer>()
        if (player.currentPlayerState().value != PlayerState.PLAYING) {
            player.destroyPlayer()
            stopSelf()
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        controller?.stop()
        controller = null
        super.onDestroy()
    }

    companion object {
        const val ACTION_PLAY_PAUSE = "com.garvotix.music.player.PLAY_PAUSE"
        const val ACTION_NEXT = "com.garvotix.music.player.NEXT"
        const val ACTION_PREVIOUS = "com.garvotix.music.player.PREVIOUS"
        const val ACTION_DISMISS = "com.garvotix.music.player.DISMISS"
    }
}
