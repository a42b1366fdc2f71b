/*
 * Looks up addresses and places through Android's Geocoder and the Google Places SDK, and logs
 * each call with a caller tag through SearchTracker. The reverse-geocode method is synchronous and
 * returns a list directly. The two Places methods initialize the SDK with the API key from
 * resources, create a new client on every call, and pass results to the caller's success and
 * failure listeners.
 */
package app.places

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R
import java.util.Locale

object GPlacesUtils {

    /** The name its callers reach it by. */
    val instance: GPlacesUtils get() = this

    /**
     * Reverse-geocodes a coordinate with the device's default locale. A null location, a null
     * result or any thrown exception all give an empty mutable list, so callers never receive
     * null.
     */
    fun getAddressFromLocation(
        context: Context,
        location: LatLng?,
        maxResults: Int = 1,
        tag: String,
    ): MutableList<Address> {
        SearchTracker.helper.logMethodCall("GPlacesUtils:getAddressFromLocation:$tag")
        try {
            if (location != null) {
                val geocoder = Geocoder(context, Locale.getDefault())
                return geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    maxResults
                ) ?: mutableListOf()
            }
        } catch (e: Exception) {
            return mutableListOf()
        }

        return mutableListOf()
    }

    fun getAutoCompletePredictions(
        context: Context,
        constraint: String,
        bounds: LatLngBounds,
        typeFilter: TypeFilter,
        onSuccessListener: OnSuccessListener<FindAutocompletePredictionsResponse>,
        onFailureListener: OnFailureListener,
        methodCaller: String,
    ) {
        SearchTracker.helper.logMethodCall("GPlacesUtils:getAutoCompletePredictions:$methodCaller")
        // Initialization runs before every request, so callers need no separate setup step before
        // using this method.
        Places.initialize(context, context.getString(R.string.google_maps_api_key))
        // A fresh token is made on each call, so successive queries never share an autocomplete
        // session.
        val token = AutocompleteSessionToken.newInstance()
        val placesClient = Places.createClient(context)
        // The bounds only bias the ranking, so predictions outside the rectangle can still be
        // returned.
        val request = FindAutocompletePredictionsRequest.builder()
            .setLocationBias(RectangularBounds.newInstance(bounds))
            .setTypeFilter(typeFilter)
            .setSessionToken(token)
            .setQuery(constraint)
            .build()
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

    fun getPlaceById(
        context: Context,
        placeId: String,
        onSuccessListener: OnSuccessListener<FetchPlaceResponse>,
        onFailureListener: OnFailureListener,
        placeFields: List<Place.Field>? = null,
        methodCaller: String,
    ) {
        Places.initialize(context, context.getString(R.string.google_maps_api_key))
        val placesClient = Places.createClient(context)
        // Only a null list falls back to ID, NAME and ADDRESS. An explicit empty list is passed
        // through unchanged.
        val fields = placeFields
            ?: listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS)
        val placeRequest = FetchPlaceRequest.newInstance(placeId, fields)
        // The log tag here reads getLocationByPlaceID, and it is written after the request is
        // built.
        SearchTracker.helper.logMethodCall("GPlacesUtils:getLocationByPlaceID:$methodCaller")
        placesClient.fetchPlace(placeRequest)
            .addOnSuccessListener(onSuccessListener)
            .addOnFailureListener(onFailureListener)
    }

}
