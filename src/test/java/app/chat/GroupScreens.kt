/*
 * Shared steps for the group, chat and friends tests. `clean` resets sign-in, Firestore, the
 * component holder and Picasso's provider. `start` signs in, writes the user document, runs the
 * seed callback and launches the app. The remaining methods walk its screens: `openGroups` reaches
 * the groups feed, and `createScreen` and `row` build on it. `click` and `tap` idle the app after
 * every click, so callers can read the next screen at once. `ContactsProvider` answers contacts
 * queries from `rows`, which `registerContacts` sets before it registers the provider.
 */
package app.chat

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.GroupsFeedFragment
import app.event.Event
import app.event.model.PrivacyLevel
import app.model.UserRole
import meetup.model.Category
import meetup.model.Status
import com.dornetra.main.AppStart
import com.google.firebase.Timestamp
import com.squareup.picasso.PicassoProvider
import java.util.Date
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import org.robolectric.Robolectric

/** Steps shared by the group, chat and friends tests: the app from the launcher to My zone's groups. */
object GroupScreens {

    /**
     * A getter, so each use reads the current Firestore instance.
     */
    val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

    fun clean() {
        FirebaseAuth.getInstance().signOut()
        // Clearing persistence keeps one test's documents out of the next.
        db.clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
        // Picasso takes its context from its provider, which the platform starts with the app.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Signs in with a user document named [name], seeds the data and starts the app on its home. */
    fun start(email: String, name: String, seed: (String) -> Unit = {}): MainActivity {
        // Every account gets the same password; only the address tells the tests apart.
        AppStart.signIn(email, "secret123")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The user document is written before `seed` runs, so seeds that call `update` on it find
        // a document to change.
        db.collection("users").document(uid).set(person(name, email))
        seed(uid)
        // Idling lets the seeded writes settle before the launcher intent starts the app.
        AppStart.idle()
        // `follow` returns the activities the launch passed through; the cast fails if the launch
        // did not end on `MainActivity`.
        return AppStart.follow(AppStart.launcherIntent(), null).last() as MainActivity
    }

    /** A user document with the fields the app reads. */
    fun person(name: String, email: String = "${name.lowercase()}@example.com", vararg more: Pair<String, Any>): Map<String, Any> =
        mapOf("name" to name, "email" to email, "bio" to "", "placeId" to "", "type" to "USER", "verifiedBy" to "",
            "joinedDate" to Timestamp(Date()), "emoji" to "\uD83D\uDE42", "status" to "ACTIVE") + more

    /** Ana's plan "Concert" (events/e) in the user's friends feed (feed/f), as she joined it. */
    fun feedWithPlan(uid: String) {
        // The two dates are 7,200,000 ms (two hours) and 3,600,000 ms (one hour) from now, so the
        // plan always lies in the future. Ana is both the author and the only one in the attendees
        // list.
        val plan = Event("", hashMapOf("name" to "Sala Apolo", "city" to "Barcelona", "latitude" to 41.37, "longitude" to 2.16),
            mapOf("ENG" to "Live music"), mapOf("ENG" to "Concert"), "\uD83C\uDFB8", "", "", hashMapOf(),
            Date(System.currentTimeMillis() + 7_200_000), Date(System.currentTimeMillis() + 3_600_000), UserRole.USER,
            "ana", "", Status.ACTIVE, Category.MUSIC, "", listOf(), mutableListOf("ana"),
            rank = 0L, rankHistory = hashMapOf(), privacy = PrivacyLevel.PUBLIC)
        // The plan is stored through its own `toMap`, so the document has whatever fields `Event`
        // writes.
        db.collection("events").document("e").set(plan.toMap())
        // The feed entry addresses only the current user, and `readBy` is empty, so it counts as
        // unread.
        db.collection("feed").document("f").set(mapOf("date" to Date(), "eventId" to "e", "readBy" to listOf<String>(),
            "userFrom" to "ana", "userTo" to listOf(uid), "type" to "EVENT_JOINED"))
    }

    /**
     * This throws if no one is signed in; callers use it after `start`.
     */
    val uid: String get() = FirebaseAuth.getInstance().currentUser!!.uid

    /** My zone from the bottom bar, then its groups tab: the groups feed. */
    fun openGroups(main: MainActivity): GroupsFeedFragment {
        // Each selection is followed by an idle so the fragment for that section exists before the
        // next step looks for it.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_my_zone
        AppStart.idle()
        main.findViewById<TabLayout>(R.id.my_zone_tabs).getTabAt(1)!!.select()
        AppStart.idle()
        main.findViewById<TabLayout>(R.id.my_zone_tabs).getTabAt(1)!!.select()
        AppStart.idle()
        // `single` fails the test if the groups feed is missing or appears more than once in the
        // tree.
        return all(main).filterIsInstance<GroupsFeedFragment>().single()
    }

    /**
     * Depth-first, each fragment before its children: for an activity with A, whose child is B,
     * and then C, the result is A, B, C.
     */
    fun all(activity: FragmentActivity): List<Fragment> {
        fun under(fragments: List<Fragment>): List<Fragment> =
            fragments.flatMap { listOf(it) + under(it.childFragmentManager.fragments) }
        return under(activity.supportFragmentManager.fragments)
    }

    /** The screen shown last over the sections. */
    inline fun <reified T : Fragment> shown(activity: FragmentActivity): T =
        activity.supportFragmentManager.fragments.last { it.isVisible } as T

    /**
     * The path is split at its first slash: `users/ana` reads document `ana` of `users`. A missing
     * document gives an empty map.
     */
    fun doc(path: String): Map<String, Any?> =
        db.collection(path.substringBefore('/')).document(path.substringAfter('/')).get().result.data ?: emptyMap()

    fun click(view: View) {
        view.performClick()
        AppStart.idle()
    }

    /** The button inside a ButtonWithText or ShareOptionItem, where the finger lands. */
    fun tap(button: View) = click((button as ViewGroup).getChildAt(0))

    /** The groups feed's "more groups", the group option, then the name typed on the create screen. */
    fun createScreen(main: MainActivity, name: String): View {
        // The second option of `GroupTypeDialog` leads to group creation, while the first leads to
        // add friends.
        click(openGroups(main).requireView().findViewById(R.id.more_groups_button))
        click(all(main).first { it is GroupTypeDialog }.requireView().findViewById(R.id.option_2_button))
        val screen = shown<CreateGroupFragment>(main).requireView()
        // The name is typed before returning, so the caller only has to tap create.
        screen.findViewById<EditText>(R.id.name).setText(name)
        AppStart.idle()
        return screen
    }

    /** The row of a list that shows the text. */
    fun row(list: RecyclerView, text: String): View {
        // Measuring and laying out the list at 1080 by 4000 px makes it create row views; only
        // rows that fit into those 4000 px can be found.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        // The first row whose texts include `text` exactly wins; the error lists every row's texts
        // to help find a mismatch.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
            ?: throw AssertionError("No row shows $text: " + (0 until list.childCount).map { texts(list.getChildAt(it)) })
    }

    /**
     * Collects the texts of all `TextView`s under a view, depth-first, in child order; views of
     * any other kind give none.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The phone's contacts, as the platform's contacts provider answers them. */
    fun registerContacts(vararg contacts: Pair<String, String>) {
        // `rows` lives in the companion, so every provider instance answers with the latest
        // registered contacts.
        ContactsProvider.rows = contacts.toList()
        // The provider is registered under the contacts authority, so the app's contacts queries
        // reach it.
        Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
    }

    class ContactsProvider : ContentProvider() {
        companion object {
            var rows = listOf<Pair<String, String>>()
        }

        override fun onCreate() = true

        /**
         * The uri, selection, arguments and sort are all ignored: every query returns every row in
         * registration order.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // With no projection, the columns default to the phone data's id, display name and
            // number.
            val columns = projection ?: arrayOf(ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
            val cursor = MatrixCursor(columns)
            rows.forEachIndexed { index, (name, number) ->
                cursor.addRow(columns.map {
                    // Name and number fill their own columns; any other column gets the row's
                    // 1-based index as text, so `_ID` is `2` for the second contact.
                    when (it) {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME -> name
                        ContactsContract.CommonDataKinds.Phone.NUMBER -> number
                        else -> "${index + 1}"
                    }
                })
            }
            return cursor
        }

        /**
         * Writes change nothing: inserts return null, and deletes and updates report zero rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
