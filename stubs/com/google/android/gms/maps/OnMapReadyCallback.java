// Stand-in for the Maps SDK (play-services-maps needs Google Play services at run time).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
