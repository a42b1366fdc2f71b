/*
 * Steps shared by the profile tests. clean resets the sign-in, Firestore, the app component and
 * FileProvider's folder cache before each test. seedUser and startSignedIn write a full user
 * document and open the home from the launcher. The click and open helpers run the looper after
 * each tap, so the next assertion sees the result. waitFor polls for work done on other threads.
 */
package app.profile

import android.view.View
import androidx.fragment.app.Fragment
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import java.util.Date

/** Steps shared by the profile, settings and notification tests. */
object ProfileScreens {

    fun clean() {
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
        // FileProvider keeps its folders for the process, and each test has another cache folder.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /** Writes a user document as the app keeps it. */
    fun seedUser(uid: String, name: String, extra: Map<String, Any> = emptyMap()) {
        // The user document holds every field the profile reads, with empty strings where a test
        // sets nothing.
        val user = hashMapOf<String, Any>(
            "name" to name, "bio" to "", "email" to "$uid@example.com", "placeId" to "", "type" to "USER",
            "verifiedBy" to "", "joinedDate" to Timestamp(Date(1_600_000_000_000L)), "emoji" to "😀",
            "status" to "ACTIVE"
        )
        // putAll runs after the defaults, so extra can replace any field, such as bio.
        user.putAll(extra)
        FirebaseFirestore.getInstance().collection("users").document(uid).set(user)
        AppStart.idle()
    }

    /** Signs in with a user document, starts from the launcher and returns the home. */
    fun startSignedIn(email: String, name: String, extra: Map<String, Any> = emptyMap()): MainActivity {
        AppStart.signIn(email, "secret123")
        // The document is seeded after sign-in because it is keyed by the new account's uid.
        seedUser(FirebaseAuth.getInstance().uid!!, name, extra)
        return AppStart.follow(AppStart.launcherIntent(), null).last() as MainActivity
    }

    /** Taps the profile item of the bottom bar. */
    fun openOwnProfile(main: MainActivity): ProfileFragment {
        main.findViewById<View>(R.id.navigation_settings_bottom).performClick()
        AppStart.idle()
        return shown(main)
    }

    fun click(main: android.app.Activity, id: Int) {
        main.findViewById<View>(id).performClick()
        AppStart.idle()
    }

    inline fun <reified T : Fragment> shown(main: MainActivity): T =
        main.supportFragmentManager.findFragmentById(R.id.main_container) as T

    fun doc(collection: String, id: String): Map<String, Any>? =
        FirebaseFirestore.getInstance().collection(collection).document(id).get().result.data

    /** Runs the main looper while other threads work, until the condition holds or two seconds pass. */
    fun waitFor(condition: () -> Boolean) {
        // 40 rounds of 50 ms give the two seconds. If the condition never holds, the method just
        // returns and leaves the failure to the caller's assertions.
        for (i in 0 until 40) {
            Thread.sleep(50)
            AppStart.idle()
            if (condition()) return
        }
    }
}
