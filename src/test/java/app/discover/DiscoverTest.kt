/*
 * These tests cover the Discover section: its search box, searching a city's plans by text, the
 * filter dialog, and joining, opening or sharing a plan from the results. search drives the home's
 * search field into DiscoverWithFilterFragment and returns it. seedBarcelona writes the plans that
 * each test filters in a different way. pickCity changes the results' city through the FedGeocoder
 * shadow, so only tests that declare that shadow call it. Results are read as texts of the
 * rvEvents list, and some checks also read shared preferences, dialogs or started intents.
 */
package app.discover

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.preference.PreferenceManager
import app.discover.filtered.DiscoverWithFilterFragment
import app.event.info.EventDetailFragment
import com.google.android.material.chip.Chip
import org.robolectric.shadows.ShadowDialog
import app.chat.GroupScreens
import app.events.Plans
import app.model.UserRole
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.content.Intent
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import org.robolectric.Shadows.shadowOf
import android.graphics.PixelFormat
import android.location.Address
import android.view.inputmethod.EditorInfo
import app.map.FedGeocoder
import app.map.MapScreens
import app.profile.ProfileScreens
import java.util.Locale

/** Discover: its search box, the results of a search in the city, joining from the results. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class DiscoverTest {

    /** Presses Discover, taps its search box, types the text and presses the search button. */
    private fun search(home: MainActivity, text: String): DiscoverWithFilterFragment {
        // Switches the bottom navigation to Discover before touching its views.
        Plans.section(home, R.id.navigation_discover)
        val root = home.window.decorView
        // Tapping the field on the home component opens the search view. The typed text goes into
        // a second field with the same id inside ivSearch.
        root.findViewById<View>(R.id.search_discover_component).findViewById<View>(R.id.ivSearchField).performClick()
        AppStart.idle()
        val searchView = root.findViewById<View>(R.id.ivSearch)
        searchView.findViewById<EditText>(R.id.ivSearchField).setText(text)
        searchView.findViewById<View>(R.id.ivSearchBtn).performClick()
        AppStart.idle()
        // Lays out the window so the results list binds its rows before the fragment is returned.
        Plans.layout(root)
        // The cast fails the test if the search button did not open the results fragment.
        return home.supportFragmentManager.findFragmentById(R.id.main_container) as DiscoverWithFilterFragment
    }

    /** Taps the results' city, types the city's start in the picker and taps the one it finds. */
    private fun pickCity(home: MainActivity, results: View, city: String) {
        // The shadowed geocoder returns this single address, whatever city is typed. The locality
        // is the name passed in, but the coordinates are fixed.
        FedGeocoder.addresses = listOf(Address(Locale.ENGLISH).apply {
            locality = city; countryCode = "ES"; latitude = 39.4699; longitude = -0.3763
        })
        results.findViewById<View>(R.id.search_city_name).performClick()
        AppStart.idle()
        // Only the first three letters are typed, so the picker's match comes from the geocoder's
        // answer rather than from the full name.
        home.findViewById<EditText>(R.id.location_choice_autocomplete).setText(city.take(3))
        MapScreens.settle()
        val list = home.findViewById<RecyclerView>(R.id.location_choice_recycler)
        // Waits until the picker list has at least one row before tapping it; getChildAt(0) would
        // be null otherwise.
        ProfileScreens.waitFor { list.childCount > 0 }
        list.getChildAt(0).performClick()
        MapScreens.settle()
    }

    private fun seedBarcelona(uid: String = "owner-1") {
        // Jazz night matches "jazz" in the default city. Yoga does not contain the text. Jazz in
        // Madrid is in another city. Jazz that ended is a plan the search must leave out, so each
        // of the four checks one reason for inclusion or exclusion.
        Plans.plan("jazz", "Jazz night", 2, 4, ownerType = UserRole.AGENDA, ownerId = "agenda-1")
        Plans.plan("yoga", "Yoga in the park", 3, 4)
        Plans.plan("madrid", "Jazz in Madrid", 2, 4, city = "Madrid")
        Plans.plan("gone", "Jazz that ended", -5, -3)
    }

    @Test
    fun searchFindsThePlansOfTheCityThatHoldTheText() {
        val home = Plans.home("ada.discover@example.com", "Ada")
        seedBarcelona()

        val results = search(home, "jazz").requireView()

        val texts = Plans.texts(results.findViewById(R.id.rvEvents))
        // The list's texts are the assertion message, so a failure shows what was listed.
        assertTrue(texts.toString(), texts.any { it.contains("Jazz night") })
        assertFalse(texts.any { it.contains("Madrid") || it.contains("Yoga") || it.contains("ended") })
    }

    @Test
    fun noMatchShowsTheEmptyTextWithTheQueryAndTheCity() {
        val home = Plans.home("bea.discover@example.com", "Bea")
        seedBarcelona()

        val results = search(home, "opera").requireView()

        // No plan contains "opera", so the empty frame shows. Its text is built from the query and
        // the city, and with no city picked that city is Barcelona.
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.frEventsEmpty).visibility)
        assertEquals(home.getString(R.string.search_result_empty, "opera", "Barcelona"),
            results.findViewById<TextView>(R.id.tvEventsEmpty).text.toString())
    }

    @Test
    fun theResultsCoverTheHome() {
        val home = Plans.home("gus.discover@example.com", "Gus")
        seedBarcelona()

        val results = search(home, "jazz").requireView()

        // The results' background must be opaque so the home screen under the results does not
        // show through.
        assertEquals(PixelFormat.OPAQUE, results.background?.opacity)
    }

    @Test
    @Config(shadows = [FedGeocoder::class])
    fun aTextAndACityGivenInTheResultsAreTheOnesSearched() {
        val home = Plans.home("hal.discover@example.com", "Hal")
        seedBarcelona()
        val results = search(home, "jazz").requireView()

        val field = results.findViewById<View>(R.id.locationSearchView).findViewById<EditText>(R.id.ivSearchField)
        // IME_ACTION_DONE on the results' own field runs the new search without the search button,
        // which opens the filter instead.
        field.setText("opera")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        pickCity(home, results, "Valencia")

        // Both the new text and the picked city reach the empty text, so the search used both
        // values and not the first search's ones.
        assertEquals(home.getString(R.string.search_result_empty, "opera", "Valencia"),
            results.findViewById<TextView>(R.id.tvEventsEmpty).text.toString())
    }

    @Test
    @Config(shadows = [FedGeocoder::class])
    fun theHomeShowsTheCityPickedInTheResults() {
        val home = Plans.home("ivy.discover@example.com", "Ivy")
        val results = search(home, "jazz").requireView()
        pickCity(home, results, "Valencia")
        // Going back and switching sections away and back checks that the picked city outlives the
        // results screen and reaches the home's search component.
        results.findViewById<View>(R.id.backButton).performClick()
        Plans.section(home, R.id.navigation_my_zone)
        Plans.section(home, R.id.navigation_discover)

        assertEquals("Valencia", home.findViewById<View>(R.id.search_discover_component)
            .findViewById<TextView>(R.id.search_city_name).text.toString())
    }

    @Test
    fun withNoLocationTheNearbyCitiesStayHidden() {
        val home = Plans.home("ned.discover@example.com", "Ned")
        // Writes a discoverDefault city. The abroad flag decides which block of suggestions it
        // belongs to: Girona is not abroad and Paris is.
        fun city(id: String, name: String, country: String, abroad: Boolean, lat: Double, lng: Double) =
            FirebaseFirestore.getInstance().collection("discoverDefault").document(id).set(mapOf("abroad" to abroad,
                "coordinate" to GeoPoint(lat, lng), "country" to country, "name" to hashMapOf("ENG" to name),
                "placeId" to "place-$id", "status" to "ACTIVE"))
        city("girona", "Girona", "ES", false, 41.98, 2.82)
        city("paris", "Paris", "FR", true, 48.85, 2.35)

        Plans.section(home, R.id.navigation_discover)

        val suggestion = home.findViewById<View>(R.id.cities_suggestion)
        // With no device location, the abroad title shows while the nearby block, its title and
        // the divider stay hidden, even though a non-abroad city exists.
        assertEquals(View.VISIBLE, suggestion.findViewById<View>(R.id.abroad_title).visibility)
        assertEquals(View.GONE, suggestion.findViewById<View>(R.id.nearby_city_block).visibility)
        assertEquals(View.GONE, suggestion.findViewById<View>(R.id.nearby_title).visibility)
        assertEquals(View.GONE, suggestion.findViewById<View>(R.id.divider).visibility)
    }

    @Test
    fun joinFromTheResultsAddsTheUserAndAJoinMessage() {
        val home = Plans.home("cai.discover@example.com", "Cai")
        val uid = Plans.uid()
        seedBarcelona()

        val results = search(home, "yoga").requireView()
        val list = results.findViewById<RecyclerView>(R.id.rvEvents)
        Plans.rowWith(list, "Yoga in the park")
        // Only Yoga in the park matches "yoga", so the first join button in the list belongs to
        // its row.
        list.findViewById<View>(R.id.join_button).performClick()
        AppStart.idle()

        assertTrue((Plans.document("events", "yoga")!!["users"] as List<*>).contains(uid))
        // Joining both adds the user to the plan and posts a JOIN message owned by the user.
        assertTrue(Plans.messages("yoga").any { it["notifType"] == "JOIN" && it["ownerId"] == uid })
    }

    @Test
    fun filterDialogSavesItsChoiceAndRefreshesTheResults() {
        val home = Plans.home("dan.discover@example.com", "Dan")
        seedBarcelona()
        // A touristic plan that also matches "jazz", so the filter change has a result that shows
        // up in the list.
        Plans.plan("walk", "Jazz walk for visitors", 4, 5, extra = mapOf("touristic" to true))
        val results = search(home, "jazz").requireView()
        assertTrue(Plans.texts(results.findViewById(R.id.rvEvents)).any { it.contains("Jazz night") })

        // On the results screen the search button opens the filter dialog.
        results.findViewById<View>(R.id.locationSearchView).findViewById<View>(R.id.ivSearchBtn).performClick()
        AppStart.idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Clicking the tourist chip and then the local chip leaves tourist on and local off, as
        // the saved preferences show below.
        dialog.findViewById<Chip>(R.id.travel_chip_tourist).performClick()
        dialog.findViewById<Chip>(R.id.travel_chip_local).performClick()
        dialog.findViewById<View>(R.id.discover_filter_search_button).performClick()
        AppStart.idle()

        val prefs = PreferenceManager.getDefaultSharedPreferences(home)
        assertTrue(prefs.getBoolean("show_tourist_status_travel_activated", false))
        // The default of true makes this check fail unless false was actually saved for the local
        // key.
        assertFalse(prefs.getBoolean("show_tourist_status_local_activated", true))
        val texts = Plans.texts(results.findViewById(R.id.rvEvents))
        assertTrue(texts.toString(), texts.any { it.contains("Jazz walk for visitors") })
        // After the refresh only touristic plans remain, so Jazz night, which has no touristic
        // flag, is gone.
        assertFalse(texts.any { it.contains("Jazz night") })
    }

    @Test
    fun aPlanTypeChosenInTheFilterUnchecksAllAndMarksTheSearch() {
        val home = Plans.home("fay.discover@example.com", "Fay")
        seedBarcelona()
        val results = search(home, "jazz").requireView()
        val searchView = results.findViewById<View>(R.id.locationSearchView)
        searchView.findViewById<View>(R.id.ivSearchBtn).performClick()
        AppStart.idle()
        val dialog = ShadowDialog.getLatestDialog()
        val types = dialog.findViewById<View>(R.id.discover_filter_event_type_chip_group)
        // Picking a specific plan type unchecks the "type_all" chip at once, before the dialog is
        // confirmed.
        types.findViewWithTag<Chip>("type_custom").performClick()
        assertFalse(types.findViewWithTag<Chip>("type_all").isChecked)

        dialog.findViewById<View>(R.id.discover_filter_search_button).performClick()
        AppStart.idle()
        // After confirming, the indicator next to the search field marks that a filter is active.
        assertEquals(View.VISIBLE, searchView.findViewById<View>(R.id.search_active_indicator).visibility)
    }

    @Test
    fun resultOpensThePlanDetail() {
        val home = Plans.home("eli.discover@example.com", "Eli")
        seedBarcelona()
        val list = search(home, "yoga").requireView().findViewById<RecyclerView>(R.id.rvEvents)
        Plans.rowWith(list, "Yoga in the park")

        // The list holds only the yoga row, so the first event_container is that row's.
        list.findViewById<View>(R.id.event_container).performClick()
        AppStart.idle()

        val detail = home.supportFragmentManager.findFragmentById(R.id.main_container) as EventDetailFragment
        // The detail title is the plan's emoji, a space, then its title.
        assertEquals("🎸 Yoga in the park", detail.requireView().findViewById<TextView>(R.id.events_info_title).text.toString())
    }

    @Test
    fun shareFromTheResultsSendsThePlansLinkOrPostsItToAGroup() {
        val home = Plans.home("fay.discover@example.com", "Fay")
        val uid = Plans.uid()
        seedBarcelona()
        FirebaseFirestore.getInstance().collection("groups").document("g").set(mapOf("name" to "Hikers", "emoji" to "🌲",
            "ownerId" to uid, "status" to "ACTIVE", "type" to "GENERAL", "users" to listOf(uid), "invitations" to listOf<String>()))
        // The results' cards carry their share button in the new design, which this flag turns on.
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("activateNewDiscoverDesign", true).apply()
        val list = search(home, "yoga").requireView().findViewById<RecyclerView>(R.id.rvEvents)
        Plans.rowWith(list, "Yoga in the park")

        list.findViewById<View>(R.id.share_zone).performClick()
        AppStart.idle()
        // more_zone in the share dialog hands the plan's link to a send intent. The text must
        // start with the invitation phrase followed by a link.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.more_zone).performClick()
        AppStart.idle()
        val sent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Join my plan on Dornetra: http"))

        list.findViewById<View>(R.id.share_zone).performClick()
        AppStart.idle()
        // The second share picks the Hikers group instead. This posts an EVENT message into that
        // group whose media points to the yoga plan.
        GroupScreens.click(GroupScreens.row(ShadowDialog.getLatestDialog().findViewById(R.id.groups_recycler), "Hikers"))
        val posted = Plans.messages("g", "groups")
        assertTrue(posted.toString(), posted.any { it["type"] == "EVENT" && (it["media"] as Map<*, *>)["eventId"] == "yoga" })
    }
}
