/*
 * Helpers for the sign-in tests that start the app from its launcher intent and walk the screens
 * as a user would. openLanding follows the launch to its last screen, which must be
 * LoginNewActivity while signed out. openEmailPages and page build on it, and answerForResult
 * completes whatever screen a tap started for a result. Each step ends with AppStart.idle(), so
 * the next lookup sees the updated views.
 */
package com.dornetra.login.newLogin.activity

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.auth.verify.LoginEmailFragment2
import com.dornetra.main.AppStart
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import es.melnevio.dornetra.R
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps through the sign-in screens as a user does, for the sign-in tests. */
object LoginScreens {

    /** An account whose address was verified through its mail, signed out again. */
    fun verifiedAccount(email: String, password: String) {
        // The verification mail must be sent while the new user is signed in, and its code is
        // taken from the newest mail in the outbox. Signing out comes last, so the test starts
        // signed out with an address that can log straight in.
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword(email, password)
        auth.currentUser!!.sendEmailVerification(null)
        auth.applyActionCode(auth.standInMailOutbox.last().code)
        auth.signOut()
        AppStart.idle()
    }

    /** Starts the app signed out: the landing screen. */
    fun openLanding(): FragmentActivity {
        val screens = AppStart.follow(AppStart.launcherIntent(), null)
        // follow returns the chain of screens started from the launcher, and the last one is what
        // the user sees.
        val login = screens.last() as FragmentActivity
        assertTrue(login is LoginNewActivity)
        return login
    }

    /** Starts the app signed out and opens the email pages from the landing screen. */
    fun openEmailPages(): FragmentActivity {
        val login = openLanding()
        login.findViewById<View>(R.id.login_success_option).performClick()
        AppStart.idle()
        return login
    }

    /**
     * Runs the screen the activity started for a result (a provider's sign-in screen) and hands
     * its answer back to the activity.
     */
    fun answerForResult(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult
        // startActivityForResult also queues its intent among plain started activities, so it is
        // taken off here. Otherwise a later nextStartedActivity check would see the provider
        // screen instead of what the sign-in result starts.
        shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(request.intent.component!!.className) as Class<out Activity>
        val screen = Robolectric.buildActivity(type, request.intent).setup().get()
        // Whatever result code and data the screen set during its own setup go back to the
        // requesting activity.
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        AppStart.idle()
    }

    /** The register (0) or login (1) page's view, its tab selected. */
    fun page(activity: FragmentActivity, type: Int): View {
        // Selecting the tab and idling brings the page's fragment into being. Both pages are
        // LoginEmailFragment2, so the fragment is matched by its typeOfFragment argument, not by
        // position.
        activity.findViewById<TabLayout>(R.id.login_new_email_tablayout).getTabAt(type)!!.select()
        AppStart.idle()
        val fragment = activity.supportFragmentManager.fragments
            .filterIsInstance<LoginEmailFragment2>()
            .first { it.requireArguments().getInt("typeOfFragment") == type }
        return fragment.requireView()
    }

    fun fill(page: View, layoutId: Int, text: String) {
        // The ids name TextInputLayouts, and the text goes into their inner EditText, which must
        // exist.
        page.findViewById<TextInputLayout>(layoutId).editText!!.setText(text)
    }
}
