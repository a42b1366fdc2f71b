/*
 * Routes marker clicks to a listener, choosing the method by the MarkerTag enum stored as the
 * marker's tag. EVENT goes to onEventMarkerClick, CLUSTER_EVENT to onClusterEventClick, and both
 * UP_FOR and CLUSTER_UPFOR go to onUpForMarkerClick.
 */
package app.map;

import app.model.MarkerTag;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;

public final class ClickableMarkerManager extends MarkerManager {

    private MarkerEventListener listener;

    public ClickableMarkerManager(GoogleMap map, MarkerEventListener listener) {
        super(map);
        this.listener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            final Object tag = marker.getTag();
            // Identity comparison works here because each enum constant is a single instance.
            if (tag == MarkerTag.EVENT) {
                if (listener != null) {
                    listener.onEventMarkerClick(marker);
                }
            } else if (tag == MarkerTag.UP_FOR) {
                if (listener != null) {
                    listener.onUpForMarkerClick(marker);
                }
            } else if (tag == MarkerTag.CLUSTER_EVENT) {
                if (listener != null) {
                    listener.onClusterEventClick(marker);
                }
            } else if (tag == MarkerTag.CLUSTER_UPFOR) {
                if (listener != null) {
                    listener.onUpForMarkerClick(marker);
                }
            } else {
                return true;
            }
        }

        // The method returns true in every case, including a null marker, an unknown tag or a null
        // listener, so the map treats each click as handled and skips its default camera move and
        // info window.
        return true;
    }

    public interface MarkerEventListener {
        void onEventMarkerClick(final Marker marker);

        void onUpForMarkerClick(final Marker marker);

        void onClusterEventClick(final Marker marker);
    }
}
