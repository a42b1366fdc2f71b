// Stand-in for the Places SDK client: predictions come from Geocoder's name search, places from its reverse
// look-up. A place id is a geo: URI of the place's point with its name as label, so any later fetch can
// rebuild the place from the id alone.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PlacesClient {
    private static final int MAX_RESULTS = 5;

    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        TaskCompletionSource<FindAutocompletePredictionsResponse> source = new TaskCompletionSource<>();
        String query = request.getQuery();
        if (query == null || query.trim().isEmpty()) {
            source.setResult(new FindAutocompletePredictionsResponse(new ArrayList<>()));
            return source.getTask();
        }
        // The device's Geocoder answers here, so results depend on its backend and the default
        // locale; the Places SDK asks Google's Places service instead.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        GeocodeResult result = addresses -> source.setResult(new FindAutocompletePredictionsResponse(
                predictions(addresses, request.getTypeFilter(), request.getLocationBias())));
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    result.deliver(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    source.setException(failure(errorMessage));
                }
            });
        } else {
            new Thread(() -> {
                try {
                    result.deliver(geocoder.getFromLocationName(query, MAX_RESULTS));
                } catch (Exception e) {
                    source.setException(failure(e.getMessage()));
                }
            }).start();
        }
        return source.getTask();
    }

    /** Rebuilds the place from its id; the address is the Geocoder's first one at the point. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        TaskCompletionSource<FetchPlaceResponse> source = new TaskCompletionSource<>();
        Uri id = request.getPlaceId() == null ? null : Uri.parse(request.getPlaceId());
        LatLng point = id == null ? null : pointOf(id);
        if (point == null) {
            source.setException(failure("Unknown place id: " + request.getPlaceId()));
            return source.getTask();
        }
        String name = labelOf(id);
        List<Place.Field> fields = request.getPlaceFields();
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        GeocodeResult result = addresses -> {
            Address address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
            Place.Builder builder = Place.builder();
            if (fields.contains(Place.Field.ID)) {
                builder.setId(request.getPlaceId());
            }
            if (fields.contains(Place.Field.NAME)) {
                builder.setName(name != null ? name : address != null ? nameOf(address, null) : null);
            }
            if (fields.contains(Place.Field.ADDRESS) && address != null) {
                builder.setAddress(lineOf(address));
            }
            if (fields.contains(Place.Field.LAT_LNG)) {
                builder.setLatLng(point);
            }
            source.setResult(new FetchPlaceResponse(builder.build()));
        };
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(point.latitude, point.longitude, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    result.deliver(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    // A Geocoder error still completes the task, only without an address, whereas
                    // the Places SDK fails the task with an ApiException when its request fails.
                    result.deliver(null);
                }
            });
        } else {
            new Thread(() -> {
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
                } catch (Exception ignored) {
                    // The place is then given without an address.
                }
                result.deliver(addresses);
            }).start();
        }
        return source.getTask();
    }

    private interface GeocodeResult {
        void deliver(List<Address> addresses);
    }

    /**
     * One prediction per address with a point; a city filter keeps one per locality. Addresses
     * inside the bias rectangle come first, as the bias favours them without excluding others.
     */
    private static List<AutocompletePrediction> predictions(List<Address> addresses, TypeFilter filter,
            RectangularBounds bias) {
        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        Set<String> localities = new HashSet<>();
        if (addresses == null) {
            return inside;
        }
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            // The city filter runs locally, keeping the first address of each locality and
            // dropping addresses with none; the Places SDK applies the type filter on its servers.
            if (filter == TypeFilter.CITIES
                    && (address.getLocality() == null || !localities.add(address.getLocality()))) {
                continue;
            }
            String primary = nameOf(address, filter);
            String secondary = secondaryOf(address, filter, primary);
            LatLng point = new LatLng(address.getLatitude(), address.getLongitude());
            AutocompletePrediction prediction = new AutocompletePrediction(idOf(point, primary),
                    primary, secondary);
            LatLngBounds bounds = bias == null ? null : bias.getBounds();
            if (bounds == null || bounds.contains(point)) {
                inside.add(prediction);
            } else {
                outside.add(prediction);
            }
        }
        inside.addAll(outside);
        return inside;
    }

    /**
     * For the point 48.85, 2.35 named Paris this gives geo:48.85,2.35?q=Paris, which pointOf and
     * labelOf read back, unlike the opaque ids the Places SDK issues.
     */
    private static String idOf(LatLng point, String name) {
        return new Uri.Builder().scheme("geo")
                .encodedOpaquePart(point.latitude + "," + point.longitude + "?q=" + Uri.encode(name))
                .build().toString();
    }

    private static LatLng pointOf(Uri id) {
        if (!"geo".equals(id.getScheme())) {
            return null;
        }
        String part = id.getEncodedSchemeSpecificPart();
        int query = part.indexOf('?');
        String[] coordinates = (query >= 0 ? part.substring(0, query) : part).split(",");
        if (coordinates.length != 2) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String labelOf(Uri id) {
        String part = id.getEncodedSchemeSpecificPart();
        int label = part.indexOf("?q=");
        return label < 0 ? null : Uri.decode(part.substring(label + 3));
    }

    private static String nameOf(Address address, TypeFilter filter) {
        if (filter == TypeFilter.CITIES) {
            return address.getLocality();
        }
        if (address.getFeatureName() != null) {
            return address.getFeatureName();
        }
        return lineOf(address);
    }

    /** The region and country for a city; otherwise the address line without the name. */
    private static String secondaryOf(Address address, TypeFilter filter, String primary) {
        StringBuilder text = new StringBuilder();
        if (filter == TypeFilter.CITIES) {
            append(text, address.getAdminArea());
            append(text, address.getCountryName());
            return text.toString();
        }
        String line = lineOf(address);
        if (line != null && primary != null && line.startsWith(primary)) {
            line = line.substring(primary.length()).replaceFirst("^[,\\s]+", "");
        }
        return line == null ? "" : line;
    }

    private static void append(StringBuilder text, String part) {
        if (part != null && !part.isEmpty()) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(part);
        }
    }

    private static String lineOf(Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            return address.getAddressLine(0);
        }
        StringBuilder text = new StringBuilder();
        append(text, address.getThoroughfare());
        append(text, address.getLocality());
        append(text, address.getCountryName());
        return text.length() == 0 ? null : text.toString();
    }

    private static ApiException failure(String message) {
        return new ApiException(new Status(CommonStatusCodes.ERROR, message));
    }
}
