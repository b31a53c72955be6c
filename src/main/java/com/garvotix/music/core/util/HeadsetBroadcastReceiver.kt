/*
 * Posts a high-priority notification that opens ActivityMain when a wired headset is plugged in or
 * a Bluetooth headset or headphones connect. Each onReceive call decides from its own intent
 * whether to set isPlugged. If the flag is set, it calls showNotification, then clears the flag.
 * createNotification makes sure the channel exists, builds the pending intent and turns the icon
 * drawable into a bitmap. The fixed notification ID means a newer notice replaces an older one.
 */
package com.garvotix.music.core.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.garvotix.music.R
import com.garvotix.music.core.ui.ActivityMain

import org.koin.core.component.KoinComponent

class HeadsetBroadcastReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Request code for the PendingIntent; with FLAG_UPDATE_CURRENT a later notice updates the same
     * pending intent.
     */
    private var REQUEST_CODE = 0
    /**
     * Only meaningful within a single onReceive call; it is cleared at the end of every call.
     */
    private var isPlugged = false

    private val CHANNEL_ID = "channel_push_headset"
    private val NOTIFICATION_ID = 102

    override fun onReceive(context: Context, intent: Intent) {
        // A sticky headset broadcast is replayed when the receiver is registered, so skipping it
        // avoids a notice for a headset that was already in.
        if (isInitialStickyBroadcast)
            return

        if (intent.action == Intent.ACTION_HEADSET_PLUG) {
            val state = intent.getIntExtra("state", -1)
            // The extra is 1 for plugged and 0 for unplugged, or -1 when missing, so unplugging
            // never triggers a notice.
            if (state == 1) {
                isPlugged = true
            }
        }
        if (intent.action == BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) {
            val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            // Other Bluetooth audio devices, such as speakers, and disconnect states are ignored.
            if (state == BluetoothProfile.STATE_CONNECTED && isHeadsetDevice(device)) {
                isPlugged = true
            }
        }
        if (isPlugged) {
            showNotification(context)
        }
        // Reset so the next broadcast is judged on its own.
        isPlugged = false
    }

    private fun isHeadsetDevice(device: BluetoothDevice?): Boolean {
        // A null device or class gives null, which is unequal to both constants, so the result is
        // false.
        return device?.bluetoothClass?.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
                device?.bluetoothClass?.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
    }


    private fun createNotification(context: Context): NotificationCompat.Builder {
        // Creating a channel that already exists is allowed, so this runs on every post.
        createNotificationChannel(context)

        val intent = Intent("ACTION_START_FROM_HEADSET_NOTIFICATION", Uri.EMPTY, context, ActivityMain::class.java)
        // From Android 12 a PendingIntent must declare its mutability, so the flag depends on the
        // version.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(context, REQUEST_CODE, intent, flag)

        val drawable = context.resources.getDrawable(R.drawable.ic_notification)
        val largeIcon: Bitmap? = drawableToBitmap(drawable)

        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setColor(ContextCompat.getColor(context, R.color.light_standalone_color_primary))
            .setSmallIcon(R.drawable.ic_noty_playing)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(String.format(context.getString(R.string.headset_connected_title), context.getString(R.string.app_name)))
            .setContentText(context.getString(R.string.headset_connected_text))
            .setContentIntent(pendingIntent)
            .apply {
                if (largeIcon is Bitmap) {
                    setLargeIcon(largeIcon)
                }
            }
            .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_LIGHTS or NotificationCompat.DEFAULT_VIBRATE)
    }

    private fun createNotificationChannel(context: Context) {
        // Notification channels exist only from Android 8; on older versions the builder's
        // priority and defaults control the alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.notification_channel_headset)
            val importance = NotificationManager.IMPORTANCE_HIGH

            val channel = NotificationChannel(CHANNEL_ID, name, importance)

            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly. Other drawables are drawn onto a new
     * ARGB_8888 bitmap at their intrinsic size.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    private fun showNotification(context: Context) {
        with(NotificationManagerCompat.from(context)) {
            // The constant ID means a new notice replaces the previous one instead of stacking.
            notify(NOTIFICATION_ID, createNotification(context).build())
        }
    }
}
