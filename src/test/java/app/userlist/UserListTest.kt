/*
 * Reaches UserListFragment from two places and checks that it lists the expected names. Each test
 * seeds Firestore inside the block passed to GroupScreens.start, which receives the signed-in uid.
 * It then opens the groups screen and follows taps until users can find the shown fragment's
 * recycler. row is called only for its lookup, and its result is discarded.
 */
package app.userlist

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.GroupConversationFragment
import app.chat.GroupScreens
import app.chat.GroupScreens.click
import app.chat.GroupScreens.db
import app.chat.GroupScreens.person
import app.chat.GroupScreens.row
import es.melnevio.dornetra.R
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The lists of people: a plan's members from its feed card, a group's from its chat. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class UserListTest {

    @Before
    fun clean() = GroupScreens.clean()

    /**
     * Looks up the currently shown UserListFragment and returns its recycler, so it must run only
     * after the tap that opens that list.
     */
    private fun users(main: FragmentActivity): RecyclerView =
        GroupScreens.shown<UserListFragment>(main).requireView().findViewById(R.id.users_list_recycler_view)

    @Test
    fun aPlansMembersFromItsFeedCard() {
        val main = GroupScreens.start("lena.members@example.com", "Lena") { uid ->
            db.collection("users").document("ana").set(person("Ana"))
            GroupScreens.feedWithPlan(uid)
        }
        val view = GroupScreens.openGroups(main).requireView()
        click(view.findViewById(R.id.button_feed_container))
        val card = row(view.findViewById(R.id.feed_recycler), "Ana")
        // The feed card holds its own recycler of plans, so the Concert row is found inside the
        // card before tapping its member images.
        click(row(card.findViewById(R.id.events_recyclerview), "Concert").findViewById(R.id.user_images))
        row(users(main), "Ana")
    }

    @Test
    fun aGroupsMembersFromItsChat() {
        val main = GroupScreens.start("lena.people@example.com", "Lena") { uid ->
            db.collection("users").document("ana").set(person("Ana"))
            // The users list holds both the signed-in uid and "ana", so both names are expected in
            // the member list.
            db.collection("groups").document("g").set(mapOf("name" to "Hikers", "emoji" to "\uD83C\uDF32", "ownerId" to uid,
                "status" to "ACTIVE", "type" to "GENERAL", "users" to listOf(uid, "ana"), "invitations" to listOf<String>()))
        }
        // The group is found by its name, Hikers, and tapping its row opens the chat that has the
        // people button.
        click(row(GroupScreens.openGroups(main).requireView().findViewById(R.id.groups_recycler), "Hikers"))
        click(GroupScreens.shown<GroupConversationFragment>(main).requireView().findViewById(R.id.toolbar_button_people))
        row(users(main), "Ana")
        row(users(main), "Lena")
    }
}
