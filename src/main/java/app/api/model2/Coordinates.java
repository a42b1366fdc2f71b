/*
 * Latitude and longitude pair mapped by Gson, read through getters and compared by value.
 */
package app.api.model2;

import com.google.gson.annotations.SerializedName;

public final class Coordinates {
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Leaves both values at 0.0, and Gson can use it when it builds an instance from JSON.
     */
    public Coordinates() {
    }

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public boolean equals(Object other) {
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches the Double.hashCode used in hashCode, so equal objects hash alike.
        return this == other || (other instanceof Coordinates && Double.compare(latitude, ((Coordinates) other).latitude) == 0 && Double.compare(longitude, ((Coordinates) other).longitude) == 0);
    }

    public int hashCode() {
        return ((Double) latitude).hashCode() * 31 + ((Double) longitude).hashCode();
    }

    public String toString() {
        return "Coordinates(latitude=" + latitude + ", longitude=" + longitude + ')';
    }
}
