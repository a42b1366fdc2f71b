/*
 * Registers a new account through the email sign-up page, verifies its address with the last
 * mailed action code, and checks that the user's legal node already holds a terms date. It then
 * launches the app from the launcher intent, clicks through to TermsPrivacyFragment, and toggles
 * its marketing switch twice. After each toggle, read fetches the node back. Account, database and
 * component state live in shared singletons, so clean resets them before each test.
 */
package app.termsprivacy

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import app.model.Legal
import com.dornetra.login.newLogin.activity.LoginScreens
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The terms and privacy consent, from the profile's settings (privacy row): an account registered
 * in the app has its terms date in user/{uid}/legal, and the marketing switch saves a new choice there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class TermsPrivacyTest {

    @Before
    fun clean() {
        // Signing out, clearing Firestore persistence and dropping the component keep one test's
        // account and data from reaching the next.
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
    }

    @Test
    fun switchShowsTheSavedChoiceAndSavesANewOne() {
        // An account registered through the app, its address verified from the mail.
        val page = LoginScreens.page(LoginScreens.openEmailPages(), 0)
        LoginScreens.fill(page, R.id.login_new_logreg_email_username, "Rosa")
        LoginScreens.fill(page, R.id.login_new_logreg_email, "rosa.legal@example.com")
        LoginScreens.fill(page, R.id.login_new_logreg_email_password, "secret123")
        page.findViewById<android.view.View>(R.id.login_new_logreg_email_signin_button).performClick()
        // Idling after the click lets the asynchronous registration finish before the outbox and
        // current user are read.
        AppStart.idle()
        // The last mailed message carries the action code, and applying it verifies the address as
        // a user would from the mail.
        FirebaseAuth.getInstance().applyActionCode(FirebaseAuth.getInstance().standInMailOutbox.last().code)
        // currentUser is non-null only if the sign-up above succeeded; otherwise the !! ends the
        // test with an exception.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val legalRef = FirebaseDatabase.getInstance().reference.child("user").child(uid).child("legal")
        assertTrue(read(legalRef).termsAndPrivacy.isNotEmpty())
        // follow walks the chain of activities started from the launcher intent, and the last one
        // is where the app settled.
        val main = AppStart.follow(AppStart.launcherIntent(), null).last() as FragmentActivity
        assertTrue(main is MainActivity)
        // Profile, its settings button, then the privacy row.
        for (id in listOf(R.id.navigation_settings_bottom, R.id.profile_new_settings, R.id.layout_settings_four)) {
            // Each id lives on the screen the previous click opened, so the order matters and idle
            // must run before the next lookup.
            main.findViewById<android.view.View>(id).performClick()
            AppStart.idle()
        }
        // The cast throws if any other fragment occupies the container, which also checks that the
        // privacy row led here.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.main_container) as TermsPrivacyFragment
        val switch = fragment.requireView().findViewById<SwitchCompat>(R.id.terms_privacy_switch)
        assertTrue(switch.isChecked)

        // Turning the switch off must clear the accepted time and stamp a declined one, as the
        // read below checks.
        switch.performClick()
        AppStart.idle()
        val declined = read(legalRef)
        assertEquals("", declined.lastAcceptedMarketing)
        assertTrue(declined.lastDeclinedMarketing.isNotEmpty())
        assertFalse(switch.isChecked)

        // Turning it back on writes a fresh accepted time, and the switch reflects the saved state
        // again.
        switch.performClick()
        AppStart.idle()
        assertTrue(read(legalRef).lastAcceptedMarketing.isNotEmpty())
        assertTrue(switch.isChecked)
    }

    /**
     * Registers a one-shot listener and idles the main looper so its callback runs before
     * returning. If onCancelled fires, or the node holds no data, value stays null and the !!
     * throws.
     */
    private fun read(ref: com.google.firebase.database.DatabaseReference): Legal {
        var value: Legal? = null
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.getValue(Legal::class.java)
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        AppStart.idle()
        return value!!
    }
}
