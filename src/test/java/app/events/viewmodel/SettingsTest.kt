/*
 * Opens the settings screen from the user's own profile and checks where each row leads.
 * openSettings signs in, opens the profile, presses its settings button and checks that
 * ProfileOptionsFragment is shown; every test starts there after ProfileScreens.clean. Checks read
 * Firestore documents through doc, the shown fragment through shown, and started intents through
 * the activity's shadow.
 */
package app.events.viewmodel

import android.Manifest
import android.content.Intent
import android.widget.Switch
import app.core.ui.profile.edit.EditProfileFragment
import app.notifications.settings.NotificationsOptionsFragment
import app.profile.ProfileScreens
import app.profile.ProfileScreens.click
import app.profile.ProfileScreens.doc
import app.profile.ProfileScreens.openOwnProfile
import app.profile.ProfileScreens.shown
import app.profile.ProfileScreens.startSignedIn
import app.velreza.VelreZaFragment
import com.dornetra.login.newLogin.activity.LoginNewActivity
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings screen from the profile's settings button: each row opens what its label names. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SettingsTest {

    @Before
    fun clean() = ProfileScreens.clean()

    private fun openSettings(email: String): MainActivity {
        val main = startSignedIn(email, "Rosa")
        openOwnProfile(main)
        click(main, R.id.profile_new_settings)
        assertTrue(shown<androidx.fragment.app.Fragment>(main) is ProfileOptionsFragment)
        return main
    }

    @Test
    fun notificationSettingsWriteDefaultsAndEachSwitch() {
        val main = openSettings("rosa.notify@example.com")
        val uid = FirebaseAuth.getInstance().uid!!
        // An uptos document for the user exists before the switch is turned off, so its removal
        // can be seen.
        FirebaseFirestore.getInstance().collection("uptos").document(uid).set(mapOf("emoji" to "🍻"))
        // Calendar permissions are granted before the calendar switch is pressed further down.
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        click(main, R.id.layout_settings_three)
        assertTrue(shown<androidx.fragment.app.Fragment>(main) is NotificationsOptionsFragment)
        // Opening the notification options writes exactly these two defaults into the settings
        // map, both set to true.
        assertEquals(mapOf("pushes_events" to true, "pushes_upto" to true),
            doc("users", uid)!!["settings"])
        assertTrue(main.findViewById<Switch>(R.id.notifications_options_user_interest_switch).isChecked)

        // Turning the interest switch off deletes the uptos document and stores pushes_upto as
        // false.
        click(main, R.id.notifications_options_user_interest_switch)
        assertNull(doc("uptos", uid))
        assertEquals(false, (doc("users", uid)!!["settings"] as Map<*, *>)["pushes_upto"])
        assertFalse(main.findViewById<Switch>(R.id.notifications_options_user_interest_switch).isChecked)

        click(main, R.id.notifications_options_add_event_calendar_switch)
        assertEquals(true, (doc("users", uid)!!["settings"] as Map<*, *>)["save_to_calendar"])
    }

    @Test
    fun rowsOpenWhatTheirLabelsName() {
        val main = openSettings("rosa.rows@example.com")

        // Row one opens the profile editor filled with the name used at sign-in; back returns to
        // settings before the next row is pressed.
        click(main, R.id.layout_settings_one)
        val editor = shown<EditProfileFragment>(main)
        assertEquals("Rosa", editor.requireView().findViewById<android.widget.EditText>(R.id.edit_profile_text).text.toString())
        main.onBackPressed()
        AppStart.idle()

        click(main, R.id.layout_settings_two)
        assertTrue(shown<androidx.fragment.app.Fragment>(main) is VelreZaFragment)
        main.onBackPressed()
        AppStart.idle()

        // Row five starts a chooser that wraps a send intent.
        click(main, R.id.layout_settings_five)
        val help = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, help.action)
        assertEquals(Intent.ACTION_SEND, help.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        // Row six opens the terms URL from the string resource as the started intent's data.
        click(main, R.id.layout_settings_six)
        assertEquals(main.getString(R.string.login_p_terms_and_conditions_acceptance_url_link),
            shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun logOutGoesBackToTheLoginLanding() {
        val main = openSettings("rosa.logout@example.com")
        // Pressing layout_back signs out, starts the login landing activity and finishes the home.
        click(main, R.id.layout_back)

        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals(LoginNewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }
}
