/*
 * Steps shared by the map tests. They reset the sign-in and Firestore, seed the user, set the
 * device's GPS fix, store uptos through the app's REST client and open the home from the launcher.
 * settle and requests both work on the server's request log. settle polls the log's size while
 * idle runs the main looper. requests drains the log, so each call returns only what arrived since
 * the previous call.
 */
package app.map

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.api.model2.GeoPoint
import app.api.model2.UptoDto
import app.api.search.LocationRepository
import backend.ApiServer
import com.dornetra.Utils.PrefsHelper
import com.dornetra.main.AppStart
import com.dornetra.main.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import es.melnevio.dornetra.R
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps of the map tests: a clean start signed in at a position, the map opened from the launcher, taps on it. */
object MapScreens {

    /**
     * The same address is used to sign in and in the user document, so the two match.
     */
    const val EMAIL = "ana@example.com"

    /** Clean stores, the account signed in with its user document, the guided tour seen; returns its id. */
    fun signedIn(): String {
        // Picasso takes its context from its provider, which the platform starts with the app.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Signing out and clearing persistence first leaves no user or document behind from an
        // earlier test.
        FirebaseAuth.getInstance().signOut()
        FirebaseFirestore.getInstance().clearPersistence()
        AppStart.signIn(EMAIL, "secret123")
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        FirebaseFirestore.getInstance().collection("users").document(uid)
            .set(hashMapOf("name" to "Ana", "email" to EMAIL))
        // Marks the guided tour as seen, so the map opens without it. The tour test clears this
        // flag again.
        PrefsHelper.getPrefs(RuntimeEnvironment.getApplication()).edit().putBoolean("guided_tour", true).commit()
        idle()
        return uid
    }

    /** The device's last known position. */
    fun locatedAt(lat: Double, lng: Double) {
        val app = RuntimeEnvironment.getApplication()
        // Both location permissions are granted before the position is set, so a read of the last
        // fix is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }

    /** An upto stored through the app's own REST client. */
    fun upto(userId: String, lat: Double, lng: Double, status: String = "ACTIVE") {
        // blockingFirst waits for the server's answer, so the upto exists before the map is
        // opened.
        LocationRepository.api.updateUpto(userId, UptoDto(userId, "🙂", status, GeoPoint(lat, lng))).blockingFirst()
    }

    /** Starts from the launcher to the home, whose first section is the map, and waits for the map's requests. */
    fun openMap(): MainActivity {
        // The cast fails unless the chain of activities started from the launcher ends on the
        // home.
        val home = AppStart.follow(AppStart.launcherIntent(), null).last() as MainActivity
        settle()
        return home
    }

    fun map(home: MainActivity): GoogleMap {
        var map: GoogleMap? = null
        // The map is handed over on the main looper, so idle must run before it is read. The !!
        // fails if it never arrived.
        home.findViewById<MapView>(R.id.map_view).getMapAsync { map = it }
        idle()
        return map!!
    }

    /** A finger's tap on the map view at the point. */
    fun tap(home: MainActivity, point: LatLng) {
        // The map's current projection turns the point into pixels, so tapping a marker's position
        // hits that marker.
        val screen = map(home).projection.toScreenLocation(point)
        val view = home.findViewById<View>(R.id.map_view)
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, screen.x.toFloat(), screen.y.toFloat(), 0))
        // The up comes 50 ms after the down, at the same spot, so the pair reads as a tap rather
        // than a press or a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, screen.x.toFloat(), screen.y.toFloat(), 0))
        settle()
    }

    /** Waits until the REST API stand-in is quiet, running the main looper meanwhile. */
    fun settle() {
        // Ends only after five polls in a row find no new request, each poll with 50 ms of sleep.
        // A new request resets the count, so sizes 3, 4, 4, 4, 4, 4, 4 finish at the sixth 4.
        var quietFor = 0
        var seen = ApiServer.requests().size
        while (quietFor < 5) {
            idle()
            // The sleep lets the server and client threads answer between looper runs.
            Thread.sleep(50)
            idle()
            val now = ApiServer.requests().size
            quietFor = if (now == seen) quietFor + 1 else 0
            seen = now
        }
    }

    /** The requests the server received so far, taken from its log. */
    fun requests(): List<String> {
        val taken = ArrayList<String>()
        // drainTo removes what it copies, so the next call starts from an empty log.
        ApiServer.requests().drainTo(taken)
        return taken
    }

    /**
     * Advances the main looper's clock by one second and runs every task due within it.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}
