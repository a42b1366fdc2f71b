/*
 * Writes the configuration/android document, then follows the launcher intent as a signed-in user
 * to see where the app lands. Under maintenance or a minVersion the app does not meet,
 * MainActivity is followed by BlockScreenActivity. The block screen's subtitle and update button
 * show which case applies. Each test starts signed in, with Firestore persistence cleared and the
 * component reset.
 */
package com.dornetra.blockScreen

import android.view.View
import android.widget.TextView
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The server status in configuration/android, as the signed-in app reads it on the way to its
 * home: maintenance or a newer minimum version opens the block screen, and it lets the user go on
 * once the status allows the app again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BlockScreenTest {

    /**
     * Built once per test object, so every write in a test goes through this one reference.
     */
    private val config = FirebaseFirestore.getInstance().collection("configuration").document("android")

    @Before
    fun clean() {
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
        // Sign-in comes last, after the sign-out and resets, so the app starts each test with this
        // account.
        AppStart.signIn("block.screen@example.com", "secret123")
    }

    @Test
    fun maintenanceShowsTheBlockScreenUntilItEnds() {
        config.set(mapOf("maintenance" to true, "minVersion" to "1.0.0"))
        val screens = AppStart.follow(AppStart.launcherIntent(), null)
        val block = screens.last()
        // MainActivity sits just before the block screen, so the status is read on the way home
        // rather than at launch.
        assertTrue(screens[screens.size - 2] is MainActivity)
        assertTrue(block is BlockScreenActivity)
        assertEquals(block.getString(R.string.alert_maintenance_text),
            block.findViewById<TextView>(R.id.block_screen_subtitle).text.toString())
        // Maintenance hides the update button, unlike the version case below.
        assertEquals(View.GONE, block.findViewById<View>(R.id.block_screen_button).visibility)

        config.set(mapOf("maintenance" to false, "minVersion" to "1.0.0"))
        AppStart.idle()
        // Ending maintenance while the block screen is open, then idling, makes it start
        // MainActivity. The shadow records that start.
        assertEquals(MainActivity::class.java.name, shadowOf(block).nextStartedActivity.component!!.className)
    }

    @Test
    fun newerMinimumVersionAsksForTheUpdate() {
        config.set(mapOf("maintenance" to false, "minVersion" to "9.0.0"))
        val block = AppStart.follow(AppStart.launcherIntent(), null).last()
        assertTrue(block is BlockScreenActivity)
        assertEquals(block.getString(R.string.alert_need_update_app_text),
            block.findViewById<TextView>(R.id.block_screen_subtitle).text.toString())
        // Here the update text shows with its button visible, the opposite of the maintenance
        // case.
        assertEquals(View.VISIBLE, block.findViewById<View>(R.id.block_screen_button).visibility)
    }

    @Test
    fun allowedStatusGoesOnToMainActivity() {
        config.set(mapOf("maintenance" to false, "minVersion" to "1.6.3"))
        // With no maintenance and minVersion 1.6.3, the launch ends at MainActivity without a
        // block screen.
        assertTrue(AppStart.follow(AppStart.launcherIntent(), null).last() is MainActivity)
    }
}
