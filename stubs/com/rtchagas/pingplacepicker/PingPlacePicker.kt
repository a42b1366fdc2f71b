// Stand-in for PingPlacePicker (com.rtchagas.pingplacepicker, not served): getPlace(data) is the place the
// picker answered with; the IntentBuilder's intent opens the stand-in picker, PlacePickerActivity.
package com.rtchagas.pingplacepicker

import android.app.Activity
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.rtchagas.pingplacepicker.ui.PlacePickerActivity

object PingPlacePicker {

    class IntentBuilder {
        private var androidApiKey: String? = null
        private var mapsApiKey: String? = null

        fun setAndroidApiKey(key: String): IntentBuilder {
            androidApiKey = key
            return this
        }

        fun setMapsApiKey(key: String): IntentBuilder {
            mapsApiKey = key
            return this
        }

        /** The keys are kept for the picker, which needs none. */
        fun build(activity: Activity): Intent = Intent(activity, PlacePickerActivity::class.java)
    }

    @JvmStatic
    fun getPlace(data: Intent): Place? {
        if (!data.hasExtra(PlacePickerActivity.EXTRA_LATITUDE)) return null
        val latLng = LatLng(
            data.getDoubleExtra(PlacePickerActivity.EXTRA_LATITUDE, 0.0),
            data.getDoubleExtra(PlacePickerActivity.EXTRA_LONGITUDE, 0.0)
        )
        return Place.builder()
            .setId(data.getStringExtra(PlacePickerActivity.EXTRA_ID))
            .setName(data.getStringExtra(PlacePickerActivity.EXTRA_NAME))
            .setAddress(data.getStringExtra(PlacePickerActivity.EXTRA_ADDRESS))
            .setLatLng(latLng)
            .build()
    }
}
