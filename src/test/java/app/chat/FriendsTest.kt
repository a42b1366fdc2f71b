/*
 * Tests add friends, reached through the groups feed's "more groups" and its one-to-one option.
 * Search by name is checked through the `ApiServer` request queue and the result list. The
 * contacts search runs on rows from `GroupScreens.registerContacts` together with seeded `users`
 * documents. The tests then read the invitation and friend lists from Firestore to check requests
 * sent, accepted and cancelled.
 */
package app.chat

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.chat.GroupScreens.click
import app.chat.GroupScreens.db
import app.chat.GroupScreens.doc
import app.chat.GroupScreens.person
import app.chat.GroupScreens.row
import app.firestore.listener.AddPeopleFragment as FriendSearchFragment
import backend.ApiServer
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** Adding friends from the groups feed: the search by name and the phone's contacts. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class FriendsTest {

    @Before
    fun clean() {
        GroupScreens.clean()
        // The search by name goes to this server, so it must be running before the screen
        // searches.
        ApiServer.startForTest()
    }

    /** The groups feed's "more groups", then the one-to-one option: the add friends options. */
    private fun inviteScreen(main: MainActivity): View {
        click(GroupScreens.openGroups(main).requireView().findViewById(R.id.more_groups_button))
        click(GroupScreens.all(main).first { it is GroupTypeDialog }.requireView().findViewById(R.id.option_1_button))
        return GroupScreens.shown<InviteFragment>(main).requireView()
    }

    /**
     * This does the same as `GroupScreens.tap`: it clicks the first child of the given group and
     * idles.
     */
    private fun tap(button: View) = click((button as ViewGroup).getChildAt(0))

    /**
     * `chip` acts on a person's row through its `action_button`; what that does depends on the
     * request state between the two users.
     */
    private fun chip(list: RecyclerView, name: String) = tap(row(list, name).findViewById(R.id.action_button))

    @Test
    fun linkCopied_searchByNameSendsARequestToBothUsers() {
        val main = GroupScreens.start("lena.friends@example.com", "Lena") {
            db.collection("users").document("ana").set(person("Ana"))
        }
        val options = inviteScreen(main)
        tap(options.findViewById(R.id.share_link_button))
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The shared text is a fixed phrase followed by a link starting with `http`.
        assertTrue(clip.getItemAt(0).text.startsWith("Add me on Dornetra: http"))
        tap(options.findViewById(R.id.search_user_button))
        val search = GroupScreens.shown<FriendSearchFragment>(main).requireView()
        // The queue is cleared only once the search screen is open, so the poll below sees the
        // request for the typed word.
        ApiServer.requests().clear()
        search.findViewById<EditText>(R.id.search_text).setText("an")
        // `setText` alone starts the search, with no idle needed; the poll waits up to 10 seconds
        // for it.
        assertEquals("GET /users/_search?q=an&size=50", ApiServer.requests().poll(10, TimeUnit.SECONDS))
        Thread.sleep(200)
        AppStart.idle()

        chip(search.findViewById(R.id.recyler_users), "Ana")
        val uid = GroupScreens.uid
        // A request is written on both sides: Ana receives the current user's uid, and the user's
        // `groupsInvitationsSent` gets `ana`.
        assertEquals(listOf(uid), doc("users/ana")["groupsInvitationsReceived"])
        assertEquals(listOf("ana"), doc("users/$uid")["groupsInvitationsSent"])
    }

    @Test
    fun contactsAcceptARequestWithAOneToOneGroupAndCancelOne() {
        GroupScreens.registerContacts("Ana" to "600111222", "Bob" to "600333444")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        // The seed sets up both directions: Ana has already sent a request to the user, and the
        // user has sent one to Bob. That is why Ana's row offers Accept and Bob's offers cancel.
        val main = GroupScreens.start("lena.contacts@example.com", "Lena") { uid ->
            val phone = { number: String -> "phone" to mapOf("number" to number, "country" to "+34") }
            // The account's own phone is set so that the contacts search skips verification.
            db.collection("users").document(uid).update(mapOf("phone" to mapOf("number" to "600999888", "country" to "+34"),
                "groupsInvitationsReceived" to listOf("ana"), "groupsInvitationsSent" to listOf("bob")))
            db.collection("users").document("ana").set(person("Ana", "ana@example.com", phone("600111222"),
                "groupsInvitationsSent" to listOf(uid)))
            db.collection("users").document("bob").set(person("Bob", "bob@example.com", phone("600333444"),
                "groupsInvitationsReceived" to listOf(uid)))
        }
        tap(inviteScreen(main).findViewById(R.id.search_user_contacts_button))
        val list = GroupScreens.shown<FriendSearchFragment>(main).requireView().findViewById<RecyclerView>(R.id.recyler_users)
        val uid = GroupScreens.uid

        assertTrue(GroupScreens.texts(row(list, "Ana")).contains("Accept"))
        chip(list, "Ana")
        // Accepting makes the two users friends on both documents.
        assertEquals(listOf("ana"), doc("users/$uid")["friends"])
        assertEquals(listOf(uid), doc("users/ana")["friends"])
        val chat = db.collection("groups").get().result.documents.single()
        assertEquals("ONE_TO_ONE", chat.getString("type"))
        // The one-to-one group lists the accepting user first, then Ana.
        assertEquals(listOf(uid, "ana"), chat.get("users"))

        chip(list, "Bob")
        // Cancelling empties both request lists without adding any friend.
        assertEquals(emptyList<String>(), doc("users/bob")["groupsInvitationsReceived"])
        assertEquals(emptyList<String>(), doc("users/$uid")["groupsInvitationsSent"])
        // `doc` returns the document's data, so a null here means the `friends` field was never
        // written.
        assertTrue(doc("users/bob")["friends"] == null)
    }

    @Test
    fun aTenDigitNumberOnTheAccountSearchesTheContacts() {
        // The contact's number, like the account's, has ten digits.
        GroupScreens.registerContacts("Ana" to "7700900111")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = GroupScreens.start("lena.uk@example.com", "Lena") { uid ->
            db.collection("users").document(uid).update("phone", mapOf("number" to "7700900123", "country" to "+44"))
        }
        tap(inviteScreen(main).findViewById(R.id.search_user_contacts_button))
        // `shown<Fragment>` with the general type avoids a failed cast, so the `is` check can fail
        // with a plain assertion.
        assertTrue(GroupScreens.shown<Fragment>(main) is FriendSearchFragment)
    }

    @Test
    fun aFailedSearchShowsNoneAndTheScreenStays() {
        // The seeded document `odd` has a number as its name, which makes the search service fail.
        val main = GroupScreens.start("lena.failed@example.com", "Lena") {
            // A name that is not text makes the search service answer with an error.
            db.collection("users").document("odd").set(mapOf("name" to 42L))
        }
        tap(inviteScreen(main).findViewById(R.id.search_user_button))
        val search = GroupScreens.shown<FriendSearchFragment>(main)
        ApiServer.requests().clear()
        search.requireView().findViewById<EditText>(R.id.search_text).setText("an")
        assertEquals("GET /users/_search?q=an&size=50", ApiServer.requests().poll(10, TimeUnit.SECONDS))
        Thread.sleep(200)
        AppStart.idle()

        // A failed search leaves the list empty instead of showing stale rows.
        assertEquals(0, search.requireView().findViewById<RecyclerView>(R.id.recyler_users).adapter!!.itemCount)
        // `isResumed` shows that the error did not close or replace the search screen.
        assertTrue(search.isResumed)
    }
}
