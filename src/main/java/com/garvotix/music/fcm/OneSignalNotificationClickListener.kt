package com.garvotix.music.fcm

import android.content.Context
import android.content.Intent
import com.garvotix.music.splash.ui.SplashActivity
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Opens the app from a tapped push. The push's additional data (type, data, trackId) is passed to
 * SplashActivity as string extras, which its handleNotification turns into the deep link.
 */
class OneSignalNotificationClickListener : INotificationClickListener, KoinComponent {

    override fun onClick(event: INotificationClickEvent) {
        val context = get<Context>()
        val intent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        event.notification.additionalData?.let { data ->
            data.keys().forEach { key -> intent.putExtra(key, data.opt(key)?.toString()) }
        }
        context.startActivity(intent)
    }
}
