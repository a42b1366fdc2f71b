/*
 * Serves nearby places, or the repository's cached places when offline, and single place lookups
 * by coordinates, each as LiveData of Resource states fed from a query run on an IO thread. Nearby
 * results live in one LiveData reused across calls, while each lookup by location gets its own.
 */
package app.places.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dornetra.Utils.NetworkUtils as Connectivity
import app.places.core.repository.PlaceRepository
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PlaceViewModel(private var repository: PlaceRepository): BaseViewModel() {

    private val nearbyPlacesLiveData = MutableLiveData<Resource<List<Place>>>()
    /**
     * Starts at 0,0, but the first call still loads because the LiveData has no value yet.
     */
    private var lastLocation = LatLng(0.0, 0.0)
    private var nearbyPlacesDisposable: Disposable? = null

    fun loadNearbyPlaces(location : LatLng) : LiveData<Resource<List<Place>>> {
        // A repeat call for an equal LatLng returns the existing LiveData whether it holds
        // loading, success or error. A new location replaces the value for every observer.
        if (nearbyPlacesLiveData.value == null || lastLocation != location) {
            // Fetch nearby places, or cached places when offline
            lastLocation = location
            // Connectivity is checked at call time, and the cached query ignores the location.
            val placeQuery = if (Connectivity.isConnected()) {
                repository.getNearbyPlaces(location)
            } else {
                repository.getCachedPlaces()
            }

            // Disposing the previous query stops a slower earlier response from overwriting the
            // newer location's result.
            nearbyPlacesDisposable?.dispose()
            val placesDisposable = placeQuery
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { nearbyPlacesLiveData.setValue(Resource.loading()) }
                .subscribe ({ result: List<Place> ->
                    nearbyPlacesLiveData.setValue(Resource.success(result))
                }, { error: Throwable ->
                    nearbyPlacesLiveData.setValue(Resource.error(error))
                })
            nearbyPlacesDisposable = placesDisposable
            addDisposable(placesDisposable)
        }
        return nearbyPlacesLiveData
    }

    fun loadPlaceByLocation(location : LatLng) : LiveData<Resource<Place>> {
        // A fresh LiveData is made on each call, so only observers of this returned object see the
        // result.
        val placeByLocationData = MutableLiveData<Resource<Place>>()
        val placeDisposable = repository.getPlaceByLocation(location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { placeByLocationData.setValue(Resource.loading()) }
            .subscribe ({ place: Place ->
                placeByLocationData.setValue(Resource.success(place))
            }, { error: Throwable ->
                placeByLocationData.setValue(Resource.error(error))
            })
        addDisposable(placeDisposable)
        return placeByLocationData
    }

}
