/*
 * Declares the data source for places and their photos: places near a location, the last nearby
 * result for use when there is no connection, the place at a location, and a bitmap for a photo's
 * metadata. Each call yields one value or one error as an RxJava Single.
 */
package app.places.core.repository

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.PhotoMetadata
import com.google.android.libraries.places.api.model.Place
import io.reactivex.Single

/**
 * Where the place view models get their places and photos from; each call answers once.
 */
interface PlaceRepository {

    /** The places around the location. */
    fun getNearbyPlaces(location: LatLng): Single<List<Place>>

    /** The places of the last nearby search, for when there is no connection. */
    fun getCachedPlaces(): Single<List<Place>>

    /** The place at the location. */
    fun getPlaceByLocation(location: LatLng): Single<Place>

    fun getPlacePhoto(photoMetadata: PhotoMetadata): Single<Bitmap>
}
