package app.map

import android.widget.Button
import android.widget.TextView
import app.model.MarkerTag
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import es.melnevio.dornetra.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The map section, opened from the launcher signed in, against the REST API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MapFragmentTest {

    private lateinit var uid: String

    @Before
    fun setUp() {
        uid = MapScreens.signedIn()
        MapScreens.locatedAt(41.3851, 2.1734)
    }

    @Test
    fun cameraOnYourPositionShowsTheClustersAroundAndTheirCount() {
        MapScreens.upto("u1", 41.3860, 2.1740)
        MapScreens.upto("u2", 41.38601, 2.17401)
        MapScreens.upto("u3", 41.3700, 2.1500)
        MapScreens.upto("u4", 41.3862, 2.1742, "INACTIVE")
        MapScreens.upto("u5", 40.4168, -3.7038)
        MapScreens.requests()

        val home = MapScreens.openMap()

        val search = MapScreens.requests().first { it.startsWith("GET /uptos/search-clusters") }
        assertTrue(search, search.contains("lat=41.3851") && search.contains("lng=2.1734") && search.contains("granularity=8"))
        val markers = MapScreens.map(home).markers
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

        assertTrue(MapScreens.requests().any { it.startsWith("GET /uptos/ids-by-cluster/${cluster.title}") })
        assertEquals("People here: u1, u2", home.findViewById<TextView>(R.id.map_cluster_users).text.toString())
    }

    @Test
    fun tapOnTheMapMovesYourUptoThereAndTheButtonHidesIt() {
        MapScreens.upto(uid, 41.3851, 2.1734)
        MapScreens.requests()
        val home = MapScreens.openMap()
        val atStart = MapScreens.requests().filter { it.contains("/uptos/$uid") }
        assertEquals(listOf("GET /uptos/$uid"), atStart)

        MapScreens.tap(home, LatLng(41.40, 2.19))

        val afterTap = MapScreens.requests().filter { it.contains("/uptos/$uid") }
        assertEquals("GET /uptos/$uid", afterTap[0])
        assertTrue(afterTap[1], afterTap[1].startsWith("PATCH /uptos/$uid") && afterTap[1].contains("\"latitude\":41.4"))
        val button = home.findViewById<Button>(R.id.map_upto_button)
        assertEquals("Hide me", button.text.toString())

        button.performClick()
        MapScreens.settle()

        assertTrue(MapScreens.requests().any { it.startsWith("PATCH /uptos/$uid") && it.contains("\"status\":\"INACTIVE\"") })
        assertEquals("Show me", button.text.toString())
    }

    @Test
    fun openingTheMapWritesYourPositionAndShowsYourEmoji() {
        FirebaseFirestore.getInstance().collection("uptos").document(uid)
            .set(hashMapOf("coordinates" to GeoPoint(41.3851, 2.1734), "emoji" to "🎸", "geohash" to "sp3e3"))

        val home = MapScreens.openMap()

        var lastInfo: Map<*, *>? = null
        FirebaseFirestore.getInstance().collection("users").document(uid).get().addOnSuccessListener { lastInfo = it.get("lastInfo") as Map<*, *>? }
        MapScreens.idle()
        assertEquals(GeoPoint(41.3851, 2.1734), lastInfo!!["coordinates"])
        assertEquals("🎸", home.findViewById<TextView>(R.id.map_own_emoji).text.toString())
    }

    @Test
    fun cameraWithoutARegionAsksNothing() {
        val home = MapScreens.openMap()
        val fragment = home.supportFragmentManager.findFragmentById(R.id.main_container) as MapFragment
        MapScreens.requests()

        MapNewBackendPresenter(fragment, MapEventModel(fragment.repository), home).onCameraChanged(null, 13f, LatLng(41.3851, 2.1734))
        MapScreens.settle()

        assertEquals(emptyList<String>(), MapScreens.requests())
    }
}
