package app.map;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A Geocoder whose name search answers from the addresses a test gives (every new Geocoder alike). */
@Implements(Geocoder.class)
public class FedGeocoder {

    public static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address address : addresses) {
            if (address.getLocality().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) {
                found.add(address);
            }
        }
        listener.onGeocode(found);
    }

    /** The reverse search knows no address, as the platform's stand-in answers by default. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>();
    }
}
