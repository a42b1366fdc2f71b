/*
 * Exercises the communities section of the main activity against Firestore: copying the common
 * communities into a city that has none, joining a public community and opening its chat, joining
 * a private one with its password, joining several at once, and asking for a new community by
 * mail. clean runs before each test: it signs out, clears Firestore persistence, registers
 * Picasso's provider and seeds one common community. Each test must then call openCommunities
 * first, because it signs in, sets uid and launches the main activity. Reads go through users,
 * which idles before reading the task's result, and click idles after every tap.
 */
package app.communities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.community.conversation.CommunityConversationFragment
import app.community.events.CommunityInfoFragment
import com.dornetra.Utils.CityDefaults
import com.dornetra.Utils.PasswordHasher
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.PicassoProvider
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The communities section from the bottom bar: the city's public and private communities, joined one by one or several at once. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CommunitiesTest {

    /**
     * A getter, so every use asks FirebaseFirestore.getInstance again rather than holding one
     * instance.
     */
    private val db get() = FirebaseFirestore.getInstance()
    /**
     * The default city: its placeId ties the seeded communities to the screen, and its locality is
     * expected among the shown texts.
     */
    private val city = CityDefaults.getDefaultCity()
    /**
     * Set only by openCommunities. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uid: String

    @Before
    fun clean() {
        FirebaseAuth.getInstance().signOut()
        db.clearPersistence()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The name holds %CITY_NAME%, which the first test expects to be replaced in the copy,
        // giving Runners of Barcelona.
        db.collection("communitiesCommon").document("runners").set(mapOf(
            "name" to "Runners of %CITY_NAME%", "emoji" to "R", "categories" to listOf("sport")))
    }

    private fun openCommunities(): MainActivity {
        AppStart.signIn("marta.communities@example.com", "secret123")
        uid = FirebaseAuth.getInstance().currentUser!!.uid
        // follow walks the activities started from the launcher intent. The last one must be
        // MainActivity, or the cast fails.
        val main = AppStart.follow(AppStart.launcherIntent(), null).last() as MainActivity
        main.findViewById<View>(R.id.navigation_communities).performClick()
        AppStart.idle()
        return main
    }

    /**
     * A public community in the default city with no members, so its join button starts in the
     * not-joined state.
     */
    private fun publicCommunity(id: String, name: String) {
        db.collection("communities").document(id).set(mapOf("name" to name, "emoji" to "C", "placeId" to city.placeId,
            "status" to "ACTIVE", "categories" to listOf("social"), "users" to listOf<String>()))
    }

    private fun users(collection: String, id: String): List<*> {
        // Task.getResult throws while the task is unfinished, so the task is idled first.
        val task = db.collection(collection).document(id).get()
        AppStart.idle()
        return task.result.get("users") as List<*>
    }

    private fun click(view: View) {
        view.performClick()
        AppStart.idle()
    }

    /**
     * Collects the views with this id depth-first, root before children. isShown skips views that
     * are hidden or sit under a hidden ancestor, so only on-screen buttons are counted or clicked.
     */
    private fun views(root: View, id: Int): List<View> =
        (if (root.id == id && root.isShown) listOf(root) else listOf()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), id) } } ?: listOf())

    private fun screen(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.main_container)

    @Test
    fun aCityWithoutCommunitiesGetsCopiesOfTheCommonOnes() {
        val main = openCommunities()

        val texts = AppStart.texts(main)
        // The texts are passed as the failure message, so a failing check prints what was on
        // screen.
        assertTrue(texts.toString(), texts.containsAll(listOf(city.locality, "Runners of Barcelona")))
        val created = db.collection("communities").whereEqualTo("placeId", city.placeId).get()
        AppStart.idle()
        // There is one common community and the city has none of its own, so exactly one copy is
        // expected. A repeated copy would make this 2.
        assertEquals(1, created.result.size())
    }

    @Test
    fun joiningAPublicCommunityThenTappingItOpensItsChat() {
        publicCommunity("walkers", "Walkers")
        val main = openCommunities()

        // The city already has walkers, so no common copies are made, and the first join button
        // found belongs to walkers.
        click(main.findViewById(R.id.community_join_button))
        assertEquals(listOf(uid), users("communities", "walkers"))
        assertTrue(AppStart.texts(main).contains("1 person"))
        // The row keeps room for the name, and the joined button's text is not its yellow.
        assertTrue(main.findViewById<View>(R.id.community_name).width > 0)
        val chat = main.findViewById<View>(R.id.community_join_button).findViewById<TextView>(R.id.mat_button_text)
        assertEquals("Chat", chat.text.toString())
        // Once joined, the button reads Chat in a colour other than the yellow button colour.
        assertTrue(chat.currentTextColor != main.getColor(R.color.yellow_flat_button))

        // Tapping the same button a second time opens the chat instead of joining again.
        click(main.findViewById(R.id.community_join_button))
        assertTrue(screen(main) is CommunityConversationFragment)
    }

    @Test
    fun aPrivateCommunityJoinsWithItsPasswordOnlyThenOpensItsInfo() {
        // The owner is an active business listed in this city, reached through its card on the
        // second tab.
        db.collection("business").document("bar").set(mapOf("name" to "Bar Sol", "email" to "bar@example.com",
            "createdDate" to java.util.Date(), "status" to "ACTIVE", "cities" to listOf(city.placeId)))
        // The password field holds PasswordHasher.md5 of owl, so only typing owl is expected to
        // let the user in.
        db.collection("communitiesPrivate").document("quiz").set(mapOf("name" to "Quiz night", "description" to "Tuesdays",
            "ownerId" to "bar", "placeId" to city.placeId, "password" to PasswordHasher.md5("owl"), "status" to "ACTIVE",
            "users" to listOf<String>()))
        val main = openCommunities()
        click(main.findViewById<TabLayout>(R.id.communities_tabs).getTabAt(1)!!.view)

        click(main.findViewById(R.id.business_card))
        val panel = main.findViewById<View>(R.id.communities_private_panel)
        assertTrue(AppStart.texts(main).containsAll(listOf("Bar Sol", "Quiz night")))
        click(panel.findViewById(R.id.community_join_button))
        val dialog = ShadowDialog.getLatestDialog()
        val password = dialog.findViewById<EditText>(R.id.private_community_access_password)
        password.setText("cat")
        click(dialog.findViewById(R.id.private_community_access_accept))
        // A wrong password puts an error on the field and leaves users empty.
        assertNotNull(password.error)
        assertEquals(listOf<String>(), users("communitiesPrivate", "quiz"))

        password.setText("owl")
        click(dialog.findViewById(R.id.private_community_access_accept))
        assertEquals(listOf(uid), users("communitiesPrivate", "quiz"))
        // After joining, the panel shows exactly one button text, and it reads Chat.
        assertEquals(listOf("Chat"), views(panel, R.id.mat_button_text).map { (it as TextView).text.toString() })

        click(panel.findViewById(R.id.community_join_button))
        assertTrue(screen(main) is CommunityInfoFragment)
        assertEquals("Quiz night", main.findViewById<TextView>(R.id.private_community_info_community_name).text.toString())
    }

    @Test
    fun severalCommunitiesJoinAtOnce() {
        publicCommunity("walkers", "Walkers")
        publicCommunity("readers", "Readers")
        val main = openCommunities()
        // The first tap switches on selection mode. Each visible plus container then adds one
        // community to the selection.
        click(main.findViewById(R.id.communities_select_button))

        views(main.window.decorView, R.id.plus_community_container).forEach { click(it) }
        val join = main.findViewById<Button>(R.id.communities_select_button)
        // The button counts the selection: two plus taps give Join selected (2). After joining, it
        // goes back to Join several.
        assertEquals("Join selected (2)", join.text.toString())
        click(join)

        assertEquals(listOf(uid), users("communities", "walkers"))
        assertEquals(listOf(uid), users("communities", "readers"))
        assertEquals("Join several", main.findViewById<Button>(R.id.communities_select_button).text.toString())
    }

    @Test
    fun askingForACommunitySendsAMail() {
        val main = openCommunities()

        click(main.findViewById(R.id.ask_new_community_button))

        // The mail comes wrapped in a chooser, and the inner SEND intent carries the subject from
        // a string resource.
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(main.getString(R.string.communities_contact_us_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
