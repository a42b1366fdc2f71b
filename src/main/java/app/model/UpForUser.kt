/*
 * Pairs an UpFor with a user id and status as a map cluster item, placed at the UpFor's lat and
 * lon.
 */
package app.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import meetup.model.Status

data class UpForUser(var upFor: UpFor,
                     var userId: String = "",
                     var status: Status = meetup.model.Status.INACTIVE) : ClusterItem {
    override fun getPosition(): LatLng {
        return LatLng(upFor.lat, upFor.lon)
    }

    /**
     * No title or snippet is supplied.
     */
    override fun getTitle(): String {
        return ""
    }

    override fun getSnippet(): String {
        return ""
    }
}
