// Stand-in for the Maps SDK (play-services-maps needs Google Play services at run time): the map's gesture and button switches.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;
    private boolean gesturesEnabled = true;

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        // Only stored; no my-location button is drawn.
        myLocationButtonEnabled = enabled;
    }

    /** With gestures off, taps on the map view reach no listener. */
    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    boolean gesturesEnabled() {
        return gesturesEnabled;
    }
}
