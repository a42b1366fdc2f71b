// Stand-in for PingPlacePicker (not served) under its short names: c(data) is getPlace, the place the
// picker answered with.
package c.j.a.a

import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place

object a {
    /** getPlace */
    @JvmStatic
    fun c(data: Intent): Place? {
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
