/*
 * Turns map gestures and location changes into requests on the CalendarListener model and routes
 * the model's answers to the CalendarView. Camera moves become cluster searches. Their radius
 * comes from the visible region and their granularity from the zoom level. The presenter caches
 * the user's UpForUser from the latest model answer and edits it before sending it back.
 * Deactivation and moves to a new location therefore act on what the server last returned.
 */
package app.map

import android.content.Context
import android.location.Location
import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.api.model2.SearchWithinDto
import meetup.model.Status
import app.model.UpFor
import app.model.UpForUser
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.VisibleRegion

class MapNewBackendPresenter(private val view: CalendarView, private val model: CalendarListener, private val context: Context) : BasePresenter(view) {

    /**
     * Read once at construction; an empty string when no user is signed in.
     */
    private val currentUserId: String = FirestoreRepository.currentUserId ?: ""

    /**
     * Last known state from the model, set in onUpForUpdated and onUpForLocationUpdated;
     * deactivateUpFor does nothing until one of them has run.
     */
    private var upForUser: UpForUser? = null

    /**
     * Written by the model during searchClusters as the sum of the cluster counts.
     */
    private var pointCount: Int = 0

    fun onCameraChanged(region: VisibleRegion?, zoom: Float, center: LatLng) {
        region?.let {


            var newGranularity = calculateGranularityFromZoom(zoom)
            view.showTitle("Zoom:"+ zoom+"\nGran:"+newGranularity)

            val locationA = Location("loc1")
            locationA.latitude = center.latitude
            locationA.longitude = center.longitude

            val locationB = Location("loc2")
            locationB.latitude = region.farLeft.latitude
            locationB.longitude = region.farLeft.longitude

            // Metres from the centre to the far-left corner, used as the search radius. Anything
            // under 150 is raised to 150, so 80 m becomes 150.
            var distance = locationA.distanceTo(locationB).toDouble()

            if (distance < 150) {
                distance = 150.0
            }
            model.searchClusters(this,currentUserId,center.latitude,center.longitude,distance,newGranularity)
        }
    }

    fun onMapClick(lat: Double, lng: Double) {
        // A point at exactly (0, 0) loads the user's state without moving it; any other point
        // moves the state to the tap.
        if (lat == 0.0 && lng == 0.0) {
            model.loadUpFor(this, currentUserId)
        } else {
            val tapLocation = LatLng(lat, lng)
            model.loadUpForAtLocation(this, currentUserId, tapLocation)
        }
    }

    fun onClusterClicked(clusterId: String, zoom: Float) {
        model.loadClusterUsers(this,clusterId,calculateGranularityFromZoom(zoom))
    }


    override fun getView(): CalendarView {
        return view
    }

    fun getPointCount(): Int {
        return pointCount
    }

    fun setPointCount(points: Int) {
        this.pointCount = points
    }

    fun deactivateUpFor() {
        this.upForUser?.let {
            it.status = Status.INACTIVE
            model.updateUpFor(this,it)
        }
    }

    fun onUpForUpdated(upForUser: UpForUser) {
        this.upForUser = upForUser

        if (upForUser.status == Status.INACTIVE) {
            view.showUptoInactive(upForUser)
        } else if (upForUser.status == Status.ACTIVE) {
            view.showUptoActive(upForUser)
        }
    }


    fun showUsers(usersIds: List<String>) {
        view.showClusterUsers(usersIds)
    }

    fun onUpForLocationUpdated(upForUser: UpForUser, latLng: LatLng) {
        this.upForUser = upForUser

        if (upForUser.status == Status.INACTIVE) {
            view.showUptoInactive(upForUser)
        } else if (upForUser.status == Status.ACTIVE) {
            view.showUptoActive(upForUser)
        }

        // Moves the received state to the tapped point and sends it. The server's reply comes back
        // through onUpForUpdated.
        this.upForUser?.let {
            it.upFor.lat = latLng.latitude
            it.upFor.lon = latLng.longitude
            model.updateUpFor(this,it)

        }

    }

    fun onUserLocationChanged(coordinates: LatLng) {
        upForUser?.let {
            it.status = Status.ACTIVE
            it.upFor.lat = coordinates.latitude
            it.upFor.lon = coordinates.longitude
        }?: run {
            this.upForUser = UpForUser(UpFor(coordinates.latitude, coordinates.longitude, id = currentUserId), currentUserId, Status.ACTIVE)
        }
        model.updateUpFor(this,upForUser!!)
    }


    fun showClusterPoints(searchResult: SearchWithinDto?) {

        searchResult?.let {

            it.uptosClusters?.let { it2 ->
                view.showClusters(it2.toList())
            }

        }
    }


    /**
     * Maps zoom to a granularity level using half-open bands checked in order. For example, 5.0
     * gives 2, 7.0 gives 4, 12.9 gives 7, and 14.5 gives 8, because the inclusive 13.0..14.5 band
     * is checked first. Zoom 0 or below falls to the final else and gives 9.
     */
    private fun calculateGranularityFromZoom(zoom: Float): Int {
        val zoomLevel: Double = zoom.toDouble()

        val granularity: Int
        if (zoomLevel > 0 && zoomLevel <= 3.5) {
            granularity = 0
        } else if (zoomLevel > 3.5 && zoomLevel <= 4.5) {
            granularity = 1

        } else if (zoomLevel > 4.5 && zoomLevel <= 6.5) {
            granularity = 2

        } else if (zoomLevel > 6.5 && zoomLevel <= 7.0) {
            granularity = 4

        } else if (zoomLevel > 7 && zoomLevel <= 9) {
            granularity = 5

        } else if (zoomLevel > 9 && zoomLevel <= 11) {
            granularity = 6

        } else if (zoomLevel > 11 && zoomLevel < 13) {
            granularity = 7

        } else if (zoomLevel in 13.0..14.5) {
            granularity = 8

        } else if (zoomLevel >= 14.5) {

            // the comparison result is not used; these zoom levels keep the default granularity
            val zoomComparison = when {
                zoomLevel < 19 -> {
                    -1
                }
                zoomLevel == 19.0 -> {
                    0
                }
                else -> {
                    1
                }
            }
            granularity = 9
        } else {
            granularity = 9
        }

        return granularity
    }
}
