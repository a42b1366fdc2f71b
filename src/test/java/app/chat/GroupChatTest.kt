/*
 * Tests a group's chat, opened by clicking the group's row in the groups feed. The tests cover
 * listing and sending messages, clearing the group's notifications, the toolbar's delete and leave
 * options, and one-to-one chats. `group` and `message` seed Firestore inside the `start` callback,
 * before the app is launched, so the feed and the chat read them on their first load. Results are
 * checked on the stored documents through `doc`.
 */
package app.chat

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.chat.GroupScreens.click
import app.chat.GroupScreens.db
import app.chat.GroupScreens.doc
import app.chat.GroupScreens.person
import app.chat.GroupScreens.row
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.Timestamp
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** A group's chat, opened from its row in the groups feed: messages, options and one-to-one chats. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GroupChatTest {

    @Before
    fun clean() = GroupScreens.clean()

    /**
     * This writes the document at a fixed id with every field the feed reads; `oneToOneInfo` puts
     * the group name as the owner's name and `Lena` as the other user's.
     */
    private fun group(id: String, name: String, owner: String, users: List<String>, type: String = "GENERAL") {
        db.collection("groups").document(id).set(mapOf("name" to name, "emoji" to "\uD83C\uDF32", "ownerId" to owner,
            "status" to "ACTIVE", "type" to type, "users" to users, "invitations" to listOf<String>(),
            "oneToOneInfo" to mapOf("nameOwner" to name, "nameUser" to "Lena")))
    }

    /**
     * `add` gives each message its own id; the date is now, so seeded messages sort by when they
     * were written.
     */
    private fun message(group: String, owner: String, name: String, text: String) {
        db.collection("groups").document(group).collection("messages").add(mapOf("ownerId" to owner, "ownerName" to name,
            "text" to text, "type" to "TEXT", "date" to Timestamp(Date()), "status" to "ACTIVE", "notifType" to "MESSAGE"))
    }

    /** The chat of the group's row in the groups feed. */
    private fun chat(main: MainActivity, name: String): View {
        // The row is matched by the group's name in `groups_recycler`; `row` throws if the feed
        // does not show it.
        click(row(GroupScreens.openGroups(main).requireView().findViewById(R.id.groups_recycler), name))
        return GroupScreens.shown<GroupConversationFragment>(main).requireView()
    }

    /** The toolbar's options, then one of them. */
    private fun option(chat: View, id: Int) {
        // The toolbar button opens a bottom sheet. The option is looked up on the latest dialog,
        // and `!!` fails the test if that option is missing for this user.
        click(chat.findViewById(R.id.toolbar_image_button))
        click((ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(id)!!)
    }

    @Test
    fun messagesListedAndSent_notificationCleared_ownerDeletes() {
        val main = GroupScreens.start("lena.chat@example.com", "Lena") { uid ->
            db.collection("users").document("ana").set(person("Ana"))
            group("g", "Hikers", uid, listOf(uid, "ana"))
            message("g", "ana", "Ana", "Hello")
            // One pending `MESSAGE` notification for group `g`; opening the chat must remove that
            // group's entry.
            db.collection("users").document(uid).update("notifications", mapOf("groups" to mapOf("g" to listOf("MESSAGE"))))
        }
        val chat = chat(main, "Hikers")
        val uid = GroupScreens.uid

        // This only checks that the seeded message is shown: `row` throws if it is not.
        row(chat.findViewById(R.id.messages_community_recycler_view), "Hello")
        // The `groups` map stays on the document, but it is now empty.
        assertEquals(emptyMap<String, Any>(), (doc("users/$uid")["notifications"] as Map<*, *>)["groups"])
        chat.findViewById<EditText>(R.id.conversation_message_edit_text).setText("See you at nine")
        click(chat.findViewById(R.id.conversation_community_send_message))
        val sent = db.collection("groups").document("g").collection("messages").get().result.documents
        assertTrue(sent.any { it.getString("text") == "See you at nine" && it.getString("ownerId") == uid })

        // The current user owns `g`, so delete is offered, and deleting marks the group `INACTIVE`
        // rather than removing the document.
        option(chat, R.id.group_delete_group)
        assertEquals("INACTIVE", doc("groups/g")["status"])
    }

    @Test
    fun memberLeaves_oneToOneUnfriends() {
        // Ana owns both groups, so the current user can only leave. Both users list each other as
        // friends, which the one-to-one leave must undo.
        val main = GroupScreens.start("lena.leave@example.com", "Lena") { uid ->
            db.collection("users").document("ana").set(person("Ana", "ana@example.com", "friends" to listOf(uid)))
            db.collection("users").document(uid).update("friends", listOf("ana"))
            group("h", "Climbers", "ana", listOf("ana", uid))
            group("k", "Ana", "ana", listOf("ana", uid), "ONE_TO_ONE")
        }
        val uid = GroupScreens.uid
        option(chat(main, "Climbers"), R.id.group_leave_group)
        // Leaving a general group removes only the leaving user from `users`.
        assertEquals(listOf("ana"), doc("groups/h")["users"])

        // Back returns to the groups feed so that `chat` can open the next row.
        main.onBackPressed()
        AppStart.idle()
        // The one-to-one group is shown under Ana's name, which is how `chat` finds it.
        option(chat(main, "Ana"), R.id.group_leave_group)
        assertEquals(emptyList<String>(), doc("users/$uid")["friends"])
        assertEquals(emptyList<String>(), doc("users/ana")["friends"])
        // Leaving a one-to-one chat unfriends both users and marks its group `INACTIVE`.
        assertEquals("INACTIVE", doc("groups/k")["status"])
    }

    @Test
    fun oneToOneChatOpensFromAMessageAuthor() {
        val main = GroupScreens.start("lena.private@example.com", "Lena") { uid ->
            db.collection("users").document("ana").set(person("Ana"))
            group("g", "Hikers", "ana", listOf("ana", uid))
            message("g", "ana", "Ana", "Hello")
        }
        val messages = chat(main, "Hikers").findViewById<RecyclerView>(R.id.messages_community_recycler_view)
        // Clicking the author's picture on Ana's message opens a private chat with her.
        click(row(messages, "Hello").findViewById(R.id.user_image))

        val private = GroupScreens.shown<GroupConversationFragment>(main)
        click(private.requireView().findViewById(R.id.container_group_button))
        // `single` fails the test if no one-to-one group, or more than one, was created.
        val created = db.collection("groups").get().result.documents.single { it.getString("type") == "ONE_TO_ONE" }
        assertEquals(listOf("ana"), created.get("users"))
        assertEquals(listOf(GroupScreens.uid), doc("users/ana")["friends"])
        // The private chat stays open after its group is created.
        assertFalse(private.isRemoving)
    }
}
