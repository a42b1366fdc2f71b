/*
 * Each test signs an account in, seeds any Firestore documents its target screen reads, then
 * launches from the launcher intent with notification extras and follows the chain of activities
 * to the last one. The assertions check which fragment is shown on top, so the extras alone decide
 * the screen that opens. ProfileScreens.clean runs before each test.
 */
package com.dornetra.main

import android.view.View
import app.chat.GroupConversationFragment
import app.community.conversation.CommunityConversationFragment
import app.model.NotificationType
import app.profile.ProfileFragment
import app.profile.ProfileScreens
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

/** A push's extras in the launch open its screen on the home. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class NotificationRoutingTest {

    @Before
    fun clean() = ProfileScreens.clean()

    /**
     * The pairs go onto the launcher intent as string extras, as a push would carry them; follow
     * gets no consumer, and the cast throws ClassCastException when the chain ends on any other
     * activity.
     */
    private fun launch(vararg extras: Pair<String, String>): MainActivity {
        val intent = AppStart.launcherIntent()
        extras.forEach { intent.putExtra(it.first, it.second) }
        return AppStart.follow(intent, null).last() as MainActivity
    }

    @Test
    fun groupMessageOpensTheGroupChat() {
        AppStart.signIn("rosa.push@example.com", "secret123")
        val me = FirebaseAuth.getInstance().uid!!
        // The group names the signed-in uid as owner and sole member, so the chat opened for "g7"
        // has a group the account belongs to.
        FirebaseFirestore.getInstance().collection("groups").document("g7").set(mapOf("name" to "Climbing",
            "emoji" to "🧗", "ownerId" to me, "status" to "ACTIVE", "type" to "GENERAL", "users" to listOf(me)))

        val main = launch("notification" to NotificationType.GROUP_MESSAGE.name, "groupId" to "g7")

        // last { it.isVisible } takes the visible fragment that comes last in the manager's list
        // and throws NoSuchElementException when none is visible.
        val chat = main.supportFragmentManager.fragments.last { it.isVisible }
        assertTrue(chat is GroupConversationFragment)
    }

    @Test
    fun communityMessageOpensTheCommunityChat() {
        AppStart.signIn("rosa.community@example.com", "secret123")
        FirebaseFirestore.getInstance().collection("communities").document("c3").set(mapOf("name" to "Gràcia",
            "emoji" to "C", "placeId" to "p1", "status" to "ACTIVE", "categories" to listOf("social"), "users" to listOf<String>()))

        val main = launch("notification" to NotificationType.COMMUNITY_MESSAGE.name, "communityId" to "c3")

        assertTrue(main.supportFragmentManager.fragments.last { it.isVisible } is CommunityConversationFragment)
    }

    @Test
    fun privateCommunityOpensItsPage() {
        AppStart.signIn("rosa.private@example.com", "secret123")

        // No document is seeded for "pc1"; only the fragment opened from the extra is checked.
        val main = launch("notification" to NotificationType.PRIVATE_COMMUNITY.name, "privateCommunityID" to "pc1")

        assertTrue(main.supportFragmentManager.fragments.last { it.isVisible } is app.community.events.CommunityInfoFragment)
    }

    @Test
    fun friendRequestOpensTheRequestersProfile() {
        AppStart.signIn("rosa.request@example.com", "secret123")
        val me = FirebaseAuth.getInstance().uid!!
        // The third argument adds groupsInvitationsSent holding the signed-in uid, the data behind
        // the received-invitation block checked below.
        ProfileScreens.seedUser("marc", "Marc", mapOf("groupsInvitationsSent" to listOf(me)))

        val main = launch("notification" to NotificationType.GROUP_INVITATION_ONE_TO_ONE.name, "userId" to "marc")

        assertTrue(ProfileScreens.shown<androidx.fragment.app.Fragment>(main) is ProfileFragment)
        // texts walks only views that are shown, so the name has to be visible, not merely loaded.
        assertTrue(AppStart.texts(main).contains("Marc"))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.friend_invitation_received_block).visibility)
    }
}
