// Stand-in for GeoFire's GeoHash (not served): the geohash cell of a point, 10 characters unless a precision is given.
package com.firebase.geofire.core;

public final class GeoHash {

    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private final String geoHash;

    public GeoHash(double latitude, double longitude) {
        this(latitude, longitude, 10);
    }

    /** Bits alternate between longitude and latitude, halving each range in turn. */
    public GeoHash(double latitude, double longitude, int precision) {
        double[] latRange = {-90, 90};
        double[] lngRange = {-180, 180};
        StringBuilder hash = new StringBuilder();
        boolean even = true;
        int bits = 0;
        int digit = 0;
        while (hash.length() < precision) {
            double[] range = even ? lngRange : latRange;
            double value = even ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            digit <<= 1;
            if (value >= mid) {
                digit |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bits == 5) {
                hash.append(BASE32.charAt(digit));
                bits = 0;
                digit = 0;
            }
        }
        geoHash = hash.toString();
    }

    public String getGeoHashString() {
        return geoHash;
    }
}
