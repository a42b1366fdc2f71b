/*
 * These Robolectric tests cover My zone's groups list, the group invitation list and the friends
 * feed panel. Each test seeds Firestore through GroupScreens.db inside the lambda given to
 * GroupScreens.start, which receives the signed-in user's id. It then opens the groups screen,
 * taps rows or buttons, and reads documents back with doc to check what the taps wrote. Rows are
 * found by their text with GroupScreens.row, and each test starts after GroupScreens.clean.
 * Because of that, document ids such as "g" and "walkers" are reused freely between tests.
 */
package app.api

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.editions.ShareBottomSheet
import androidx.recyclerview.widget.RecyclerView
import app.chat.GroupScreens
import app.chat.GroupScreens.click
import app.chat.GroupScreens.db
import app.chat.GroupScreens.doc
import app.chat.GroupScreens.row
import com.dornetra.main.AppStart
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My zone's groups feed: the user's groups, the group invitations and the friends feed panel. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class GroupsFeedTest {

    /**
     * Runs before every test, because the tests reuse the same document ids and expect none of the
     * previous test's data.
     */
    @Before
    fun clean() = GroupScreens.clean()

    /**
     * Writes a groups document. users holds the members and invitations holds the invited ids.
     * ownerId is always "owner" and type is always GENERAL, so accepting one of these never takes
     * the ONE_TO_ONE branch of CommunityViewModel.acceptGroupInvitation, which also accepts a
     * friend request.
     */
    private fun group(id: String, name: String, users: List<String>, invitations: List<String> = emptyList()) {
        db.collection("groups").document(id).set(mapOf("name" to name, "emoji" to "\uD83C\uDF32", "ownerId" to "owner",
            "status" to "ACTIVE", "type" to "GENERAL", "users" to users, "invitations" to invitations))
    }

    @Test
    fun groupsAndInvitationsListed_acceptJoinsAndDeclineLeaves() {
        // Hikers already has the user as a member, while Climbers and Runners only invite the
        // user, so they start in the invitation list rather than the groups list.
        val main = GroupScreens.start("lena.groups@example.com", "Lena") { uid ->
            group("g", "Hikers", listOf("owner", uid))
            group("h", "Climbers", listOf("owner"), listOf(uid))
            group("k", "Runners", listOf("owner"), listOf(uid))
        }
        val view = GroupScreens.openGroups(main).requireView()
        val uid = GroupScreens.uid

        // Finding the row by its text is itself the check that Hikers is listed.
        row(view.findViewById(R.id.groups_recycler), "Hikers")
        val invitations = view.findViewById<RecyclerView>(R.id.groups_invitations_recycler)
        click(row(invitations, "Climbers").findViewById<View>(R.id.accept_button))
        // Accepting appends the user after the owner. The equality check compares whole lists, so
        // both the order and the emptied invitations list must match.
        assertEquals(listOf("owner", uid), doc("groups/h")["users"])
        assertEquals(emptyList<String>(), doc("groups/h")["invitations"])
        // The accepted group moves into the groups list without reopening the screen, so the
        // listener keeps delivering after the first load.
        row(view.findViewById(R.id.groups_recycler), "Climbers")

        // cross_button declines the invitation. The invitation is removed and the user is never
        // added to users.
        click(row(invitations, "Runners").findViewById<View>(R.id.cross_button))
        assertEquals(emptyList<String>(), doc("groups/k")["invitations"])
        assertFalse((doc("groups/k")["users"] as List<*>).contains(uid))
    }

    @Test
    fun aCommunityIsListedWithoutAnyGroup() {
        // Only a community is seeded, so the groups list has to show a community row even when the
        // user has no group.
        val main = GroupScreens.start("lena.walkers@example.com", "Lena") { uid ->
            db.collection("communities").document("walkers").set(mapOf("name" to "Walkers", "emoji" to "W",
                "placeId" to "p", "status" to "ACTIVE", "categories" to listOf("social"), "users" to listOf(uid)))
        }
        row(GroupScreens.openGroups(main).requireView().findViewById(R.id.groups_recycler), "Walkers")
    }

    @Test
    fun leavingTheLastCommunityKeepsTheGroups() {
        // Seeds one group and one community. This test then empties the community's members while
        // the screen is open.
        val main = GroupScreens.start("lena.leaves@example.com", "Lena") { uid ->
            group("g", "Hikers", listOf("owner", uid))
            db.collection("communities").document("walkers").set(mapOf("name" to "Walkers", "emoji" to "W",
                "placeId" to "p", "status" to "ACTIVE", "categories" to listOf("social"), "users" to listOf(uid)))
        }
        // The same RecyclerView is kept and read again after the update, so the check covers the
        // live refresh, not a new screen.
        val list = GroupScreens.openGroups(main).requireView().findViewById<RecyclerView>(R.id.groups_recycler)
        row(list, "Walkers")
        // Removing the user from users takes the community out of the user's results.
        // CommunityViewModel.selectUser tells an empty community list from an empty group list
        // only by whether the list is a MutableList. If the wrong branch ran, the Hikers row would
        // disappear instead.
        db.collection("communities").document("walkers").update("users", emptyList<String>())
        // Lets the update reach the listener and the list redraw before the rows are checked.
        AppStart.idle()
        row(list, "Hikers")
        assertFalse(GroupScreens.texts(list).contains("Walkers"))
    }

    @Test
    fun feedPanelListsTheFeedClearsItsCounterAndMarksRowsReadOnBack() {
        // Seeds another user for the feed card, a feed holding a plan, and a feed counter of 1 in
        // the user's notifications. CommunityViewModel turns that counter into unreadCount through
        // its Number branch.
        val main = GroupScreens.start("lena.feed@example.com", "Lena") { uid ->
            db.collection("users").document("ana").set(GroupScreens.person("Ana"))
            GroupScreens.feedWithPlan(uid)
            db.collection("users").document(uid).update("notifications", mapOf("feed" to 1))
        }
        val view = GroupScreens.openGroups(main).requireView()
        val uid = GroupScreens.uid

        // Opening the feed panel removes the whole "feed" key from the user's notifications,
        // rather than setting it to zero.
        click(view.findViewById(R.id.button_feed_container))
        val card = row(view.findViewById(R.id.feed_recycler), "Ana")
        assertFalse((doc("users/$uid")["notifications"] as Map<*, *>).containsKey("feed"))

        // The plan card's save joins the plan; its share opens the share options.
        val plans = card.findViewById<RecyclerView>(R.id.events_recyclerview)
        // Save on the plan card joins the plan: the user's id is then in the users of "events/e".
        click(row(plans, "Concert").findViewById(R.id.save))
        assertTrue((doc("events/e")["users"] as List<*>).contains(uid))
        click(row(plans, "Concert").findViewById(R.id.share_zone))
        // The share button adds a ShareBottomSheet; GroupScreens.all lists the activity's
        // fragments for this check.
        assertTrue(GroupScreens.all(main as FragmentActivity).any { it is ShareBottomSheet && it.isAdded })

        // Leaving the panel through its toolbar's back button writes the user as the only reader
        // of "feed/f".
        click(view.findViewById<View>(R.id.feed_toolbar).findViewById(R.id.toolbar_back_button))
        assertEquals(listOf(uid), doc("feed/f")["readBy"])
    }
}
