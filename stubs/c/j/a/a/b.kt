// Stand-in for PingPlacePicker's IntentBuilder (com.rtchagas.pingplacepicker, not served) under its short
// names: the intent opens the stand-in picker, PlacePickerActivity.
package c.j.a.a

import android.app.Activity
import android.content.Intent

class b {
    private var androidApiKey: String? = null
    private var mapsApiKey: String? = null

    /** setAndroidApiKey */
    fun b(key: String): b {
        androidApiKey = key
        return this
    }

    /** setMapsApiKey */
    fun c(key: String): b {
        mapsApiKey = key
        return this
    }

    /** build: the keys are kept for the picker, which needs none. */
    fun a(activity: Activity): Intent = Intent(activity, PlacePickerActivity::class.java)
}
