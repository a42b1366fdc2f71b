package app.auth.phone

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.event.UserPhone
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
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
    fun clean() {
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
    }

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
        assertEquals(listOf("600111222"), linked.map { it.number })
        val message = main.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(main.getString(R.string.phone_2_good_android), message.text.toString())

        AppStart.idle()
        assertTrue(main.supportFragmentManager.fragments.none { it is PhoneVerificationFragment })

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
        assertTrue(linked.isEmpty())
    }

    /** Signs in with a user document, starts the app on the home and opens phone verification over it. */
    private fun openOnHome(email: String): FragmentActivity {
        AppStart.signIn(email, "secret123")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        FirebaseFirestore.getInstance().collection("users").document(uid).set(mapOf("email" to email))
        AppStart.idle()
        val main = AppStart.follow(AppStart.launcherIntent(), null).last() as FragmentActivity
        assertTrue(main is MainActivity)
        showVerification(main)
        return main
    }

    /** Opens phone verification over the home, as the screens that need a number have their host do. */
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
