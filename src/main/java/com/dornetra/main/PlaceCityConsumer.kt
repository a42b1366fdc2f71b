/*
 * RxJava consumer that receives a city lookup response and gives the fragment place1 together with
 * the city name, or an empty string when the response has no city.
 */
package com.dornetra.main

import app.data.city.CityDataResponse
import app.event.privacy.EventDetailsFragment
import com.google.android.libraries.places.api.model.Place
import io.reactivex.functions.Consumer

class PlaceCityConsumer(
    private val fragment: EventDetailsFragment,
    private val place: Place,
    private val activity: MainActivity,
    private val place1: Place
) : Consumer<CityDataResponse>
{
    override fun accept(response: CityDataResponse)
    {
        fragment.setPlace(place1, response.city ?: "")
    }
}
