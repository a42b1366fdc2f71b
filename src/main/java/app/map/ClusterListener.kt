/*
 * Fans Google Map events out to a list of cluster managers. Camera idle goes to every manager so
 * each one can re-cluster. Clicks are routed by the marker's MarkerTag and go only to
 * clusterManagers[0], so the list must hold at least one manager whenever a tagged marker is
 * clicked. Otherwise the index access throws.
 */
package app.map

import app.model.MarkerTag
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

class ClusterListener(private val clusterManagers: List<ClusterManager<ClusterItem>>) :
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener {

    override fun onCameraIdle() {
        clusterManagers.forEach {
            it.onCameraIdle()
        }
    }

    /**
     * Only UP_FOR and EVENT markers are forwarded; cluster-tagged, untagged and null markers are
     * ignored.
     */
    override fun onInfoWindowClick(marker: Marker?) {
        if (marker != null) {
            val tag = marker.tag
            // Tags are matched by reference (===), so only the very MarkerTag instances set on
            // markers match.
            if(tag === MarkerTag.UP_FOR){
                clusterManagers[0].onInfoWindowClick(marker)
            } else if(tag === MarkerTag.EVENT){
                clusterManagers[0].onInfoWindowClick(marker)
            }
        }
    }

    // Every known tag goes to the first cluster manager; the click is always consumed.
    override fun onMarkerClick(marker: Marker?): Boolean {
        if (marker != null) {
            val tag = marker.tag
            if(tag === MarkerTag.UP_FOR){
                clusterManagers[0].onMarkerClick(marker)
                return true
            } else if(tag === MarkerTag.EVENT){
                clusterManagers[0].onMarkerClick(marker)
                return true
            } else if(tag === MarkerTag.CLUSTER_UPFOR){
                clusterManagers[0].onMarkerClick(marker)
                return true
            } else if(tag === MarkerTag.CLUSTER_EVENT){
                clusterManagers[0].onMarkerClick(marker)
                return true
            }
        }
        return true
    }
}
