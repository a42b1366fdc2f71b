/*
 * Tests the forgot-password screen, reached from the email login page's link. Each test opens the
 * email pages and follows the link, then fills the address field through `LoginScreens.fill` and
 * idles the app. The results are read from the auth instance's mail outbox and from the screen's
 * texts. The setup signs out, clears Firestore's local data and drops the component, so no test
 * inherits an account or a screen from another.
 */
package app.auth.verify

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dornetra.login.newLogin.activity.LoginScreens.fill
import com.dornetra.login.newLogin.activity.LoginScreens.openEmailPages
import com.dornetra.login.newLogin.activity.LoginScreens.page
import com.dornetra.login.newLogin.activity.LoginScreens.verifiedAccount
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The forgot-password screen, opened from the login page's link. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ForgotPasswordTest {

    @Before
    fun clean() {
        // Signing out first keeps an account from an earlier test from skipping the login pages.
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        // Setting the component to null makes the app build a fresh one on its next start.
        ComponentHolder.INSTANCE.setComponent(null)
    }

    @Test
    fun sendsTheResetMailAndSaysItWasSent() {
        // The account must exist and be verified before the reset mail can be sent to it.
        verifiedAccount("ana.forgot@example.com", "secret123")
        val login = openForgotPassword()
        fill(login.findViewById(R.id.landing_page_container), R.id.login_new_forgot_email, "ana.forgot@example.com")
        login.findViewById<View>(R.id.login_new_forgot_button).performClick()
        AppStart.idle()

        // The newest outbox entry is the reset mail; `kind` tells it apart from other mails, such
        // as verification.
        val mail = FirebaseAuth.getInstance().standInMailOutbox.last()
        assertEquals("PASSWORD_RESET", mail.kind)
        assertEquals("ana.forgot@example.com", mail.to)
        // On success the button's own text changes to the sent message, rather than a tooltip
        // appearing.
        assertEquals(login.getString(R.string.recover_password_sent),
            login.findViewById<TextView>(R.id.login_new_forgot_button_text).text.toString())
    }

    @Test
    fun unknownAddressShowsItsMessage() {
        val login = openForgotPassword()
        // The outbox size is taken before the click, so the check at the end compares counts and
        // is not upset by mails left from earlier tests.
        val before = FirebaseAuth.getInstance().standInMailOutbox.size
        fill(login.findViewById(R.id.landing_page_container), R.id.login_new_forgot_email, "nobody.forgot@example.com")
        login.findViewById<View>(R.id.login_new_forgot_button).performClick()
        AppStart.idle()

        // An equal count means no mail went out for an address without an account.
        assertEquals(before, FirebaseAuth.getInstance().standInMailOutbox.size)
        assertEquals(login.getString(R.string.login_email_not_exists),
            login.findViewById<TextView>(R.id.login_tooltip_message_tooltip).text.toString())
    }

    @Test
    fun malformedAddressShowsTheFieldErrorAndKeepsTheButtonOff() {
        val login = openForgotPassword()
        // The address is typed without clicking anything; the idle alone is enough for the field
        // to validate it.
        fill(login.findViewById(R.id.landing_page_container), R.id.login_new_forgot_email, "ana@")
        AppStart.idle()

        assertEquals(login.getString(R.string.user_not_valid),
            login.findViewById<TextInputLayout>(R.id.login_new_forgot_email).error)
        // With no click listener on the button, the reset cannot be sent while the address is
        // malformed.
        assertTrue(!login.findViewById<View>(R.id.login_new_forgot_button).hasOnClickListeners())
    }

    private fun openForgotPassword(): FragmentActivity {
        val login = openEmailPages()
        // Page index 1 of the email pages holds the forgot-password link.
        page(login, 1).findViewById<View>(R.id.login_new_logreg_email_password_forgot).performClick()
        AppStart.idle()
        return login
    }
}
