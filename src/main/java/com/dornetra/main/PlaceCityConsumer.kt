package com.dornetra.main

import app.data.city.CityDataResponse
import app.event.privacy.EventDetailsFragment
import com.google.android.libraries.places.api.model.Place
import f.b.c0.e_2

/**
 * Receives the city lookup and hands the city to fragment together with place1; place and activity
 * are not used.
 */
class PlaceCityConsumer(
    private val fragment: EventDetailsFragment,
    private val place: Place,
    private val activity: MainActivity,
    private val place1: Place
) : e_2<CityDataResponse>
{
    override fun a(response: CityDataResponse)
    {
        fragment.setPlace(place1, response.city ?: "")
    }
}
