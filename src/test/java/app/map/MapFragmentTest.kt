/*
 * Drives the map screen through Robolectric after a sign-in and a fixed device position. It checks
 * the HTTP requests the screen logs, the markers on its map, its views and the Firestore documents
 * it writes. Each test seeds uptos, plans, groups or special editions through helper objects and
 * opens the map with MapScreens.openMap. It then taps markers or views and pumps the main looper
 * with settle or idle before reading results. inviteTheClusterAt and planCard bundle the steps
 * shared by the invitation tests and the plan-card tests.
 */
package app.map

import android.widget.Button
import android.widget.TextView
import android.view.View
import app.editions.MapFilterDialog
import android.app.Activity
import android.content.Intent
import android.location.Address
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.location.choice.LocationChoiceFragment
import app.chat.GroupScreens
import app.editions.ShareBottomSheet
import app.event.info.EventDetailFragment
import app.events.Plans
import app.model.UserRole
import app.model.MarkerTag
import app.profile.ProfileFragment
import app.profile.ProfileScreens
import app.userlist.UserListFragment
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.dornetra.Utils.PrefsHelper
import com.dornetra.customViews.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.Timestamp
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Date
import java.util.Locale

/** The map section, opened from the launcher signed in, against the REST API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MapFragmentTest {

    /**
     * Id of the signed-in user, set before each test; tests use it in request paths such as
     * /uptos/$uid and as the Firestore document id under users.
     */
    private lateinit var uid: String

    /**
     * Runs before every test, so each one starts signed in and located at 41.3851, 2.1734 unless
     * it relocates itself.
     */
    @Before
    fun setUp() {
        uid = MapScreens.signedIn()
        // Later assertions depend on this exact position: the cluster search must carry
        // lat=41.3851 and lng=2.1734, and opening the map must write this GeoPoint into lastInfo.
        MapScreens.locatedAt(41.3851, 2.1734)
    }

    @Test
    fun cameraOnYourPositionShowsTheClustersAroundAndTheirCount() {
        // u1 and u2 are only 0.00001 degrees apart, and the test expects them to share the marker
        // with snippet 2.
        MapScreens.upto("u1", 41.3860, 2.1740)
        MapScreens.upto("u2", 41.38601, 2.17401)
        // u3 is expected to get its own marker with snippet 1. u4 is INACTIVE and u5 is far from
        // the camera, and the assertions below leave both of them out.
        MapScreens.upto("u3", 41.3700, 2.1500)
        MapScreens.upto("u4", 41.3862, 2.1742, "INACTIVE")
        MapScreens.upto("u5", 40.4168, -3.7038)
        // The result is discarded. In this file a call to requests() right before an action lets
        // the next call see only the requests that action makes, as
        // cameraWithoutARegionAsksNothing also shows.
        MapScreens.requests()

        val home = MapScreens.openMap()

        val search = MapScreens.requests().first { it.startsWith("GET /uptos/search-clusters") }
        // The search query must be built from setUp's position and ask for granularity 8; the
        // whole request line is the failure message.
        assertTrue(search, search.contains("lat=41.3851") && search.contains("lng=2.1734") && search.contains("granularity=8"))
        val markers = MapScreens.map(home).markers
        // Snippets hold each marker's head count. They are sorted so marker order does not matter,
        // and 1 + 2 gives the 3 people in the counter text below.
        assertEquals(listOf(1, 2), markers.map { it.snippet!!.toInt() }.sorted())
        assertEquals(MarkerTag.CLUSTER_UPFOR, markers.first { it.snippet == "2" }.tag)
        assertEquals("3 people around", home.findViewById<TextView>(R.id.map_point_count).text.toString())
    }

    @Test
    fun tapOnAClusterShowsItsUsers() {
        MapScreens.upto("u1", 41.3860, 2.1740)
        MapScreens.upto("u2", 41.38601, 2.17401)
        val home = MapScreens.openMap()
        val cluster = MapScreens.map(home).markers.first()

        MapScreens.tap(home, cluster.position)

        // The marker's title is expected in the path of the request that lists a cluster's user
        // ids.
        assertTrue(MapScreens.requests().any { it.startsWith("GET /uptos/ids-by-cluster/${cluster.title}") })
        // The two people of the tapped cluster show up as the count in the invitation text.
        assertTrue(AppStart.texts(home).contains("Invite 2 people"))
    }

    @Test
    fun tapOnTheMapMovesYourUptoThereAndTheButtonHidesIt() {
        // Places the user's own upto at the setUp position, so the screen has one to move.
        MapScreens.upto(uid, 41.3851, 2.1734)
        MapScreens.requests()
        val home = MapScreens.openMap()
        // Opening the map should only read the user's upto; a write at this point would make this
        // list longer than one.
        val atStart = MapScreens.requests().filter { it.contains("/uptos/$uid") }
        assertEquals(listOf("GET /uptos/$uid"), atStart)

        // A tap on empty map, away from any marker, is expected to move the upto to the tapped
        // point.
        MapScreens.tap(home, LatLng(41.40, 2.19))

        val afterTap = MapScreens.requests().filter { it.contains("/uptos/$uid") }
        assertEquals("GET /uptos/$uid", afterTap[0])
        // 41.40 is serialized as 41.4, so the PATCH body is matched on that text.
        assertTrue(afterTap[1], afterTap[1].startsWith("PATCH /uptos/$uid") && afterTap[1].contains("\"latitude\":41.4"))
        val button = home.findViewById<Button>(R.id.map_upto_button)
        assertEquals("Hide me", button.text.toString())

        button.performClick()
        MapScreens.settle()

        // Hiding is expected as a PATCH that sets the status to INACTIVE, after which the button
        // offers to show the upto again.
        assertTrue(MapScreens.requests().any { it.startsWith("PATCH /uptos/$uid") && it.contains("\"status\":\"INACTIVE\"") })
        assertEquals("Show me", button.text.toString())
    }

    /** Taps a cluster of two, then its invitation's buttons, with the steps given before the send; returns the events written. */
    private fun inviteTheClusterAt(lat: Double, lng: Double, beforeSend: (MainActivity) -> Unit = {}): List<com.google.firebase.firestore.DocumentSnapshot> {
        // Relocating the user to the cluster's point makes the later city lookup use these
        // coordinates, which the Barcelona test checks as lat=41.386.
        MapScreens.locatedAt(lat, lng)
        MapScreens.upto("u1", lat, lng)
        // The 0.00001-degree offset keeps u2 in u1's cluster, so the first marker tapped is the
        // cluster of two.
        MapScreens.upto("u2", lat + 0.00001, lng + 0.00001)
        val home = MapScreens.openMap()
        MapScreens.tap(home, MapScreens.map(home).markers.first().position)
        home.findViewById<View>(R.id.invitation_step1_button).performClick()
        // Runs between the two invitation steps so that a test can change the place, the hours or
        // the description, or just capture the activity, before the send.
        beforeSend(home)
        home.findViewById<View>(R.id.invitation_step2_button).performClick()
        MapScreens.settle()
        // The Firestore read completes asynchronously. events stays empty until idle() runs the
        // success listener, so reading it before idle() would always give an empty list.
        var events = emptyList<com.google.firebase.firestore.DocumentSnapshot>()
        FirebaseFirestore.getInstance().collection("events").get().addOnSuccessListener { events = it.documents }
        MapScreens.idle()
        return events
    }

    @Test
    fun theInvitationOfAClusterWritesAnInvitationPlanAndSendsIt() {
        val events = inviteTheClusterAt(41.3860, 2.1740)

        val requests = MapScreens.requests()
        // The city is looked up from the cluster's position, and the query is matched on its
        // leading digits only.
        assertTrue(requests.any { it.startsWith("GET /geo/cities?lat=41.386") })
        val event = events.single()
        assertEquals("INVITATION", event.getString("status"))
        assertEquals("Barcelona", event.getString("place.city"))
        // The server is expected to keep the invitation under the same id as the Firestore event,
        // recording the sender's uid.
        assertEquals(uid, backend.ApiServer.invitation(event.id)!!.get("userFirebaseId").asString)
    }

    @Test
    fun aSecondInvitationWaitsHalfAnHour() {
        lateinit var home: MainActivity
        // The lambda only captures the activity, so the first invitation is sent unchanged and
        // home can be reused afterwards.
        inviteTheClusterAt(41.3860, 2.1740) { home = it }

        MapScreens.tap(home, MapScreens.map(home).markers.first().position)
        home.findViewById<View>(R.id.invitation_step1_button).performClick()
        home.findViewById<View>(R.id.invitation_step2_button).performClick()
        // Advances the main looper by 500 ms so the message posted by the second send can appear;
        // a plain idle would not move the clock.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))

        assertTrue(AppStart.texts(home).contains("You can send another invitation in 30 min"))
    }

    @Test
    fun theInvitationGoesToThePlacePicked() {
        var picked = ""
        // Relocates the user before picking, so the place chosen can be told apart from the
        // cluster's own 41.386.
        val events = inviteTheClusterAt(41.3860, 2.1740) { home ->
            MapScreens.locatedAt(41.3900, 2.1800)
            (home.findViewById<View>(R.id.invitation_step2_where) as android.view.ViewGroup).getChildAt(0).performClick()
            // The where row starts its picker for a result; the test builds that activity from the
            // intent's class name, because it is started by name only.
            val request = shadowOf(home).nextStartedActivityForResult
            val picker = Robolectric.buildActivity(Class.forName(request.intent.component!!.className)
                .asSubclass(Activity::class.java), request.intent).setup().get()
            // Pumps the looper until the picker finishes itself, so its result intent is set
            // before it is read.
            while (!picker.isFinishing) MapScreens.idle()
            picked = shadowOf(picker).resultIntent.getStringExtra("place.name")!!
            // Hands the picker's result back to the invitation, as the system would after the
            // picker closes.
            shadowOf(home).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
            MapScreens.idle()
        }

        assertEquals(picked, events.single().getString("place.name"))
        // 41.39 is the position set at the start of the lambda, so the event's coordinates come
        // from the pick and not from the cluster.
        assertEquals(41.39, events.single().getGeoPoint("place.coordinates")!!.latitude, 1e-9)
    }

    @Test
    fun theInvitationKeepsTheHoursChosen() {
        val events = inviteTheClusterAt(41.3860, 2.1740) { home ->
            GroupScreens.tap(home.findViewById(R.id.invitation_step2_when))
            GroupScreens.click(home.findViewById<View>(R.id.map_tour_container).findViewById(R.id.next_button))
        }

        val event = events.single()
        // Adding 1000 ms lets a dateTo one second short of the hour count as whole; for example 5
        // h 59 min 59 s plus 1 s gives 6.0 hours.
        val hours = (event.getDate("dateTo")!!.time + 1000 - event.getDate("dateFrom")!!.time) / 3_600_000.0
        assertEquals(6.0, hours, 0.5)
    }

    @Test
    fun theInvitationsStepsCloseBackToTheMap() {
        MapScreens.upto("u1", 41.3860, 2.1740)
        MapScreens.upto("u2", 41.38601, 2.17401)
        val home = MapScreens.openMap()
        MapScreens.tap(home, MapScreens.map(home).markers.first().position)
        // The invitation is not expected to show the ids of the people in the cluster.
        assertTrue(AppStart.texts(home).none { it.contains("u1") })
        home.findViewById<View>(R.id.invitation_step1_button).performClick()
        val steps = home.findViewById<android.view.ViewGroup>(R.id.map_tour_container)

        GroupScreens.tap(home.findViewById(R.id.invitation_step2_description))
        // Sets the text on the field directly instead of typing it, then confirms it with next.
        steps.findViewById<com.dornetra.customViews.TextViewWithBorder>(R.id.description_field).descriptionText = "Tapas"
        GroupScreens.click(steps.findViewById(R.id.next_button))
        // Each step is added to the tour container, so a child count of zero means the step closed
        // back to the map.
        assertEquals(0, steps.childCount)
        assertTrue(AppStart.texts(home).contains("Tapas"))

        GroupScreens.tap(home.findViewById(R.id.invitation_step2_when))
        // The hours step's back button must also empty the container, without saving anything.
        GroupScreens.click(steps.findViewById(R.id.frg_select_hour_back_button))
        assertEquals(0, steps.childCount)
    }

    @Test
    fun theInvitationsPeopleOpenTheirList() {
        // Gives u1 and u2 display names, so the list can be checked by name and not by id.
        Plans.user("u1", "Joan")
        Plans.user("u2", "Laia")
        MapScreens.upto("u1", 41.3860, 2.1740)
        MapScreens.upto("u2", 41.38601, 2.17401)
        val home = MapScreens.openMap()
        MapScreens.tap(home, MapScreens.map(home).markers.first().position)

        GroupScreens.click(home.findViewById(R.id.invitation_step1_invite))

        // Exactly one user list must be open after the tap on the people row.
        val list = GroupScreens.all(home).filterIsInstance<UserListFragment>().single()
        assertTrue(GroupScreens.texts(list.requireView()).containsAll(listOf("Joan", "Laia")))
    }

    @Test
    fun anInvitationWithNoCityAnswerWritesNoPlan() {
        // At 30.0, -40.0 the city lookup is still asked, but the test expects no answer, and with
        // none no event may be written.
        val events = inviteTheClusterAt(30.0, -40.0)

        assertTrue(MapScreens.requests().any { it.startsWith("GET /geo/cities") })
        assertEquals(emptyList<Any>(), events)
    }

    @Test
    fun openingTheMapWritesYourPositionAndShowsYourEmoji() {
        // Seeds the user's own upto with an emoji, which the map is expected to show in its
        // own-emoji view.
        FirebaseFirestore.getInstance().collection("uptos").document(uid)
            .set(hashMapOf("coordinates" to GeoPoint(41.3851, 2.1734), "emoji" to "🎸", "geohash" to "sp3e3"))

        val home = MapScreens.openMap()

        var lastInfo: Map<*, *>? = null
        FirebaseFirestore.getInstance().collection("users").document(uid).get().addOnSuccessListener { lastInfo = it.get("lastInfo") as Map<*, *>? }
        MapScreens.idle()
        // The position from setUp is expected in the user's lastInfo after the map opens.
        assertEquals(GeoPoint(41.3851, 2.1734), lastInfo!!["coordinates"])
        assertEquals("🎸", home.findViewById<TextView>(R.id.map_own_emoji).text.toString())
    }

    @Test
    fun cameraWithoutARegionAsksNothing() {
        val home = MapScreens.openMap()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.main_container) as MapFragment
        // Clears the requests made while opening, so the assertion below sees only what
        // onCameraChanged sends.
        MapScreens.requests()

        // Builds a presenter on the fragment's own repository and feeds it a camera change with no
        // region (null), zoom 13 and the setUp position.
        MapNewBackendPresenter(fragment, MapEventModel(fragment.repository), home).onCameraChanged(null, 13f, LatLng(41.3851, 2.1734))
        MapScreens.settle()

        assertEquals(emptyList<String>(), MapScreens.requests())
    }

    /** An active special edition, "fest", from yesterday to the day after tomorrow. */
    private fun festival() {
        // 86,400,000 ms is one day; the edition runs from now minus one day to now plus two days
        // and has been visible since yesterday.
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        FirebaseFirestore.getInstance().collection("specialEditions").document("fest").set(hashMapOf(
            "status" to "ACTIVE", "tag" to "fest", "emoji" to "🎉", "name" to hashMapOf("ENG" to "Festival"),
            "dateFrom" to Timestamp(Date(now - day)), "dateTo" to Timestamp(Date(now + 2 * day)), "dateVisible" to Timestamp(Date(now - day))))
    }

    @Test
    fun filterShowsTheSpecialEditionsAndKeepsTheTravelChoice() {
        festival()
        val home = MapScreens.openMap()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.main_container) as MapFragment

        home.findViewById<Button>(R.id.map_filter_button).performClick()
        MapScreens.idle()
        val dialog = ShadowDialog.getLatestDialog() as MapFilterDialog
        val editions = dialog.findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group)
        // Each edition chip is tagged with the edition's tag, and its text starts with the
        // edition's emoji.
        assertTrue(editions.findViewWithTag<Chip>("fest").text.startsWith("🎉"))
        dialog.findViewById<Chip>(R.id.travel_chip_tourist).performClick()
        dialog.findViewById<View>(R.id.map_filter_save_button).performClick()
        MapScreens.idle()

        // Saving the dialog must store the tourist travel choice in the fragment's preferences
        // under this key.
        assertTrue(fragment.prefs.getBoolean("show_tourist_status_travel_activated", false))
        home.findViewById<Button>(R.id.map_filter_button).performClick()
        MapScreens.idle()
        // A newly opened dialog must read that stored choice back and show the tourist chip as
        // checked.
        assertTrue((ShadowDialog.getLatestDialog() as MapFilterDialog).findViewById<Chip>(R.id.travel_chip_tourist).isChecked)
    }

    @Test
    fun theFiltersSpecialEditionShowsOnlyItsPlans() {
        festival()
        // Only the concert carries tagSE "fest"; both plans run over the same hours, so both show
        // before filtering.
        Plans.plan("concert", "Concert", 0, 2, extra = mapOf("tagSE" to "fest"))
        Plans.plan("picnic", "Picnic", 0, 2)
        val home = MapScreens.openMap()
        assertEquals(2, MapScreens.map(home).markers.count { it.tag == MarkerTag.EVENT })

        home.findViewById<Button>(R.id.map_filter_button).performClick()
        MapScreens.idle()
        val dialog = ShadowDialog.getLatestDialog() as MapFilterDialog
        dialog.findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).findViewWithTag<Chip>("fest").performClick()
        dialog.findViewById<View>(R.id.map_filter_save_button).performClick()
        MapScreens.settle()

        // Opens the card of the remaining plan marker; the Concert row is then looked up by its
        // title in that card.
        val cards = planCard(home).findViewById<RecyclerView>(R.id.events_recycler)
        assertEquals(1, MapScreens.map(home).markers.count { it.tag == MarkerTag.EVENT })
        GroupScreens.row(cards, "Concert")
    }

    @Test
    fun guidedTourOnTheFirstOpeningEndsWithYourUptoHidden() {
        // commit writes the flag synchronously, so the map sees the tour as not yet done when it
        // opens.
        PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("guided_tour", false).commit()
        val home = MapScreens.openMap()
        val tour = home.findViewById<View>(R.id.map_tour_container)
        assertEquals(View.VISIBLE, tour.findViewById<View>(R.id.step_event).visibility)

        tour.findViewById<View>(R.id.button_skip).performClick()
        // Chooses the social-mode option and then presses the step's button, which is expected to
        // hide the user's upto.
        tour.findViewById<View>(R.id.onboard_upto_social_mode).performClick()
        tour.findViewById<MaterialButton>(R.id.onboard_upto_button).findViewById<View>(R.id.button_material_layout).performClick()
        MapScreens.settle()

        assertTrue(MapScreens.requests().any { it.startsWith("PATCH /uptos/$uid") && it.contains("\"status\":\"INACTIVE\"") })
        var lastInfo: Map<*, *>? = null
        FirebaseFirestore.getInstance().collection("users").document(uid).get().addOnSuccessListener { lastInfo = it.get("lastInfo") as Map<*, *>? }
        MapScreens.idle()
        // The tour is expected to record socialMode false in lastInfo, alongside the PATCH to
        // INACTIVE.
        assertEquals(false, lastInfo!!["socialMode"])
        assertEquals(0, (tour as android.view.ViewGroup).childCount)
        // The tour must set its flag to true when done, so the next opening skips it.
        assertTrue(PrefsHelper.getPrefs(home).getBoolean("guided_tour", false))
    }

    @Test
    @Config(shadows = [FedGeocoder::class])
    fun choosingALocationSavesThePredictionsPlace() {
        val barcelona = Address(Locale.ENGLISH).apply {
            locality = "Barcelona"
            countryName = "Spain"
            latitude = 41.3851
            longitude = 2.1734
        }
        // The geocoder shadow answers with this one address, so a single Barcelona row is
        // expected.
        FedGeocoder.addresses = listOf(barcelona)
        val home = MapScreens.openMap()
        ProfileScreens.openOwnProfile(home)
        ProfileScreens.click(home, R.id.profile_new_user_location)
        MapScreens.idle()

        home.findViewById<EditText>(R.id.location_choice_autocomplete).setText("Bar")
        MapScreens.settle()
        val list = home.findViewById<RecyclerView>(R.id.location_choice_recycler)
        // Waits until the list has rows, since suggestions arrive after the typed text has been
        // handled.
        ProfileScreens.waitFor { list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals("Barcelona", row.findViewById<TextView>(android.R.id.text1).text.toString())
        row.performClick()
        MapScreens.settle()

        var placeId: String? = null
        FirebaseFirestore.getInstance().collection("users").document(uid).get().addOnSuccessListener { placeId = it.getString("placeId") }
        MapScreens.idle()
        // The saved place id starts with geo: followed by the chosen address's latitude and
        // longitude.
        assertTrue(placeId!!, placeId!!.startsWith("geo:41.3851,2.1734"))
        // Choosing a row must close the location chooser.
        assertTrue(home.supportFragmentManager.fragments.none { it is LocationChoiceFragment })
    }

    /** The card of the plans under the first plan marker, after the camera has come to the zoom given. */
    private fun planCard(home: MainActivity, zoom: Float = 13f): View {
        val map = MapScreens.map(home)
        // Moves the camera to its current target at the zoom given and settles, so the markers are
        // rebuilt for that zoom before one is tapped.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.cameraPosition.target, zoom))
        MapScreens.settle()
        // Taps the first marker of a single plan or a group of plans, whichever that zoom
        // produced.
        MapScreens.tap(home, map.markers.first { it.tag == MarkerTag.EVENT || it.tag == MarkerTag.CLUSTER_EVENT }.position)
        return home.findViewById(R.id.map_multicard)
    }

    @Test
    fun aPlanOfTheDayShowsAsAMarkerWhoseCardJoinsYouToIt() {
        Plans.plan("picnic", "Picnic", 0, 2)
        // Later is set 30 to 32 apart from Picnic's 0 to 2, and only Picnic is expected to get a
        // marker.
        Plans.plan("later", "Later", 30, 32)
        val home = MapScreens.openMap()
        assertEquals(1, MapScreens.map(home).markers.count { it.tag == MarkerTag.EVENT })

        val cards = planCard(home).findViewById<RecyclerView>(R.id.events_recycler)
        GroupScreens.click(GroupScreens.row(cards, "Picnic").findViewById(R.id.save))

        // Joining appends the user after the plan's owner, owner-1, in the event's users list.
        assertEquals(listOf("owner-1", uid), Plans.document("events", "picnic")!!["users"])
    }

    @Test
    fun aPlanCardOpensThePlan() {
        Plans.plan("picnic", "Picnic", 0, 2)
        val home = MapScreens.openMap()

        val cards = planCard(home).findViewById<RecyclerView>(R.id.events_recycler)
        GroupScreens.click(GroupScreens.row(cards, "Picnic"))

        assertTrue(GroupScreens.all(home).any { it is EventDetailFragment && it.isAdded })
    }

    @Test
    fun aClusterOfPlansShowsTheirCardsAndOneIsSharedToAGroup() {
        Plans.user(uid, "Ana")
        // Five plans at the same place and hours, which the card at zoom 10 is expected to list
        // together.
        for (i in 1..5) Plans.plan("p$i", "Plan $i", 0, 2)
        // A group owned by the user with the user as its only member, so it is offered in the
        // share sheet.
        FirebaseFirestore.getInstance().collection("groups").document("g").set(hashMapOf("name" to "Hikers",
            "emoji" to "🌲", "ownerId" to uid, "status" to "ACTIVE", "type" to "GENERAL", "users" to listOf(uid)))
        val home = MapScreens.openMap()

        val cards = planCard(home, 10f).findViewById<RecyclerView>(R.id.events_recycler)
        assertEquals(5, cards.adapter!!.itemCount)
        GroupScreens.click(GroupScreens.row(cards, "Plan 3").findViewById(R.id.share_zone))
        val sheet = GroupScreens.all(home).filterIsInstance<ShareBottomSheet>().single()
        GroupScreens.click(GroupScreens.row(sheet.requireView().findViewById(R.id.groups_recycler), "Hikers"))

        val messages = Plans.messages("g", "groups")
        // Sharing to a group is expected to write a text message and an event message.
        assertEquals(setOf("TEXT", "EVENT"), messages.map { it["type"] }.toSet())
        // The event message's media must point at the shared plan, p3.
        assertEquals("p3", messages.single { it["type"] == "EVENT" }["media"].let { (it as Map<*, *>)["eventId"] })
        // The sheet must close once a group is chosen.
        assertTrue(!sheet.isAdded)
    }

    @Test
    fun aCardsShareSendsThePlansLinkThroughTheSystem() {
        // Grants the storage permission up front, so sharing does not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Plans.plan("picnic", "Picnic", 0, 2)
        val home = MapScreens.openMap()

        val cards = planCard(home).findViewById<RecyclerView>(R.id.events_recycler)
        GroupScreens.click(GroupScreens.row(cards, "Picnic").findViewById(R.id.share_zone))
        val sheet = GroupScreens.all(home).filterIsInstance<ShareBottomSheet>().single()
        GroupScreens.click(sheet.requireView().findViewById(R.id.more_zone))
        MapScreens.settle()

        val sent = shadowOf(home).nextStartedActivity
        // The more option is expected to start a system share whose text carries an http link; the
        // intent itself is the failure message.
        assertTrue(sent.toString(), sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http"))
        assertTrue(!sheet.isAdded)
    }

    @Test
    fun theCardOfAUsersPlanOpensItsOwnersProfile() {
        // Names the owner that Plans.plan uses by default, since the card is expected to show the
        // owner's name as its title.
        Plans.user("owner-1", "Marta")
        Plans.plan("picnic", "Picnic", 0, 2)
        val home = MapScreens.openMap()

        val card = planCard(home)
        assertEquals("Marta", card.findViewById<TextView>(R.id.title_text).text.toString())
        GroupScreens.click(card.findViewById(R.id.card_click_area))

        assertTrue(GroupScreens.all(home).any { it is ProfileFragment && it.isAdded })
    }

    @Test
    fun theCardOfAVenuesPlanOpensTheVenuesPage() {
        // A plan whose owner has a venue role and whose thirdParty data names a provider and a
        // venue id.
        Plans.plan("museum", "Museum visit", 0, 2, ownerType = UserRole.IDEA_BARCELONA_VENUE, ownerId = "tiqets",
            extra = mapOf("thirdParty" to mapOf("provider" to "tiqets", "tiqets_venueId" to "venue-9")))
        val home = MapScreens.openMap()

        GroupScreens.click(planCard(home).findViewById(R.id.card_click_area))

        // Tapping the card of such a plan is expected to open the business page instead of a
        // user's profile.
        assertTrue(GroupScreens.all(home).any { it is app.chat.view.BusinessEventFragment && it.isAdded })
    }
}
