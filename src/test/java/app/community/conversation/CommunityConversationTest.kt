/*
 * Checks a public community's chat screen: listing and sending messages, clearing the member's
 * unread counter, the empty state, joining a plan card, leaving through the sheet, sharing with an
 * uploaded picture, and opening a chat by id. member signs a user in and seeds walkers with that
 * user as its only member. openChat then goes through the communities section and returns the
 * laid-out conversation view. shareSheetItem taps the toolbar button to show the sheet, then taps
 * one item in the latest dialog. The seeding helpers and click idle after each write or tap, so
 * documents exist before the screen reads them.
 */
package app.community.conversation

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.communities.CommunitiesFragment
import app.events.Plans
import com.dornetra.Utils.CityDefaults
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Date

/** A public community's chat, opened from the communities section or by the community's id. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CommunityConversationTest {

    private val db get() = FirebaseFirestore.getInstance()

    private fun community(id: String, users: List<String>) {
        // users decides membership. member passes the signed-in uid, while the by-id test passes
        // an empty list so that the join bar shows.
        db.collection("communities").document(id).set(mapOf("name" to "Walkers", "emoji" to "W",
            "placeId" to CityDefaults.getDefaultCity().placeId, "status" to "ACTIVE", "categories" to listOf("social"),
            "users" to users))
        AppStart.idle()
    }

    private fun message(communityId: String, text: String, type: String = "TEXT", media: Map<String, String> = mapOf()) {
        // Messages get generated ids in the community's messages subcollection. An EVENT message
        // points at a plan through media.eventId.
        db.collection("communities").document(communityId).collection("messages").add(mapOf("ownerId" to "owner-1",
            "ownerName" to "Lola", "text" to text, "type" to type, "date" to Date(), "status" to "ACTIVE", "media" to media))
        AppStart.idle()
    }

    private fun click(view: View) {
        view.performClick()
        AppStart.idle()
    }

    private fun screen(home: MainActivity) = home.supportFragmentManager.findFragmentById(R.id.main_container)

    /** A member's way in: the communities section, then the community's button. */
    private fun openChat(home: MainActivity): View {
        Plans.section(home, R.id.navigation_communities)
        // walkers is the only community, so this is its button, and for a member it opens the
        // chat.
        click(home.findViewById(R.id.community_join_button))
        val chat = screen(home) as CommunityConversationFragment
        Plans.layout(chat.requireView())
        return chat.requireView()
    }

    private fun member(): MainActivity {
        val home = Plans.home("lola.chat@example.com", "Lola")
        community("walkers", listOf(Plans.uid()))
        return home
    }

    private fun shareSheetItem(chat: View, id: Int) {
        click(chat.findViewById<View>(R.id.messages_toolbar_holder).findViewById(R.id.toolbar_image_button))
        click(ShadowDialog.getLatestDialog().findViewById(id))
    }

    @Test
    fun messagesAreListedAndSentAndTheNotificationIsCleared() {
        val home = member()
        val uid = Plans.uid()
        message("walkers", "Hola a todos")
        // Sets an unread count of 2 for walkers. Opening and sending must leave no value there at
        // all.
        db.collection("users").document(uid).update("notifications.communities.walkers", 2)

        val chat = openChat(home)
        assertTrue(Plans.texts(chat).contains("Hola a todos"))
        chat.findViewById<EditText>(R.id.conversation_message_edit_text).setText("Nos vemos el domingo")
        click(chat.findViewById(R.id.conversation_community_send_message))

        assertTrue(Plans.texts(chat).contains("Nos vemos el domingo"))
        // notifications and its communities map may be gone after the clear, hence the null-safe
        // casts.
        val notifications = Plans.document("users", uid)!!["notifications"] as Map<*, *>?
        assertNull((notifications?.get("communities") as Map<*, *>?)?.get("walkers"))
        // The member is recorded in users of the conversationsStatus document C-walkers, the
        // community id with C- in front.
        assertTrue((Plans.document("conversationsStatus", "C-walkers")!!["users"] as Map<*, *>).containsKey(uid))
    }

    @Test
    fun anEmptyChatShowsItsEmptyPanel() {
        val chat = openChat(member())

        val panel = chat.findViewById<View>(R.id.messages_community_emtpy_chat)
        assertTrue(panel.isShown)
        assertTrue(Plans.texts(panel).contains("Walkers is quiet"))
    }

    @Test
    fun aPlanCardInTheChatCanBeJoined() {
        val home = member()
        // The member is not in picnic, so the EVENT card shows a join button.
        Plans.plan("picnic", "Picnic", 24, 27)
        message("walkers", "", "EVENT", mapOf("eventId" to "picnic"))

        val chat = openChat(home)
        assertTrue(Plans.texts(chat).contains("Picnic"))
        click(chat.findViewById(R.id.community_conv_join_button))

        assertTrue((Plans.document("events", "picnic")!!["users"] as List<*>).contains(Plans.uid()))
    }

    @Test
    fun leavingFromTheSheetTakesTheMemberOut() {
        val home = member()
        val chat = openChat(home)

        shareSheetItem(chat, R.id.community_conversation_bottom_sheet_leave)
        // Leaving asks for confirmation. The positive button must empty users and return to the
        // communities list.
        click((ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

        assertEquals(listOf<Any>(), Plans.document("communities", "walkers")!!["users"])
        assertTrue(screen(home) is CommunitiesFragment)
    }

    @Test
    fun sharingUploadsThePictureAndSendsTheLink() {
        val home = member()
        val chat = openChat(home)

        shareSheetItem(chat, R.id.community_conversation_bottom_sheet_share)

        // downloadUrl succeeds only if a picture was uploaded at ShareImages/c_walkers.png, named
        // after the community id.
        val picture = FirebaseStorage.getInstance().getReference("ShareImages/c_walkers.png").downloadUrl
        AppStart.idle()
        assertTrue(picture.isSuccessful)
        val sent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The sent text must begin with the invite phrase followed by an http link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Join my community on Dornetra: http"))
    }

    @Test
    fun aChatOpensByIdAndAnUnknownOrBlankIdIsReportedMissing() {
        val home = Plans.home("pau.chat@example.com", "Pau")
        community("walkers", listOf())

        // A blank id must take the same missing path as an unknown one, with no conversation
        // screen opened.
        for (id in listOf("nowhere", "")) {
            home.openCommunityConversation(id)
            // The message shows for less than the three seconds that AppStart.idle lets pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertFalse(screen(home) is CommunityConversationFragment)
            assertTrue(AppStart.texts(home).contains(home.getString(R.string.communities_missing)))
        }

        // A non-member gets a join bar. Joining adds the uid as the only member and hides the bar.
        home.openCommunityConversation("walkers")
        AppStart.idle()
        val chat = (screen(home) as CommunityConversationFragment).requireView()
        assertTrue(chat.findViewById<View>(R.id.message_community_join_container).isShown)
        click(chat.findViewById(R.id.message_community_join_button))
        assertEquals(listOf(Plans.uid()), Plans.document("communities", "walkers")!!["users"])
        assertFalse(chat.findViewById<View>(R.id.message_community_join_container).isShown)
    }
}
