// Stand-in for android-maps-utils (its map needs Google Play services at run time): one marker per group of at least the minimum size, else one per item; markers are made anew on each change, never updated.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private final ClusterManager<T> clusterManager;
    private int minClusterSize = 4;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    public int getMinClusterSize() {
        return minClusterSize;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        clusterManager.getMarkerCollection().clear();
        clusterManager.getClusterMarkerCollection().clear();
        for (Cluster<T> cluster : clusters) {
            if (cluster.getSize() >= minClusterSize) {
                Marker marker = clusterManager.getClusterMarkerCollection().addMarker(
                        new MarkerOptions().position(cluster.getPosition()).title(String.valueOf(cluster.getSize())));
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = clusterManager.getMarkerCollection().addMarker(new MarkerOptions()
                            .position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet()));
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    protected void onClusterItemRendered(T item, Marker marker) {
    }

    /**
     * This stub never calls this hook or onClusterItemUpdated, because markers are always rebuilt;
     * the library calls them when it reuses the marker of a cluster or item.
     */
    protected void onClusterUpdated(Cluster<T> cluster, Marker marker) {
    }

    protected void onClusterItemUpdated(T item, Marker marker) {
    }
}
