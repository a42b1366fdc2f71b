/*
 * Broadcast receiver that posts a notification carried in the incoming intent. It reads the
 * Notification parcel from the "notification" extra and an id from "notification-id", with 0 as
 * the default, and does nothing if the context or the notification is missing. On Android O and
 * later it first registers a high-importance channel, because notifications there must belong to a
 * channel.
 */
package com.dornetra.main

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

class NotificationPublishedrBCR: BroadcastReceiver()
{
    override fun onReceive(context: Context?, intent: Intent?)
    {
        context?.apply {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notification: Notification? = intent?.getParcelableExtra("notification")
            val notificationId: Int = intent?.getIntExtra("notification-id",0) ?: 0

            notification?.also {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    val importance = NotificationManager.IMPORTANCE_HIGH
                    val notificationChannel =
                        NotificationChannel(
                            "10001",
                            "NOTIFICATION_CHANNEL_NAME",
                            importance)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                // Posting with an id that is already showing replaces that notification.
                notificationManager.notify(notificationId, it)
            }
        }
    }
}
