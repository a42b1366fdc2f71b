/*
 * Callback receiving a clicked marker together with a cluster string.
 */
package app.map;

import com.google.android.gms.maps.model.Marker;

public interface MarkerInfoCallback {
    void onMarkerInfo(final Marker marker, final String cluster);
}
