/*
 * Runs email registration and login through the landing screen's email pages. LoginScreens opens
 * those pages, selects the register (0) or login (1) tab and fills the fields. Verification mails
 * land in standInMailOutbox, so a test can apply a mail's code to verify an address before
 * continuing. Each test checks three places: the auth user, the users document, and what the login
 * screen shows or starts. A null nextStartedActivity means the user is still on the login screen.
 */
package com.dornetra.login.newLogin.activity

import android.view.View
import android.widget.TextView
import com.dornetra.login.newLogin.activity.LoginScreens.fill
import com.dornetra.login.newLogin.activity.LoginScreens.openEmailPages
import com.dornetra.login.newLogin.activity.LoginScreens.page
import com.dornetra.login.newLogin.activity.LoginScreens.verifiedAccount
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import com.google.android.material.textfield.TextInputLayout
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

/**
 * Registering and logging in with email and password, from the launcher through the landing
 * screen's email option.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class EmailSignInTest {

    @Before
    fun clean() {
        // Auth, Firestore and ComponentHolder are reset, so an account or document left by one
        // test cannot change another test's outcome.
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
    }

    @Test
    fun registerWritesUserSendsMailAndGoesOnOnceVerified() {
        val login = openEmailPages()
        val page = page(login, 0)
        fill(page, R.id.login_new_logreg_email_username, "Ana Ruiz")
        fill(page, R.id.login_new_logreg_email, "ana.register@example.com")
        fill(page, R.id.login_new_logreg_email_password, "secret123")
        // Registering signs the new user in at once, sets the display name, writes users/{uid}
        // with email and name, and sends a VERIFY_EMAIL mail. The screen then shows the address
        // and starts nothing while the address is unverified.
        page.findViewById<View>(R.id.login_new_logreg_email_signin_button).performClick()
        AppStart.idle()

        val user = FirebaseAuth.getInstance().currentUser!!
        assertEquals("Ana Ruiz", user.displayName)
        val document = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        assertEquals("ana.register@example.com", document.getString("email"))
        assertEquals("Ana Ruiz", document.getString("name"))
        val mail = FirebaseAuth.getInstance().standInMailOutbox.last()
        assertEquals("VERIFY_EMAIL", mail.kind)
        assertEquals("ana.register@example.com", mail.to)
        assertTrue(AppStart.texts(login).any { it.contains("ana.register@example.com") })
        assertNull(shadowOf(login).nextStartedActivity)

        // Applying the mail's code verifies the address, so continue now opens MainActivity.
        FirebaseAuth.getInstance().applyActionCode(mail.code)
        login.findViewById<View>(R.id.verify_continue_button).performClick()
        AppStart.idle()

        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun continuingBeforeVerifyingSendsTheMailAgainAndSaysSo() {
        val login = openEmailPages()
        val page = page(login, 0)
        fill(page, R.id.login_new_logreg_email_username, "Ana Ruiz")
        fill(page, R.id.login_new_logreg_email, "ana.unverified@example.com")
        fill(page, R.id.login_new_logreg_email_password, "secret123")
        page.findViewById<View>(R.id.login_new_logreg_email_signin_button).performClick()
        AppStart.idle()
        // Continue is tapped without applying the code. A second mail goes to the same address,
        // making two in the outbox, and the tooltip shows verificating_error_copy.
        login.findViewById<View>(R.id.verify_continue_button).performClick()
        AppStart.idle()

        val mails = FirebaseAuth.getInstance().standInMailOutbox.filter { it.to == "ana.unverified@example.com" }
        assertEquals(2, mails.size)
        assertEquals(login.getString(R.string.verificating_error_copy),
            login.findViewById<TextView>(R.id.login_tooltip_message_tooltip).text.toString())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun malformedEmailAndShortPasswordShowTheirErrorsAndSendNothing() {
        val login = openEmailPages()
        val page = page(login, 0)
        fill(page, R.id.login_new_logreg_email_username, "Ana Ruiz")
        // The address has no @ and the password is four characters. One click shows both field
        // errors together, and no account is created.
        fill(page, R.id.login_new_logreg_email, "ana.example.com")
        fill(page, R.id.login_new_logreg_email_password, "abc1")
        page.findViewById<View>(R.id.login_new_logreg_email_signin_button).performClick()
        AppStart.idle()

        assertEquals(login.getString(R.string.user_not_valid),
            page.findViewById<TextInputLayout>(R.id.login_new_logreg_email).error)
        assertEquals(login.getString(R.string.register_password_requirements),
            page.findViewById<TextInputLayout>(R.id.login_new_logreg_email_password).error)
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun emptyEmailKeepsTheButtonOff() {
        val login = openEmailPages()
        val page = page(login, 0)
        fill(page, R.id.login_new_logreg_email_username, "Ana Ruiz")
        fill(page, R.id.login_new_logreg_email_password, "secret123")
        // The email is emptied last, after the other fields are set. With it empty, the button has
        // no click listener, so the click does nothing and no field error appears.
        fill(page, R.id.login_new_logreg_email, "")
        page.findViewById<View>(R.id.login_new_logreg_email_signin_button).performClick()
        AppStart.idle()

        assertNull(page.findViewById<TextInputLayout>(R.id.login_new_logreg_email).error)
        assertFalse(page.findViewById<View>(R.id.login_new_logreg_email_signin_button).hasOnClickListeners())
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun registeringAnAddressInUseWithAnotherPasswordSaysItIsRegistered() {
        // The address already belongs to a verified account. Registering it again with another
        // password shows register_user_already_registered and leaves nobody signed in.
        verifiedAccount("ana.taken@example.com", "secret123")
        val login = openEmailPages()
        val page = page(login, 0)
        fill(page, R.id.login_new_logreg_email_username, "Ana Ruiz")
        fill(page, R.id.login_new_logreg_email, "ana.taken@example.com")
        fill(page, R.id.login_new_logreg_email_password, "other456")
        page.findViewById<View>(R.id.login_new_logreg_email_signin_button).performClick()
        AppStart.idle()

        assertEquals(login.getString(R.string.register_user_already_registered),
            login.findViewById<TextView>(R.id.login_tooltip_message_tooltip).text.toString())
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun loginWithTheRightPasswordOpensMainActivity() {
        verifiedAccount("ana.login@example.com", "secret123")
        val login = openEmailPages()
        // Page 1 is the login tab; it needs only email and password.
        val page = page(login, 1)
        fill(page, R.id.login_new_logreg_email, "ana.login@example.com")
        fill(page, R.id.login_new_logreg_email_password, "secret123")
        page.findViewById<View>(R.id.login_new_logreg_email_signin_button).performClick()
        AppStart.idle()

        assertEquals("ana.login@example.com", FirebaseAuth.getInstance().currentUser!!.email)
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun loginWithAWrongPasswordShowsItsMessage() {
        // The account exists and is verified, so only the password differs from a successful
        // login.
        verifiedAccount("ana.wrong@example.com", "secret123")
        val login = openEmailPages()
        val page = page(login, 1)
        fill(page, R.id.login_new_logreg_email, "ana.wrong@example.com")
        fill(page, R.id.login_new_logreg_email_password, "other456")
        page.findViewById<View>(R.id.login_new_logreg_email_signin_button).performClick()
        AppStart.idle()

        assertEquals(login.getString(R.string.login_password_incorrect),
            login.findViewById<TextView>(R.id.login_tooltip_message_tooltip).text.toString())
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun loginWithAnUnknownAddressShowsItsMessage() {
        // No account is created first, so the address is unknown to auth.
        val login = openEmailPages()
        val page = page(login, 1)
        fill(page, R.id.login_new_logreg_email, "nobody.here@example.com")
        fill(page, R.id.login_new_logreg_email_password, "secret123")
        page.findViewById<View>(R.id.login_new_logreg_email_signin_button).performClick()
        AppStart.idle()

        assertEquals(login.getString(R.string.login_email_not_exists),
            login.findViewById<TextView>(R.id.login_tooltip_message_tooltip).text.toString())
        assertNull(FirebaseAuth.getInstance().currentUser)
    }
}
