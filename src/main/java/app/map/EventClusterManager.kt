/*
 * Extends the map-utils cluster renderer so that every marker it draws is labelled and remembered
 * with the events it stands for. Each render and update callback sets the marker's tag and its
 * markerEvents entry. onClustersChanged empties markerEvents before the next render, and
 * MapFragment reads the map when a plan marker is tapped.
 */
package app.map

import android.content.Context
import app.event.Event
import app.model.MarkerTag
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * The renderer of the map's cluster manager: tags each marker it draws with its [MarkerTag], so
 * that [ClickableMarkerManager] routes its taps; the minimum size of a cluster follows the zoom
 * ([ClusterMarkerManager]).
 */
class EventClusterManager(context: Context, map: GoogleMap, clusterManager: ClusterManager<ClusterItem>) :
    DefaultClusterRenderer<ClusterItem>(context, map, clusterManager) {

    /** The plans of each marker drawn, for the card its tap shows. */
    val markerEvents = HashMap<Marker, List<Event>>()

    fun updateMinClusterSize(size: Int) {
        // Clusters with fewer items than this value are drawn as separate item markers instead of
        // one cluster marker.
        minClusterSize = size
    }

    override fun onClustersChanged(clusters: Set<Cluster<ClusterItem>>) {
        // Emptied before the render starts, so entries for markers of the previous clustering do
        // not remain.
        markerEvents.clear()
        super.onClustersChanged(clusters)
    }

    override fun onClusterItemRendered(item: ClusterItem, marker: Marker) {
        marker.tag = if (item is Event) MarkerTag.EVENT else MarkerTag.UP_FOR
        // A non-Event item gets an empty list, so tapping it shows no plans.
        markerEvents[marker] = listOfNotNull(item as? Event)
    }

    override fun onClusterRendered(cluster: Cluster<ClusterItem>, marker: Marker) {
        // The tag depends only on the first item, while the list keeps only Event items. Example:
        // a cluster whose first item is an Event and which holds 2 Events and 1 other item gets
        // CLUSTER_EVENT and a list of 2.
        marker.tag = if (cluster.items.firstOrNull() is Event) MarkerTag.CLUSTER_EVENT else MarkerTag.CLUSTER_UPFOR
        markerEvents[marker] = cluster.items.filterIsInstance<Event>()
    }

    override fun onClusterItemUpdated(item: ClusterItem, marker: Marker) {
        // Super runs first, and the tag and entry are then set again, because a reused marker may
        // now show an item of the other kind.
        super.onClusterItemUpdated(item, marker)
        marker.tag = if (item is Event) MarkerTag.EVENT else MarkerTag.UP_FOR
        markerEvents[marker] = listOfNotNull(item as? Event)
    }

    override fun onClusterUpdated(cluster: Cluster<ClusterItem>, marker: Marker) {
        super.onClusterUpdated(cluster, marker)
        marker.tag = if (cluster.items.firstOrNull() is Event) MarkerTag.CLUSTER_EVENT else MarkerTag.CLUSTER_UPFOR
        markerEvents[marker] = cluster.items.filterIsInstance<Event>()
    }
}
