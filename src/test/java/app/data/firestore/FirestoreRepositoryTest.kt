/*
 * Checks FirestoreRepository's reads and writes under Robolectric. Each test calls a repository
 * method with success and error callbacks, drains the main looper, then reads the result back
 * through the repository or straight from the database. Persistence is cleared and auth signed out
 * around every test, so no documents or session carry over. Seeding goes either through the
 * repository or as raw maps. The last test also reads what ApiServer recorded for the new event.
 */
package app.data.firestore

import android.os.Looper
import app.event.Event
import app.event.Group
import app.event.User
import app.event.UserPhone
import app.event.model.PrivacyLevel
import app.model.NotificationType
import app.model.UserRole
import backend.ApiServer
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import meetup.model.Category
import meetup.model.ConversationType
import meetup.model.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The Firestore rules the screens rest on, run through FirestoreRepository against the
 * in-memory store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FirestoreRepositoryTest {

    /**
     * Default instance, used here to seed documents and to read them back directly, bypassing the
     * repository.
     */
    private val database = FirebaseFirestore.getInstance()

    @Before
    fun setUp() {
        // Clearing before each test as well as after it means documents left by other test classes
        // sharing the process cannot leak into these assertions.
        database.clearPersistence()
        FirebaseAuth.getInstance().signOut()
    }

    @After
    fun tearDown() {
        database.clearPersistence()
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Firestore delivers its listeners on the main looper, and Robolectric's paused looper runs
     * nothing until drained. Every repository call is therefore followed by idle() before its
     * outcome is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every constructor argument gets a non-empty, distinct value, so a field dropped or
     * mis-mapped on the round trip makes the equality in the first test fail.
     */
    private fun user(id: String, name: String) = User(
        id, name, "place-bcn", UserRole.USER, Status.ACTIVE, "Likes concerts", "$id@example.com",
        "🙂", Date(1_600_000_000_000), listOf("MUSIC"), listOf("token-1"),
        hashMapOf("language" to "es"), hashMapOf("id" to "fb-1"), hashMapOf("feed" to true),
        "email", hashMapOf("push" to false), "Barcelona", listOf("friend-1"),
        listOf("sent-1"), listOf("received-1"), UserPhone("600111222", "+34")
    )

    @Test
    fun userWrittenThenReadBackKeepsEveryField() {
        val written = user("user-1", "Ana")
        var saved = false
        // The error callback rethrows, so a failed write fails the test instead of leaving saved
        // false without a reason.
        FirestoreRepository.updateUserMerge(written, { saved = it }, { throw it })
        idle()

        var read: User? = null
        FirestoreRepository.getUserData("user-1", { read = it }, { throw it })
        idle()

        assertTrue(saved)
        // Compares through User's equals, so any single field lost on the way, down to the phone,
        // breaks the match.
        assertEquals(written, read)
    }

    @Test
    fun failedWriteReachesTheCallbackAsErrorResult() {
        // No groups document with this id is written beforehand, so the update has nothing to
        // update and is expected to come back as an error.
        val group = Group(
            "missing-group", "user-1", "Friday", "🍻", null, listOf("user-1"), Status.ACTIVE,
            ConversationType.GENERAL, null, listOf()
        )
        val results = mutableListOf<Result<Any>>()
        FirestoreRepository.updateGroup(group) { results.add(it) }
        idle()

        // Exactly one callback: a failure must not also be reported a second time as a success.
        assertEquals(1, results.size)
        val error = results[0] as Result.ErrorResult
        assertTrue(!error.error.isNullOrEmpty())
    }

    @Test
    fun acceptingAnInvitationJoinsTheUserAndPostsTheAcceptMessage() {
        FirestoreRepository.updateUserMerge(user("user-2", "Berta"), {}, { throw it })
        // Seeded as a raw map with the status stored as the enum's name, the same form the
        // assertions below compare against.
        database.collection("events").document("event-1").set(
            hashMapOf(
                "status" to Status.INVITATION.name,
                "users" to listOf("owner"),
                "invitations" to listOf("user-2")
            )
        )
        idle()

        // Has no callback; the test judges it only by the documents it leaves once the looper is
        // drained.
        FirestoreRepository.acceptInvitation("user-2", "event-1", "I'm in")
        idle()

        var eventData: Map<String, Any>? = null
        database.collection("events").document("event-1").get().addOnSuccessListener { eventData = it.data }
        var messages: List<Map<String, Any>> = emptyList()
        database.collection("events").document("event-1").collection("messages").get()
            .addOnSuccessListener { snapshot -> messages = snapshot.documents.map { it.data!! } }
        // One idle() delivers both reads issued above.
        idle()

        // The accepting user is appended after the existing member, the invitation is removed and
        // the status moves from INVITATION to ACTIVE.
        assertEquals(listOf("owner", "user-2"), eventData!!["users"])
        assertEquals(emptyList<String>(), eventData!!["invitations"])
        assertEquals(Status.ACTIVE.name, eventData!!["status"])
        assertEquals(1, messages.size)
        assertEquals(NotificationType.ACCEPT_INVITATION.name, messages[0]["notifType"])
        // The owner name comes from the users document written at the start, so accepting has to
        // look that user up.
        assertEquals("Berta", messages[0]["ownerName"])
        assertEquals("user-2", messages[0]["ownerId"])
        assertEquals("I'm in", messages[0]["text"])
    }

    @Test
    fun createdEventIsReadBackAndItsPositionRegisteredWithTheApi() {
        // The id is empty; createEvent hands back an event with an assigned id, which the
        // assertion after the read checks is non-empty.
        val event = Event(
            "", hashMapOf("name" to "Sala Apolo", "address" to "Nou de la Rambla 113",
                "latitude" to 41.374, "longitude" to 2.169, "city" to "Barcelona"),
            mapOf("ENG" to "Live music"), mapOf("ENG" to "Concert"), "🎸", "", "", hashMapOf(),
            Date(1_700_003_600_000), Date(1_700_000_000_000), UserRole.USER, "user-1", "",
            Status.ACTIVE, Category.MUSIC, "", listOf(), mutableListOf("user-1"),
            rank = 0L, rankHistory = hashMapOf(), privacy = PrivacyLevel.PUBLIC
        )
        var created: Event? = null
        FirestoreRepository.createEvent(event, { created = it }, { throw it })
        idle()

        var read: Event? = null
        FirestoreRepository.getEvent(created!!.id, { read = it }, { throw it })
        idle()

        assertNotNull(read)
        assertTrue(created!!.id.isNotEmpty())
        assertEquals(created, read)
        // latLng is taken from the place map's latitude entry, here 41.374.
        assertEquals(41.374, read!!.latLng.latitude, 0.0)
        // The queue's poll waits up to ten seconds and returns null on timeout, which then fails
        // on the non-null assertion.
        val request = ApiServer.requests().poll(10, TimeUnit.SECONDS)
        assertTrue(request!!.startsWith("POST /events/${created!!.id}/send-invitations "))
        // The body recorded for the event carries its coordinates and the creator's id, matching
        // the place and owner given above.
        val recorded = ApiServer.invitation(created!!.id)
        assertEquals(41.374, recorded["lat"].asDouble, 0.0)
        assertEquals(2.169, recorded["lng"].asDouble, 0.0)
        assertEquals("user-1", recorded["userFirebaseId"].asString)
    }

}
