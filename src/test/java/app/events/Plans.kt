/*
 * Shared steps for the plan tests, all run on the main looper under Robolectric. home resets auth
 * and the Firestore cache, signs in, writes the user document and launches the app to
 * MainActivity. plan writes event documents relative to the current time, and document and
 * messages read Firestore back by idling until their success listeners have run. openFromMyPlans,
 * rowWith, texts and layout drive the My zone screens: the window is measured at a fixed size so
 * that RecyclerViews bind rows, and rows are found by the text they show. uid works only after
 * home has signed in.
 */
package app.events

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import app.event.User
import app.event.info.EventDetailFragment
import app.model.UserRole
import app.myzone.MyZoneFragment
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import es.melnevio.dornetra.R
import com.squareup.picasso.PicassoProvider
import meetup.model.Status
import org.robolectric.Robolectric
import java.util.Date

/** Test steps for the plan screens: seeded users and plans, the signed-in home and its lists. */
object Plans {

    /**
     * Milliseconds in one hour, 60 × 60 × 1000, used to turn the hour offsets of plan into dates.
     */
    const val HOUR = 3_600_000L

    /** Signs in, writes the user document and starts the app from the launcher to the home. */
    fun home(email: String, name: String, city: String = "Barcelona"): MainActivity {
        // Clears the previous sign-in and any cached documents before a new user signs in, so one
        // test's data does not carry into the next.
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        // Android creates the providers of the manifest at the start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        AppStart.signIn(email, "secret123")
        // Sets the display name on the Firebase user; the user document written next carries the
        // same name.
        FirebaseAuth.getInstance().currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())
        user(uid(), name, city)
        return AppStart.follow(AppStart.launcherIntent(), null).last() as MainActivity
    }

    fun uid(): String = FirebaseAuth.getInstance().currentUser!!.uid

    fun user(id: String, name: String, city: String = "Barcelona") {
        // Writes the user through the app's own repository with a merge. The failure callback
        // rethrows, so a failed write ends the test with that error.
        FirestoreRepository.updateUserMerge(User(
            id, name, "place-bcn", UserRole.USER, Status.ACTIVE, "", "$id@example.com", "",
            Date(1_600_000_000_000), listOf(), listOf(), hashMapOf(), hashMapOf(), hashMapOf(),
            "email", hashMapOf(), city, listOf(), listOf(), listOf()
        ), {}, { throw it })
        AppStart.idle()
    }

    /** Writes a plan document as the app stores it; start and end are hours from now. */
    fun plan(
        id: String, title: String, startHours: Long, endHours: Long,
        users: List<String> = listOf("owner-1"), invitations: List<String> = listOf(),
        city: String = "Barcelona", ownerType: UserRole = UserRole.USER, ownerId: String = "owner-1",
        infoUrl: String = "", status: Status = Status.ACTIVE, extra: Map<String, Any> = mapOf()
    ) {
        // Both dates come from one reading of the clock. For startHours 2 and endHours 4, the plan
        // runs from now + 7,200,000 ms to now + 14,400,000 ms; negative hours, such as -30 and
        // -26, give a plan that is already over.
        val now = System.currentTimeMillis()
        val data = hashMapOf<String, Any>(
            "emoji" to "🎸", "ownerId" to ownerId, "ownerCommunityId" to "", "infoUrl" to infoUrl,
            "status" to status.name, "dateFrom" to Date(now + startHours * HOUR),
            "dateTo" to Date(now + endHours * HOUR), "categoryS" to "", "categoryP" to "MUSIC",
            "ownerType" to ownerType.name, "users" to users, "invitations" to invitations,
            "title" to hashMapOf("ENG" to title, "ESP" to title, "CAT" to title),
            "description" to hashMapOf("ENG" to "$title description"),
            "place" to hashMapOf("address" to "Carrer 1", "coordinates" to GeoPoint(41.39, 2.17),
                "name" to "$title place", "city" to city)
        )
        // The entries of extra are put last, so they add fields or replace any default field of
        // the same name.
        data.putAll(extra)
        FirebaseFirestore.getInstance().collection("events").document(id).set(data)
        AppStart.idle()
    }

    fun document(collection: String, id: String): Map<String, Any>? {
        // Stays null if the document does not exist, since its data is then null, or if the read
        // has not succeeded by the time idle returns.
        var data: Map<String, Any>? = null
        FirebaseFirestore.getInstance().collection(collection).document(id).get().addOnSuccessListener { data = it.data }
        AppStart.idle()
        return data
    }

    /** The messages of a plan's chat, or of another chat's collection ("groups"). */
    fun messages(id: String, collection: String = "events"): List<Map<String, Any>> {
        var list: List<Map<String, Any>> = listOf()
        // The documents of a query result exist, so their data is taken as non-null.
        FirebaseFirestore.getInstance().collection(collection).document(id).collection("messages").get()
            .addOnSuccessListener { snapshot -> list = snapshot.documents.map { it.data!! } }
        AppStart.idle()
        return list
    }

    /** Opens a plan's detail from a row of My plans (or of the past plans, behind "Past"). */
    fun openFromMyPlans(home: MainActivity, text: String, listId: Int = R.id.events_recyclerview): EventDetailFragment {
        section(home, R.id.navigation_my_zone)
        val zone = home.supportFragmentManager.findFragmentById(R.id.main_container) as MyZoneFragment
        val plans = zone.childFragmentManager.findFragmentById(R.id.my_zone_container)!!.requireView()
        // Past plans start collapsed. The Past header row is found first (which lays it out, or
        // fails the search), and then its button area is pressed to show the old list.
        if (listId == R.id.old_events_recycler) {
            rowWith(plans.findViewById(R.id.events_recyclerview), "Past")
            plans.findViewById<View>(R.id.my_zone_section_title_button_area).performClick()
            AppStart.idle()
        }
        val list = plans.findViewById<RecyclerView>(listId)
        var row = rowWith(list, text)
        // Climbs from the matched TextView to the view that is a direct child of the RecyclerView,
        // the whole row, and presses that row.
        while (row.parent !== list) row = row.parent as View
        row.performClick()
        AppStart.idle()
        // The detail is laid out before returning, so that tests can find its views and the rows
        // of its lists.
        layout(home.window.decorView)
        AppStart.idle()
        return home.supportFragmentManager.findFragmentById(R.id.main_container) as EventDetailFragment
    }

    /** Presses a bottom bar item of the home. */
    fun section(home: MainActivity, itemId: Int) {
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).findViewById<View>(itemId).performClick()
        AppStart.idle()
    }

    /** The texts of a shown view and its children, laid out as on a phone. */
    fun texts(view: View): List<String> {
        layout(view)
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            // A view that is not VISIBLE is skipped together with its whole subtree, so texts
            // inside hidden containers are not returned.
            if (v.visibility != View.VISIBLE) return
            // Texts come back in depth-first order and trimmed, and blank ones are left out.
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(view)
        return texts
    }

    /** Lays the view out at a phone's size, so that its lists create their rows. */
    fun layout(view: View) {
        val root = view.rootView
        // The window root is measured at exactly 1080 by 4000 pixels, a tall fixed size, so a list
        // lays out and binds as many rows as fit in that height.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    /** The first view of the list's rows that shows the text. */
    fun rowWith(list: RecyclerView, text: String): View {
        layout(list)
        fun find(v: View): View? {
            // Matches by substring, so "Past" also matches a longer label that contains it; the
            // first match in depth-first order wins.
            if (v is TextView && v.text.toString().contains(text)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        // The failure message lists the visible texts of the list, to show what was there instead.
        return find(list) ?: throw AssertionError("No row shows \"$text\" in ${texts(list)}")
    }
}
