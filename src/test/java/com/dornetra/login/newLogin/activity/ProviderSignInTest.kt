/*
 * Checks Google and Facebook sign-in from the landing screen. Before the tap, the test sets the
 * account that provider's activity answers with, and answerForResult runs that activity and hands
 * its result back. A returned account must give an auth user linked to the provider, a users
 * document whose verifiedBy names the provider, and a start of MainActivity. With no account set,
 * the sign-in ends with no user and nothing started.
 */
package com.dornetra.login.newLogin.activity

import android.view.View
import com.dornetra.login.newLogin.activity.LoginScreens.answerForResult
import com.dornetra.login.newLogin.activity.LoginScreens.openLanding
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Google and Facebook sign-in from the landing screen, with the accounts their stand-ins answer with. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ProviderSignInTest {

    @Before
    fun clean() {
        // Auth, Firestore and ComponentHolder are reset so each test starts signed out with an
        // empty users collection.
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
    }

    @After
    fun noAccounts() {
        // The account is set on the provider activity class itself, not on one instance, so it is
        // cleared after every test; otherwise it would answer in the next test too.
        SignInHubActivity.setAccount(null, null)
        FacebookActivity.setAccount(null, null)
    }

    @Test
    fun googleAccountSignsInWritesTheUserAndOpensMainActivity() {
        SignInHubActivity.setAccount("luis.google@example.com", "Luis Vega")
        val login = openLanding()
        // The tap on login_error_option starts SignInHubActivity for a result, which
        // answerForResult then runs.
        login.findViewById<View>(R.id.login_error_option).performClick()
        answerForResult(login)

        val user = FirebaseAuth.getInstance().currentUser!!
        // The test expects the provider's entry at index 1 of providerData.
        assertEquals("google.com", user.providerData[1].providerId)
        val document = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        assertEquals("luis.google@example.com", document.getString("email"))
        assertEquals("Luis Vega", document.getString("name"))
        // verifiedBy stores the provider's name in upper case.
        assertEquals("GOOGLE", document.getString("verifiedBy"))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun facebookAccountSignsInWritesTheUserAndOpensMainActivity() {
        FacebookActivity.setAccount("marta.facebook@example.com", "Marta Gil")
        val login = openLanding()
        // The tap on login_empty_option starts FacebookActivity for a result.
        login.findViewById<View>(R.id.login_empty_option).performClick()
        answerForResult(login)

        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals("facebook.com", user.providerData[1].providerId)
        val document = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        assertEquals("marta.facebook@example.com", document.getString("email"))
        assertEquals("Marta Gil", document.getString("name"))
        assertEquals("FACEBOOK", document.getString("verifiedBy"))
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelledGoogleSignInStaysSignedOut() {
        val login = openLanding()
        // No account was set, so the sign-in screen answers without one. No user is created and no
        // further activity starts.
        login.findViewById<View>(R.id.login_error_option).performClick()
        answerForResult(login)

        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
