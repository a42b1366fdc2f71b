/*
 * Drives the plan-creation flow that starts from a community's chat, under Robolectric, against
 * the same Firestore instance the app uses. The test seeds a user, a community that lists that
 * user and one social interest. It then launches the app and presses through topic, details,
 * description and back to details. Reads are made synchronous by idling the main looper before a
 * task's result is taken, and a bounded poll waits for the asynchronous event write.
 */
package app.event.create

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.event.community.DescriptionFragment
import app.event.privacy.EventDetailsFragment
import com.dornetra.Utils.EventCatalog
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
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

/**
 * The newer create flow from a community's chat: a topic among the interests, then the plan's
 * details; the plan is written only once it has a description, and the community's chat gets it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NewCreateFlowTest {

    /**
     * One Firestore client serves both the seeding writes and the checks, so the test reads back
     * what the app wrote through that same client.
     */
    private val db = FirebaseFirestore.getInstance()

    @Before
    fun clean() {
        // Runs before every test: no user is signed in, documents cached by earlier tests are
        // dropped, and ComponentHolder is set to null instead of keeping an earlier component.
        FirebaseAuth.getInstance().signOut()
        db.clearPersistence()
        ComponentHolder.INSTANCE.setComponent(null)
    }

    @Test
    fun planFromACommunityIsWrittenOnceItHasADescription() {
        AppStart.signIn("nil.community@example.com", "secret123")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        db.collection("users").document(uid).set(mapOf("email" to "nil.community@example.com", "name" to "Nil"))
        // The community lists the signed-in user in users, and the final check expects the event's
        // users to be exactly that uid.
        db.collection("communities").document("walkers").set(mapOf("name" to "Walkers", "emoji" to "C",
            "placeId" to "city-barcelona", "status" to "ACTIVE", "categories" to listOf("social"), "users" to listOf(uid)))
        // This is the only seeded social interest, so the first child of the social flexbox
        // pressed below stands for it, and the event's categoryS must later equal this document's
        // id.
        db.collection("interestsCommon").document("category_00_social_beers").set(
            mapOf("category" to "category_00_social", "emoji" to "🍺", "name" to mapOf("ENG" to "Beers"),
                "copy" to mapOf<String, String>(), "status" to "ACTIVE", "showToUser" to true))
        EventCatalog.TopicRepository.getAllInterests()
        val main = AppStart.follow(AppStart.launcherIntent(), null).last() as MainActivity
        // From My zone (the map's start runs on for seconds), the community's chat opened by its id.
        app.chat.GroupScreens.openGroups(main)
        main.openCommunityConversation("walkers")
        AppStart.idle()
        main.findViewById<View>(R.id.conversation_community_create_event).performClick()
        AppStart.idle()

        main.findViewById<ViewGroup>(R.id.flexbox_social).getChildAt(0).performClick()
        AppStart.idle()
        val details = main.supportFragmentManager.findFragmentById(R.id.main_container) as EventDetailsFragment
        // This is the first child of the create button's container; the same view reference is
        // pressed again once the description has been set.
        val create = details.requireView().findViewById<ViewGroup>(R.id.create_event_button).getChildAt(0)
        create.performClick()
        AppStart.idle()
        // Pressing create before any description is set writes nothing to events.
        assertTrue(events().isEmpty())

        details.requireView().findViewById<ViewGroup>(R.id.option_description).getChildAt(0).performClick()
        AppStart.idle()
        val description = main.supportFragmentManager.findFragmentById(R.id.main_container) as DescriptionFragment
        edit(description.requireView()).setText("A walk and beers")
        description.requireView().findViewById<View>(R.id.next_button).performClick()
        AppStart.idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is EventDetailsFragment)
        create.performClick()
        // The event write is asynchronous. The loop runs up to 60 rounds of a 50 ms sleep plus an
        // idle, about 3 seconds, and stops as soon as one event exists; if none appears, single()
        // below fails.
        for (wait in 1..60) {
            if (events().isNotEmpty()) break
            Thread.sleep(50)
            AppStart.idle()
        }

        val event = events().single()
        assertEquals("A walk and beers", (event.get("description") as Map<*, *>)["ENG"])
        assertEquals("category_00_social_beers", event.getString("categoryS"))
        assertEquals("walkers", event.getString("ownerCommunityId"))
        assertEquals(listOf(uid), event.get("users"))
        val messages = db.collection("communities").document("walkers").collection("messages").get()
            .also { AppStart.idle() }.result.documents
        // Either the message's params map carries the event id, or the id appears anywhere in the
        // message's data.
        assertTrue(messages.any { (it.get("params") as? Map<*, *>)?.get("eventId") == event.id || it.data.toString().contains(event.id) })
    }

    /**
     * Idling the main looper lets the get task complete before result is read; reading the result
     * of an unfinished task throws.
     */
    private fun events() = db.collection("events").get().also { AppStart.idle() }.result.documents

    /**
     * Depth-first search for the first EditText. A leaf that is not one throws, runCatching turns
     * that into null, and a group with no match throws from first(). For a group holding a
     * TextView and then an EditText, the TextView gives null and the EditText is returned; with no
     * EditText at all, the top call throws NoSuchElementException.
     */
    private fun edit(root: View): EditText = when (root) {
        is EditText -> root
        is ViewGroup -> (0 until root.childCount).mapNotNull { runCatching { edit(root.getChildAt(it)) }.getOrNull() }.first()
        else -> throw NoSuchElementException()
    }
}
