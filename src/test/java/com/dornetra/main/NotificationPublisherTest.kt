/*
 * Builds a notification, sends it in a broadcast to NotificationPublishedrBCR with the
 * notification and its id as extras, lets the main looper run, then checks through Robolectric's
 * NotificationManager shadow that the title was posted under id 7.
 */
package com.dornetra.main

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The receiver that posts the notification a broadcast carries, under the id it names. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NotificationPublisherTest {

    @Test
    fun broadcastPostsItsNotification() {
        val context = RuntimeEnvironment.getApplication()
        // The channel id is only a string here, and the test reads nothing back but the title.
        val notification = NotificationCompat.Builder(context, "10001")
            .setSmallIcon(R.drawable.logo_dornetra).setContentTitle("Jazz night starts soon").build()

        context.sendBroadcast(Intent(context, NotificationPublishedrBCR::class.java)
            .putExtra("notification", notification).putExtra("notification-id", 7))
        // The broadcast is delivered through the main looper, so the receiver has not run until
        // the looper idles.
        AppStart.idle()

        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // getNotification(7) looks the post up by the "notification-id" extra; a post under any
        // other id leaves it null and this line fails with a NullPointerException rather than an
        // assertion.
        assertEquals("Jazz night starts soon", manager.getNotification(7).extras.getString(Notification.EXTRA_TITLE))
    }
}
