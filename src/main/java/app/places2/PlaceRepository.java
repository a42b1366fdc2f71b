package app.places2;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;

import f.b.u;

import java.util.List;

/**
 * Place lookups and photo loading, with every result wrapped in u.
 */
public interface PlaceRepository {
    u<List<Place>> findCurrentPlaces();

    u<Place> findPlace(LatLng latLng);

    u<List<Place>> findNearbyPlaces(LatLng latLng);

    u<Bitmap> loadPhoto(PhotoMetadata photoMetadata);
}
