/*
 * Relays the fragment's requests. A place to save goes to the model, and a chosen city goes back
 * to the view.
 */
package app.location.choice

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.base.BasePresenter
import app.model.PlaceAddress

class LocationChoicePresenter(private val view: LocationChoiceView,
                              private val model: LocationModel,
                              private val context: Context)
    : BasePresenter(view) {

    fun forwardCitySelection(citySelected: PlaceAddress) {
        view.onCitySelected(citySelected)
    }


    fun requestLocationSave(location: String) {
        model.saveLocation(location, this)
    }


    fun closeView() {
        // Runs goBack on the main thread after a 100 ms delay, whichever thread calls this.
        Handler(Looper.getMainLooper()).postDelayed({ view.goBack() }, 100)
    }
}
