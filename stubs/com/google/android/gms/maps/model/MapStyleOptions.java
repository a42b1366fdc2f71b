// Stand-in for the Maps SDK (play-services-maps needs Google Play services at run time): a map style, kept as its JSON.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {

    final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
