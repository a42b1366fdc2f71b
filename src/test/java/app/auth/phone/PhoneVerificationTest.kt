/*
 * Drives phone verification through the whole app, from the groups feed's add friends contacts
 * search to the SMS step. `openOnHome` signs in with a user document that has no phone and grants
 * the contacts permission, so the contacts search opens `PhoneVerificationFragment`. `enterNumber`
 * fills the first step and returns that fragment's view, and the SMS code is read back from the
 * auth instance's SMS outbox. The tests then check the auth provider, the `users` document and
 * which screen is left on top. `GroupScreens.clean` resets sign-in, Firestore and the component
 * holder before each test.
 */
package app.auth.phone

import android.Manifest
import android.os.Looper
import app.chat.GroupScreens
import app.chat.GroupTypeDialog
import app.chat.InviteFragment
import app.firestore.listener.AddPeopleFragment as FriendSearchFragment
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.hbb20.CountryCodePicker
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
 * Phone verification as add friends opens it when the contacts are searched on an account without
 * a number: the code sent by SMS links the number to the account and the user document.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PhoneVerificationTest {

    /**
     * Runs before every test, so each test signs in afresh with its own address and sees no
     * earlier documents.
     */
    @Before
    fun clean() = GroupScreens.clean()

    @Test
    fun codeFromTheSmsLinksTheNumberAndUnlinkRemovesIt() {
        // The user document `GroupScreens.start` writes has no phone field, which is why the
        // contacts search lands on phone verification.
        val main = openOnHome("pablo.phone@example.com")
        val view = enterNumber(main, "600111222")
        // `last()` takes the SMS just sent by the first step; it throws if the outbox is empty,
        // which means no SMS went out.
        val sms = FirebaseAuth.getInstance().standInSmsOutbox.last()
        // This uses `endsWith` rather than equality because the recipient can carry the picker's
        // country code ahead of the typed digits.
        assertTrue(sms.to.endsWith("600111222"))

        // The code is copied from the outbox, so it matches whatever code the first step produced.
        view.findViewById<EditText>(R.id.sms_code).setText(sms.code)
        tap(view.findViewById(R.id.second_step_next_button))
        // Only what is due now: the home's message goes away after its short duration.
        shadowOf(Looper.getMainLooper()).idle()

        // The `!!` holds because `openOnHome` signed in; linking adds a provider to the same user
        // rather than signing in anew.
        val user = FirebaseAuth.getInstance().currentUser!!
        assertTrue(user.providerData.any { it.providerId == "phone" })
        val document = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        // The number is kept inside a `phone` map as the typed digits, without the country code.
        assertEquals("600111222", (document.get("phone") as Map<*, *>)["number"])
        // The snackbar is looked up from the window's decor view, because it is not attached under
        // any fragment.
        val message = main.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(main.getString(R.string.phone_2_good_android), message.text.toString())

        // This full idle runs only after the snackbar assertions, so the screen changes below are
        // checked after the message has been seen.
        AppStart.idle()
        assertTrue(main.supportFragmentManager.fragments.none { it is PhoneVerificationFragment })
        // Add friends, which asked for the number, goes on to the search among the contacts.
        assertTrue(main.supportFragmentManager.fragments.last() is FriendSearchFragment)

        // With the number gone from the profile, the contacts search asks again; its unlink frees the account's.
        FirebaseFirestore.getInstance().collection("users").document(user.uid).update("phone", null)
        // Going back leaves the friend search; `searchContacts` then runs the same path again, and
        // with `phone` now null it opens verification once more.
        main.onBackPressedDispatcher.onBackPressed()
        searchContacts(main)
        // `desvincular` is clicked on the screen on top, the verification screen reopened by the
        // search.
        main.supportFragmentManager.fragments.last().requireView().findViewById<View>(R.id.desvincular).performClick()
        AppStart.idle()
        // The phone provider must be gone from the same signed-in user after the unlink.
        assertFalse(FirebaseAuth.getInstance().currentUser!!.providerData.any { it.providerId == "phone" })
    }

    /**
     * A code that differs from the one sent must leave the account, the document and the screen
     * unchanged.
     */
    @Test
    fun wrongCodeShowsTheErrorAndLinksNothing() {
        // Each test uses its own address, so the accounts never share a document.
        val main = openOnHome("pablo.wrongcode@example.com")
        val view = enterNumber(main, "600333444")
        val sms = FirebaseAuth.getInstance().standInSmsOutbox.last()
        // The wrong code always differs from the one sent: if the SMS carried `000000`, this uses
        // `111111`, and otherwise `000000`.
        val wrong = if (sms.code == "000000") "111111" else "000000"

        view.findViewById<EditText>(R.id.sms_code).setText(wrong)
        tap(view.findViewById(R.id.second_step_next_button))
        AppStart.idle()

        // The error text appears in the fragment's own tooltip view, not in a snackbar.
        assertEquals(main.getString(R.string.phone_2_error), view.findViewById<TextView>(R.id.message_tooltip).text.toString())
        val user = FirebaseAuth.getInstance().currentUser!!
        assertFalse(user.providerData.any { it.providerId == "phone" })
        val document = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        // `get("phone")` is null both when the field is missing and when it is null, so either
        // state passes.
        assertNull(document.get("phone"))
        // Verification stays on top so the user can try again.
        assertTrue(main.supportFragmentManager.fragments.last() is PhoneVerificationFragment)
    }

    /** Signs in, starts the app from the launcher and searches the contacts from add friends. */
    private fun openOnHome(email: String): MainActivity {
        // A single contact is registered so the contacts search has rows to read once it gets past
        // the number check.
        GroupScreens.registerContacts("Ana" to "600555666")
        // Without this grant the search would stop at the permission request and never reach the
        // phone check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = GroupScreens.start(email, "Pablo")
        searchContacts(main)
        return main
    }

    /** The groups feed's "more groups", the one-to-one option (add friends), then its contacts search. */
    private fun searchContacts(main: MainActivity) {
        // These three steps must run in this order: the feed's button opens `GroupTypeDialog`,
        // whose first option opens `InviteFragment`.
        GroupScreens.click(GroupScreens.openGroups(main).requireView().findViewById(R.id.more_groups_button))
        GroupScreens.click(GroupScreens.all(main).first { it is GroupTypeDialog }.requireView().findViewById(R.id.option_1_button))
        GroupScreens.tap(GroupScreens.shown<InviteFragment>(main).requireView().findViewById(R.id.search_user_contacts_button))
    }

    /** Types the number (with the picker's country code) and goes on to the SMS step. */
    private fun enterNumber(main: FragmentActivity, number: String): View {
        // `single()` fails the test if verification is not open, or is open more than once.
        val view = main.supportFragmentManager.fragments.filterIsInstance<PhoneVerificationFragment>().single().requireView()
        // The picker's code is fixed to phone code 34 so the full number does not depend on the
        // device's locale.
        view.findViewById<CountryCodePicker>(R.id.phone_country_code).setCountryForPhoneCode(34)
        view.findViewById<EditText>(R.id.phone_number).setText(number)
        // `tap` is used instead of clicking the `next_button` view itself; the test only idles
        // afterwards, so the SMS is already in the outbox when `enterNumber` returns.
        tap(view.findViewById(R.id.next_button))
        AppStart.idle()
        return view
    }

    /** Taps the button inside a NextConfirmButton, where the user's finger lands. */
    private fun tap(button: View) {
        // `getChildAt(0)` returns null if the inner group has no children, and `performClick` then
        // throws a `NullPointerException`.
        button.findViewById<ViewGroup>(R.id.button).getChildAt(0).performClick()
    }
}
