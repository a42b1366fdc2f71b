/*
 * Runs plan creation end to end through the UI and checks the events document, the messages posted
 * to groups or communities, and the requests ApiServer recorded. The flow starts either from the
 * groups feed's add button or from a group chat's create button. start() prepares the signed-in
 * user, a topic and a simulated GPS position before launching. toPlanType() and throughSteps()
 * walk the topic and hours steps, running the place picker as a real activity and handing its
 * result back; describe() finishes the description step. Writes and API calls complete
 * asynchronously, so tests poll with short sleeps and idle() until the expected state appears.
 */
package app.event.category

import android.app.Activity
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.addwhen.hour.SelectHourFragment
import app.chat.GroupScreens
import app.event.community.InfoEventFragment
import app.event.model.PrivacyBottomSheet
import app.map.FedGeocoder
import backend.ApiServer
import com.dornetra.CircularRecyclerView.CircularListView
import com.dornetra.main.AppStart
import com.dornetra.main.ComponentHolder
import com.dornetra.main.MainActivity
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.ImageWithTitleSubtitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Creating a plan in four steps from the groups feed's add button: emoji and topic, the when and
 * where, the description, then the events document and the requests to the REST API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CreatePlanTest {

    @Before
    fun clean() {
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        // Clears the component held in ComponentHolder, so each launch starts without one set by
        // an earlier test.
        ComponentHolder.INSTANCE.setComponent(null)
    }

    @Test
    fun createsThePlanWithItsTopicPlaceAndDescription() {
        val main = toDescription()
        describe(main, "Beers by the sea")
        // Up to a hundred tries 50 ms apart, about five seconds, for both the event document and
        // the API's invitation record; events() drains the looper on each try.
        for (wait in 1..100) {
            if (events().isNotEmpty() && ApiServer.invitation(events()[0].id) != null) break
            Thread.sleep(50)
            AppStart.idle()
        }

        // single() also fails if the flow wrote the plan twice.
        val event = events().single()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("SOCIAL", event.getString("categoryP"))
        // The secondary category is the id of the topic seeded in start().
        assertEquals("category_00_social_beers", event.getString("categoryS"))
        assertEquals("Beers by the sea", (event.get("description") as Map<*, *>)["ENG"])
        assertEquals(listOf(uid), event.get("users"))
        // FRIENDS follows from the second privacy option chosen in toDescription().
        assertEquals("FRIENDS", event.getString("privacy"))
        assertEquals("ACTIVE", event.getString("status"))
        val requests = ApiServer.requests().toList()
        // The place step must ask the API for cities near the simulated position, whose latitude
        // 41.3874 begins with the 41.38 matched here.
        assertTrue(requests.any { it.startsWith("GET /geo/cities?lat=41.38") })
        assertEquals(uid, ApiServer.invitation(event.id)!!.get("userFirebaseId").asString)
        // The flow closes back to the home.
        assertEquals(null, main.supportFragmentManager.findFragmentById(R.id.main_container) as? InfoEventFragment)
    }

    @Test
    @Config(shadows = [FedGeocoder::class])
    fun aPrivatePlanIsNotPostedToItsCitysCommunities() {
        // The geocoder answers with this city, and the community below lists the same topic, so
        // the plan has a community it could be posted to.
        FedGeocoder.addresses = listOf(Address(java.util.Locale.ENGLISH).apply { locality = "Barcelona"; latitude = 41.3851; longitude = 2.1734 })
        val main = start {
            FirebaseFirestore.getInstance().collection("communities").document("bcn").set(mapOf("name" to "Barcelona", "emoji" to "🍺",
                "placeId" to "geo:41.3851,2.1734?q=Barcelona", "status" to "ACTIVE", "categories" to listOf("category_00_social_beers")))
        }
        GroupScreens.openGroups(main).requireView().findViewById<View>(R.id.add_friend).performClick()
        AppStart.idle()
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<PrivacyBottomSheet>().single()
        // The third privacy option, which the assertion below ties to PRIVATE.
        sheet.requireView().findViewById<ViewGroup>(R.id.third_option).getChildAt(0).performClick()
        // The hook checks the hours step's button label while that step is on screen.
        throughSteps(main) { assertEquals("Next", it.requireView().findViewById<TextView>(R.id.next_label).text.toString()) }
        describe(main, "Just us")
        for (wait in 1..100) {
            if (events().isNotEmpty() && ApiServer.invitation(events()[0].id) != null) break
            Thread.sleep(50)
            AppStart.idle()
        }
        // Leaving the loop only proves the event exists, so an extra wait gives any community post
        // time to land before its absence is asserted.
        Thread.sleep(200)
        AppStart.idle()

        assertEquals("PRIVATE", events().single().getString("privacy"))
        val messages = FirebaseFirestore.getInstance().collection("communities").document("bcn").collection("messages").get()
        // Drains the looper so the query has finished before its result is read.
        AppStart.idle()
        assertTrue(messages.result.isEmpty)
    }

    @Test
    fun emptyDescriptionShowsTheFieldErrorAndWritesNothing() {
        val main = toDescription()
        val info = main.supportFragmentManager.findFragmentById(R.id.main_container) as InfoEventFragment
        // Pressing next with the description left empty.
        info.requireView().findViewById<View>(R.id.next_button).performClick()
        AppStart.idle()

        assertEquals(View.VISIBLE, info.requireView().findViewById<View>(R.id.error_message).visibility)
        // The error keeps the flow on this step, and nothing is written to events.
        assertTrue(events().isEmpty())
    }

    @Test
    fun aLinkInTheDescriptionIsTakenOutAndTheTextKept() {
        val main = toDescription()
        // A text ending in a link, which brings up a confirmation dialog.
        describe(main, "Beers by the sea, map at https://maps.app.goo.gl")
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.idle()

        val info = main.supportFragmentManager.findFragmentById(R.id.main_container) as InfoEventFragment
        val field = views(info.requireView().findViewById<ViewGroup>(R.id.description_field), EditText::class.java).single()
        // Confirming removes the link but keeps the rest of the text in the field; the plan is
        // still not created.
        assertEquals("Beers by the sea, map at", field.text.toString().trim())
        assertTrue(events().isEmpty())
    }

    @Test
    fun invalidOnlineLinkShowsItsErrorAndGoesNoFurther() {
        val main = start()
        GroupScreens.openGroups(main).requireView().findViewById<View>(R.id.add_friend).performClick()
        AppStart.idle()
        // Online: the link editor slides in; a text that is no link shows the link's error.
        val hours = toPlanType(main, 0)
        val link = hours.requireView().findViewById<ViewGroup>(R.id.frg_select_online_link_link)
        views(link, EditText::class.java).single().setText("see you there")
        hours.requireView().findViewById<View>(R.id.frg_select_online_link_button).performClick()
        AppStart.idle()

        assertEquals(View.VISIBLE, link.findViewById<View>(R.id.error_message).visibility)
        // The flow stays on the hours step.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_container) is SelectHourFragment)
    }

    @Test
    fun planFromAGroupChatIsWrittenAndPostedToTheGroup() {
        // The group is written under the signed-in user's id, which start() passes to the seed.
        val main = start { uid ->
            FirebaseFirestore.getInstance().collection("groups").document("g").set(mapOf("name" to "Hikers",
                "emoji" to "🌲", "ownerId" to uid, "status" to "ACTIVE", "type" to "GENERAL", "users" to listOf(uid),
                "invitations" to listOf<String>(), "oneToOneInfo" to mapOf("nameOwner" to "Hikers", "nameUser" to "Lola")))
        }
        GroupScreens.click(GroupScreens.row(GroupScreens.openGroups(main).requireView().findViewById(R.id.groups_recycler), "Hikers"))
        // The chat's create button: the steps open for the group, without the privacy sheet.
        GroupScreens.click(main.findViewById(R.id.conversation_community_create_event))
        throughSteps(main)
        describe(main, "A hike for the group")
        val messages = FirebaseFirestore.getInstance().collection("groups").document("g").collection("messages")
        for (wait in 1..100) {
            // Done only once the event exists and the group's messages hold an EVENT post; each
            // get() is drained before its result is read.
            if (events().isNotEmpty() && messages.get().also { AppStart.idle() }.result.documents.any { it.getString("type") == "EVENT" }) break
            Thread.sleep(50)
            AppStart.idle()
        }

        val event = events().single()
        assertEquals("A hike for the group", (event.get("description") as Map<*, *>)["ENG"])
        // A plan started from a group chat is stored with GROUP privacy.
        assertEquals("GROUP", event.getString("privacy"))
        val posted = messages.get().also { AppStart.idle() }.result.documents.single { it.getString("type") == "EVENT" }
        assertEquals(event.id, (posted.get("media") as Map<*, *>)["eventId"])
        // GroupScreens.uid is the id start() wrote the user under, so the post must be owned by
        // the creator.
        assertEquals(GroupScreens.uid, posted.getString("ownerId"))
    }

    /** Signs in, opens the create flow from the home and goes through its first two steps. */
    private fun toDescription(): MainActivity {
        val main = start()
        // The groups feed's add button, in My zone.
        GroupScreens.openGroups(main).requireView().findViewById<View>(R.id.add_friend).performClick()
        AppStart.idle()

        // Privacy: friends only, then the social circle and its first topic.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<PrivacyBottomSheet>().single()
        // Clicks the child of the second option, the friends-only privacy.
        sheet.requireView().findViewById<ViewGroup>(R.id.second_option).getChildAt(0).performClick()
        return throughSteps(main)
    }

    /** Signs in with a user document and a topic, at a known position, and starts the app on its home. */
    private fun start(seed: (String) -> Unit = {}): MainActivity {
        AppStart.signIn("lola.plans@example.com", "secret123")
        // The user document sits under GroupScreens.uid, the same id handed to the seed.
        FirebaseFirestore.getInstance().collection("users").document(GroupScreens.uid)
            .set(GroupScreens.person("Lola", "lola.plans@example.com"))
        seed(GroupScreens.uid)
        // The one topic the flow can offer; its document id is the secondary category checked
        // after creation.
        FirebaseFirestore.getInstance().collection("interestsCommon").document("category_00_social_beers").set(
            mapOf("category" to "category_00_social", "emoji" to "🍺", "name" to mapOf("ENG" to "Beers"),
                "copy" to mapOf<String, String>(), "status" to "ACTIVE", "showToUser" to true))
        // The catalog listens from its first use in the process; an earlier test's clearPersistence
        // ended that listener, so the seeded interest is handed to it here.
        val catalog = com.dornetra.Utils.EventCatalog.TopicRepository
        // Sets TopicRepository's private interests field by reflection to the seeded documents,
        // each given its document id, so the topic step sees them.
        catalog.javaClass.getDeclaredField("interests").apply { isAccessible = true }.set(catalog,
            FirebaseFirestore.getInstance().collection("interestsCommon").get().result.documents.map { document ->
                document.toObject(app.event.InterestModel::class.java)!!.also { it.id = document.id }
            })
        // A GPS fix stamped with the current time; throughSteps() relies on the picker answering
        // with it.
        val here = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 41.3874
            longitude = 2.1686
            time = System.currentTimeMillis()
        }
        val locations = org.robolectric.RuntimeEnvironment.getApplication()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider is enabled before the fix is simulated on it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(here)
        // Follows the launcher intent through the activities it starts and keeps the last, which
        // must be the main activity.
        return AppStart.follow(AppStart.launcherIntent(), null).last() as MainActivity
    }

    /** The social circle and its first topic, then the when step's next button and a plan type option. */
    private fun toPlanType(main: MainActivity, option: Int): SelectHourFragment {
        // The cast fails the test if the add button did not open the create fragment.
        val create = main.supportFragmentManager.findFragmentById(R.id.main_container) as CreateSharyplanFragment
        // Child 1 of the circular list is the social circle; the first chip below is its only
        // seeded topic.
        create.requireView().findViewById<CircularListView>(R.id.circular_list_view).getChildAt(1).performClick()
        AppStart.idle()
        val chips = create.requireView().findViewById<ViewGroup>(R.id.sharyplan_topic_chips)
        chips.getChildAt(0).performClick()
        AppStart.idle()

        val hours = main.supportFragmentManager.findFragmentById(R.id.main_container) as SelectHourFragment
        hours.requireView().findViewById<View>(R.id.next_button).performClick()
        AppStart.idle()
        // option indexes the option views in depth-first order: 0 opens the online link editor, 1
        // leads to the place picker.
        views(hours.requireView(), ImageWithTitleSubtitleView::class.java)[option].getChildAt(0).performClick()
        AppStart.idle()
        return hours
    }

    /** The first two steps: a topic, the default hours in a place; the picker answers with the device's location. */
    private fun throughSteps(main: MainActivity, onHours: (SelectHourFragment) -> Unit = {}): MainActivity {
        onHours(toPlanType(main, 1))
        // The newest request first: the picker.
        val request = shadowOf(main).nextStartedActivityForResult
        // Builds the requested activity from the intent's component with that same intent and runs
        // its lifecycle, so the picker does its own work.
        val picker = Robolectric.buildActivity(Class.forName(request.intent.component!!.className)
            .asSubclass(Activity::class.java), request.intent).setup().get()
        // Up to a hundred tries 20 ms apart for the picker to finish with the device's location.
        for (wait in 1..100) {
            if (picker.isFinishing) break
            Thread.sleep(20)
            AppStart.idle()
        }
        assertTrue(picker.isFinishing)
        // Hands the picker's result code and data back to the main activity, as the system would
        // after a started-for-result activity finishes.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppStart.idle()
        return main
    }

    /** Types the description and presses the last step's button. */
    private fun describe(main: MainActivity, text: String) {
        val info = main.supportFragmentManager.findFragmentById(R.id.main_container) as InfoEventFragment
        info.requireView().findViewById<ViewGroup>(R.id.description_field)
            .let { views(it, EditText::class.java).single() }.setText(text)
        // The plan is only written after this button, which is why the tests poll afterwards.
        info.requireView().findViewById<View>(R.id.next_button).performClick()
        AppStart.idle()
    }

    /**
     * Queries the whole collection and drains the looper before reading the result, so the task
     * has completed.
     */
    private fun events() = FirebaseFirestore.getInstance().collection("events").get()
        .also { AppStart.idle() }.result.documents

    /**
     * Collects matches depth-first, the root before its children and children in index order,
     * which fixes the order that callers index into.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (type.isInstance(root)) found.add(type.cast(root)!!)
        if (root is ViewGroup) (0 until root.childCount).forEach { found.addAll(views(root.getChildAt(it), type)) }
        return found
    }
}
