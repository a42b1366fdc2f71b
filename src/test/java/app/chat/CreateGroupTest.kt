/*
 * Tests group creation from the groups feed: the create screen, the add-people options shown after
 * creating, and the member picker with its search. The search goes to the local `ApiServer`, whose
 * request log is a queue. The tests clear that queue and then poll it to see which request each
 * typed word caused, or that none was sent. Groups are read back from Firestore by name.
 */
package app.chat

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.auth.phone.PhoneVerificationFragment
import app.chat.GroupScreens.click
import app.chat.GroupScreens.createScreen
import app.chat.GroupScreens.tap
import app.chat.GroupScreens.db
import app.chat.GroupScreens.person
import app.chat.GroupScreens.row
import app.firestore.listener.AddPeopleFragment2
import backend.ApiServer
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** Creating a group from the groups feed, its add-people options and the member picker. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CreateGroupTest {

    /**
     * Starting `ApiServer` and clearing its queue keeps requests from earlier tests out of each
     * test's polls.
     */
    @Before
    fun clean() {
        GroupScreens.clean()
        ApiServer.startForTest()
        ApiServer.requests().clear()
    }

    /**
     * This reads every `groups` document and filters by name locally, so several groups with the
     * same name all come back.
     */
    private fun groupsNamed(name: String) = db.collection("groups").get().result.documents.filter { it.getString("name") == name }

    @Test
    fun createWritesTheGroupAndItsLinkCanBeCopied() {
        val main = GroupScreens.start("lena.create@example.com", "Lena")
        // `tap` clicks the create button's first child; `createScreen` has already typed the name
        // and idled.
        tap(createScreen(main, "Hikers").findViewById(R.id.create_group_button))

        val group = groupsNamed("Hikers").single()
        // A new group lists only its creator as a user; people are added later as invitations.
        assertEquals(listOf(GroupScreens.uid), group.get("users"))
        assertEquals("GENERAL", group.getString("type"))
        val options = GroupScreens.shown<AddPeopleFragment>(main).requireView()
        tap(options.findViewById(R.id.share_link_button))
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The copied text only has to contain the group's `dynamicLink`; other words around it are
        // allowed.
        assertTrue(clip.getItemAt(0).text.contains(group.getString("dynamicLink")!!))
    }

    @Test
    fun emptyNameKeepsTheButtonOff() {
        val main = GroupScreens.start("lena.empty@example.com", "Lena")
        // The tap on an empty name must write nothing, so the `groups` collection stays empty.
        tap(createScreen(main, "").findViewById(R.id.create_group_button))
        assertTrue(db.collection("groups").get().result.isEmpty)
    }

    @Test
    fun aTenDigitNumberOpensTheContactsPicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        // This number has ten digits, `7700900123`, with code +44; the seed writes it before the
        // app starts, so the account counts as verified.
        val main = GroupScreens.start("lena.phone@example.com", "Lena") { uid ->
            db.collection("users").document(uid).update("phone", mapOf("number" to "7700900123", "country" to "+44"))
        }
        tap(createScreen(main, "Walkers").findViewById(R.id.create_group_button))
        tap(GroupScreens.shown<AddPeopleFragment>(main).requireView().findViewById(R.id.search_user_contacts_button))

        // `all` looks through child fragments too, so a verification screen nested anywhere would
        // fail the test.
        assertTrue(GroupScreens.all(main).none { it is PhoneVerificationFragment })
        assertTrue(GroupScreens.shown<AddPeopleFragment2>(main).isVisible)
    }

    /** Types in the picker's search box and waits for the list to settle. */
    private fun search(picker: View, word: String) {
        // The search box sits inside the `search_view` group, so it is found through that group.
        picker.findViewById<View>(R.id.search_view).let { (it as ViewGroup).findViewById<EditText>(R.id.search_text) }.setText(word)
        AppStart.idle()
    }

    /**
     * This waits up to 10 seconds for the next request and returns null on timeout; the pause and
     * the idle let the answer reach the list before the caller checks it.
     */
    private fun awaitRequest(): String? = ApiServer.requests().poll(10, TimeUnit.SECONDS).also {
        Thread.sleep(200)
        AppStart.idle()
    }

    @Test
    fun pickedPeopleAreInvited_emptyWordAsksNothing_zeroHitsShowNone() {
        val main = GroupScreens.start("lena.pick@example.com", "Lena") {
            db.collection("users").document("ana").set(person("Ana"))
            db.collection("users").document("bob").set(person("Bob"))
        }
        tap(createScreen(main, "Climbers").findViewById(R.id.create_group_button))
        tap(GroupScreens.shown<AddPeopleFragment>(main).requireView().findViewById(R.id.search_user_button))
        val picker = GroupScreens.shown<AddPeopleFragment2>(main).requireView()
        val list = picker.findViewById<RecyclerView>(R.id.recyler_users)
        // The pause lets any request made when the picker opens arrive, so the clear below drops
        // it and the polls see only the typed words.
        Thread.sleep(300)
        ApiServer.requests().clear()

        search(picker, "")
        // Waiting one second with nothing arriving shows that an empty word sends no search.
        assertNull(ApiServer.requests().poll(1, TimeUnit.SECONDS))
        search(picker, "zz")
        // Each search asks for at most 50 results, with the typed word as `q`.
        assertEquals("GET /users/_search?q=zz&size=50", awaitRequest())
        // `zz` matches neither seeded name, so the list stays empty.
        assertEquals(0, list.adapter!!.itemCount)

        search(picker, "an")
        assertEquals("GET /users/_search?q=an&size=50", awaitRequest())
        // `row` lays the list out and throws if no row shows Ana.
        click(row(list, "Ana").findViewById(R.id.selected))
        tap(picker.findViewById(R.id.create_group_button))

        // Picked people go into `invitations`; `users` is left alone.
        assertEquals(listOf("ana"), groupsNamed("Climbers").single().get("invitations"))
        assertTrue(GroupScreens.shown<GroupConversationFragment>(main).isVisible)
    }
}
