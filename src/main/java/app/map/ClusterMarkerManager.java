/*
 * Clustering manager that reacts each time the camera stops. It first notifies the optional idle
 * listener, then passes a zoom-based minimum cluster size to the renderer, then reclusters. The
 * renderer must be an EventClusterManager, or the casts throw ClassCastException.
 */
package app.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class ClusterMarkerManager<T extends ClusterItem> extends ClusterManager {

    private final GoogleMap map;
    private CameraIdleListener cameraIdleListener = null;

    interface CameraIdleListener {
        void onCameraIdle();
    }

    public ClusterMarkerManager(Context context, GoogleMap map, MarkerManager markerManager,
            CameraIdleListener cameraIdleListener) {
        super(context, map, markerManager);
        this.cameraIdleListener = cameraIdleListener;
        this.map = map;
    }

    @Override
    public MarkerManager.Collection getClusterMarkerCollection() {
        return super.getClusterMarkerCollection();
    }

    @Override
    public void onCameraIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
        // The renderer's clustering threshold depends on the current zoom level
        final float zoom = map.getCameraPosition().zoom;
        // At zoom 10.5 or below, for example 10, the renderer gets 5. Above it, for example 12,
        // the renderer gets 999999999, so groups would need that many items before they cluster.
        if (zoom <= 10.5f) {
            ((EventClusterManager) getRenderer()).updateMinClusterSize(5);
        } else {
            ((EventClusterManager) getRenderer()).updateMinClusterSize(999999999);
        }
        // Reclustering after the size change applies the new minimum to the markers now on screen.
        cluster();
    }
}
