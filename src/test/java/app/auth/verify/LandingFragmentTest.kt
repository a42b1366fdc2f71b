/*
 * Checks the signed-out landing screen: its three sign-in options, and the links to the terms and
 * the privacy policy. Each link click is expected to start an `ACTION_VIEW` activity, which
 * Robolectric records. That activity is taken off the shadow activity's queue, so each
 * `nextStartedActivity` call returns the intent started by the click just before it.
 */
package app.auth.verify

import android.content.Intent
import android.view.View
import com.dornetra.login.newLogin.activity.LoginScreens.openLanding
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.google.firebase.auth.FirebaseAuth
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The landing screen's options, as the app shows it signed out. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class LandingFragmentTest {

    @Before
    fun clean() {
        FirebaseAuth.getInstance().signOut()
        ComponentHolder.INSTANCE.setComponent(null)
    }

    @Test
    fun optionsOpenEmailPagesTermsAndPrivacy() {
        val login = openLanding()
        val texts = AppStart.texts(login)
        // `containsAll` ignores order and any other texts on the screen.
        assertTrue(texts.containsAll(listOf("Continue with Facebook", "Continue with Google", "Continue with email")))

        // The ids `login_show_loading_text` and `login_hide_loading_text` belong to the terms and
        // privacy links, as the expected URLs show.
        login.findViewById<View>(R.id.login_show_loading_text).performClick()
        // Reading `nextStartedActivity` removes the intent, so the call after the privacy click
        // sees only that intent.
        val terms = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        assertEquals(login.getString(R.string.login_p_terms_and_conditions_acceptance_url_link), terms.dataString)

        login.findViewById<View>(R.id.login_hide_loading_text).performClick()
        assertEquals(login.getString(R.string.privacy_policy_url_link), shadowOf(login).nextStartedActivity.dataString)

        login.findViewById<View>(R.id.login_success_option).performClick()
        // The email fragment may be added without being visible straight away; idling lets the
        // switch finish before `isVisible` is checked.
        AppStart.idle()
        assertTrue(login.supportFragmentManager.fragments.any { it is LoginEmailFragment && it.isVisible })
    }
}
