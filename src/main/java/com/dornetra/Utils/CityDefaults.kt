/*
 * Supplies fixed fallback geography: a LatLngBounds, a default PlaceAddress, and an Android
 * Location with the same coordinates as that address.
 */
package com.dornetra.Utils

import android.location.Location
import app.model.PlaceAddress
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class CityDefaults {

    companion object helper {
        fun getBounds() = LatLngBounds(LatLng(-83.1, 170.0), LatLng(84.0, -170.0))

        fun getDefaultCity() = PlaceAddress(41.3850546, 2.1733667999999997, "ES", "Barcelona", "ChIJ5TCOcRaYpBIRCmZHTz37sEQ")

        fun getDefaultLocation() : Location {
            // The provider string is only a label; the coordinates set below must match those in
            // getDefaultCity.
            val location = Location("city")
            location.latitude = 41.3850546
            location.longitude = 2.1733667999999997

            return location
        }
    }
}
