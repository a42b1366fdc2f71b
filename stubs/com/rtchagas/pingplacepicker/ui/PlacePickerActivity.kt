// Stand-in for PingPlacePicker's map screen (there is no map here): it picks the device's newest known
// location, names it through the platform Geocoder (or by its coordinates when no address is known, as the
// picker names a bare point) and answers at once; with no known location it answers as cancelled.
package com.rtchagas.pingplacepicker.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import java.util.Locale
import kotlin.math.abs

class PlacePickerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val location = newestLocation()
        if (location == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        Thread {
            val address = try {
                Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
            } catch (e: Exception) {
                null
            }
            runOnUiThread {
                setResult(RESULT_OK, answer(location, address))
                finish()
            }
        }.start()
    }

    @Suppress("MissingPermission")
    private fun newestLocation(): Location? {
        val manager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return try {
            manager.allProviders.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    private fun answer(location: Location, address: Address?): Intent {
        val line = if (address != null && address.maxAddressLineIndex >= 0) address.getAddressLine(0) else null
        val name = address?.featureName ?: line ?: coordinatesName(location)
        return Intent()
            .putExtra(EXTRA_ID, "geo:${location.latitude},${location.longitude}?q=" + Uri.encode(name))
            .putExtra(EXTRA_NAME, name)
            .putExtra(EXTRA_ADDRESS, line ?: name)
            .putExtra(EXTRA_LATITUDE, location.latitude)
            .putExtra(EXTRA_LONGITUDE, location.longitude)
    }

    /** Degrees, minutes and seconds, e.g. 40°26'46"N, 3°42'8"W. */
    private fun coordinatesName(location: Location): String =
        dms(location.latitude, if (location.latitude >= 0) "N" else "S") + ", " +
            dms(location.longitude, if (location.longitude >= 0) "E" else "W")

    private fun dms(value: Double, hemisphere: String): String {
        val totalSeconds = Math.round(abs(value) * 3600)
        return "${totalSeconds / 3600}°${totalSeconds % 3600 / 60}'${totalSeconds % 60}\"$hemisphere"
    }

    companion object {
        const val EXTRA_ID = "place.id"
        const val EXTRA_NAME = "place.name"
        const val EXTRA_ADDRESS = "place.address"
        const val EXTRA_LATITUDE = "place.latitude"
        const val EXTRA_LONGITUDE = "place.longitude"
    }
}
