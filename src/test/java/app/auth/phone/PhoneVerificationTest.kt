package app.auth.phone

import android.Manifest
import android.os.Looper
import app.chat.AddPeopleFragment
import app.chat.GroupScreens
import app.firestore.listener.AddPeopleFragment2
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.event.UserPhone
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
 * Phone verification on the signed-in home, opened over it as its host does when a number is
 * needed: the code sent by SMS links the number to the account and the user document.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PhoneVerificationTest {

    private val linked = mutableListOf<UserPhone>()

    @Before
    fun clean() = GroupScreens.clean()

    @Test
    fun codeFromTheSmsLinksTheNumberAndUnlinkRemovesIt() {
        val main = openOnHome("pablo.phone@example.com")
        val view = enterNumber(main, "600111222")
        val sms = FirebaseAuth.getInstance().standInSmsOutbox.last()
        assertTrue(sms.to.endsWith("600111222"))

        view.findViewById<EditText>(R.id.sms_code).setText(sms.code)
        tap(view.findViewById(R.id.second_step_next_button))
        // Only what is due now: the home's message goes away after its short duration.
        shadowOf(Looper.getMainLooper()).idle()

        val user = FirebaseAuth.getInstance().currentUser!!
        assertTrue(user.providerData.any { it.providerId == "phone" })
        val document = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        assertEquals("600111222", (document.get("phone") as Map<*, *>)["number"])
        val message = main.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(main.getString(R.string.phone_2_good_android), message.text.toString())

        AppStart.idle()
        assertTrue(main.supportFragmentManager.fragments.none { it is PhoneVerificationFragment })
        // The group's add-people screen that asked for the number goes on to the contacts.
        assertTrue(main.supportFragmentManager.fragments.last() is AddPeopleFragment2)

        showVerification(main).findViewById<View>(R.id.desvincular).performClick()
        AppStart.idle()
        assertFalse(FirebaseAuth.getInstance().currentUser!!.providerData.any { it.providerId == "phone" })
    }

    @Test
    fun wrongCodeShowsTheErrorAndLinksNothing() {
        val main = openOnHome("pablo.wrongcode@example.com")
        val view = enterNumber(main, "600333444")
        val sms = FirebaseAuth.getInstance().standInSmsOutbox.last()
        val wrong = if (sms.code == "000000") "111111" else "000000"

        view.findViewById<EditText>(R.id.sms_code).setText(wrong)
        tap(view.findViewById(R.id.second_step_next_button))
        AppStart.idle()

        assertEquals(main.getString(R.string.phone_2_error), view.findViewById<TextView>(R.id.message_tooltip).text.toString())
        val user = FirebaseAuth.getInstance().currentUser!!
        assertFalse(user.providerData.any { it.providerId == "phone" })
        val document = FirebaseFirestore.getInstance().collection("users").document(user.uid).get().result
        assertNull(document.get("phone"))
        assertTrue(main.supportFragmentManager.fragments.last() is PhoneVerificationFragment)
    }

    /**
     * Signs in and starts the app from the launcher; a new group's add-people screen searches the
     * phone's contacts, and as the account has no number yet, its host opens phone verification.
     */
    private fun openOnHome(email: String): FragmentActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = GroupScreens.start(email, "Pablo")
        GroupScreens.tap(GroupScreens.createScreen(main, "Neighbours").findViewById(R.id.create_group_button))
        GroupScreens.tap(GroupScreens.shown<AddPeopleFragment>(main).requireView().findViewById(R.id.search_user_contacts_button))
        return main
    }

    /** Opens phone verification over the home, as the profile's settings do for a linked number. */
    private fun showVerification(main: FragmentActivity): View {
        val fragment = PhoneVerificationFragment.newInstance()
        fragment.setCallback(object : PhoneVerificationFragment.PhoneLinkedListener {
            // As those screens do once the number is linked: close the verification on the host.
            override fun onPhoneLinked(phone: UserPhone) {
                linked.add(phone)
                (main as MainActivity).hidePhoneVerification()
            }
        })
        main.supportFragmentManager.beginTransaction()
            .add(R.id.main_container, fragment).addToBackStack(null).commit()
        AppStart.idle()
        return fragment.requireView()
    }

    /** Types the number (with the picker's country code) and goes on to the SMS step. */
    private fun enterNumber(main: FragmentActivity, number: String): View {
        val view = main.supportFragmentManager.fragments.filterIsInstance<PhoneVerificationFragment>().single().requireView()
        view.findViewById<CountryCodePicker>(R.id.phone_country_code).setCountryForPhoneCode(34)
        view.findViewById<EditText>(R.id.phone_number).setText(number)
        tap(view.findViewById(R.id.next_button))
        AppStart.idle()
        return view
    }

    /** Taps the button inside a NextConfirmButton, where the user's finger lands. */
    private fun tap(button: View) {
        button.findViewById<ViewGroup>(R.id.button).getChildAt(0).performClick()
    }
}
