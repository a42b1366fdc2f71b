/*
 * Passes user actions from the view to the CalendarListener model and sends results back to the
 * CalendarView. Some model calls pass the presenter itself, so results can come back through
 * showEvents and showOwnEmoji. The presenter also holds the last list of events it showed, the
 * bounds set from the map, and whether a location has been sent.
 */
package app.map

import android.content.Context
import app.base.BasePresenter
import app.event.Event
import com.firebase.geofire.core.GeoHash
import com.google.android.gms.maps.model.LatLngBounds

class EventPresenter(private val view: CalendarView,
                     private val model: CalendarListener,
                     private val context: Context) : BasePresenter(view) {

    /**
     * Becomes true once updateLocation sends a position to the model, and nothing here resets it.
     */
    private var hasLocation: Boolean = false

    private val events: MutableList<Event> = ArrayList()

    private var bounds: LatLngBounds? = null

    //Acciones
    fun loadSpecialEditionTag(specialEditionTag: String) {
        model.loadSpecialEditionEvents(specialEditionTag)
    }

    fun loadSpecialEdition(specialEdition: String, dayToRetrieve: String) {
        model.loadSpecialEditionEventsForDay(specialEdition, dayToRetrieve)
    }

    fun loadEventsForDay(selectedDay: String) {
        // Passes this presenter so the model can report back, for example through showEvents.
        model.loadEventsForDay(this, selectedDay)
    }

    fun loadOwnEmoji() {
        model.loadOwnEmoji(this)
    }

    fun stopListening() {
        model.stopListening()
    }

    fun joinEvent(event: Event, userId: String, messageText: String) {
        model.joinEvent(event, userId, messageText)
    }

    fun joinEventWithInvitation(eventId: String, userId: String, joinedMessage: String) {
        model.joinEventWithInvitation(eventId, userId, joinedMessage)
    }

    fun updateLocation(latitude: Double, longitude: Double) {
        // An exact 0.0 on either axis counts as no location. For example, (0.0, 2.3) is dropped,
        // the model is not updated, and the view only hides its progress.
        if(latitude != 0.0 && longitude != 0.0) {
            val geoHash = GeoHash(latitude, longitude)
            // The position's hash is worked out here and sent along with the raw coordinates.
            model.updateLocation(latitude, longitude, geoHash.geoHashString)
            hasLocation = true
        } else {
            view.hideProgress()
        }
    }


    fun setBounds(bounds: LatLngBounds) {
        this.bounds = bounds
    }

    fun updateUserInterest(userInterestUpto: String, userInterest: Boolean) {
        model.updateUserSetting(userInterestUpto,
                userInterest)
    }

    fun onEventUpdated(oldEvent: Event, newEvent: Event) {
        // The view gets the new event first and the old event second.
        view.showKindChange(newEvent, oldEvent)
    }

    /** The plans loaded for the map, kept and shown. */
    fun showEvents(loaded: List<Event>) {
        // Clearing first means each call replaces the list instead of adding to it. The view is
        // given the presenter's own list, which the next call will clear and refill.
        events.clear()
        events.addAll(loaded)
        view.showEvents(events)
    }

    fun showOwnEmoji(emoji: String) {
        view.showOwnEmoji(emoji)
    }
}
