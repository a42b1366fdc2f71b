/*
 * Place lookups exposed as RxJava Singles, covering current places, the place at a coordinate,
 * places near a coordinate and the bitmap behind a photo's metadata. Each Single emits one result
 * or an error.
 */
package app.places2;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;

import io.reactivex.Single;

import java.util.List;

public interface PlaceRepository {
    Single<List<Place>> findCurrentPlaces();

    Single<Place> findPlace(LatLng latLng);

    Single<List<Place>> findNearbyPlaces(LatLng latLng);

    Single<Bitmap> loadPhoto(PhotoMetadata photoMetadata);
}
