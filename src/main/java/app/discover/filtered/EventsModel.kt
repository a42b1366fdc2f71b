/*
 * Loads a city's events from Firestore and joins a user to an event on behalf of
 * DiscoverFilteredPresenter. Loading passes cityName and the current time to getCityEvents and
 * returns the "events" entry of the result. Joining refreshes the view at once and calls
 * onEventJoined later, on success.
 */
package app.discover.filtered

import android.content.Context
import app.data.firestore.FirestoreRepository
import app.event.Event
import com.google.android.gms.tasks.OnSuccessListener
import java.util.Calendar
import java.util.Locale

class EventsModel(private val context: Context) {

    fun loadEvents(placeId: String, cityName: String, onEventsRetrieved: (List<Event>) -> Unit) {
        val now = Calendar.getInstance(Locale.getDefault()).time

        FirestoreRepository.getCityEvents(cityName, now) { map ->
            var events: ArrayList<Event> = ArrayList()

            //Parse events
            val e = map["events"] as? MutableList<Event>
            if (e != null) {
                events.addAll(e)
            }

            onEventsRetrieved(events)
        }
    }

    fun joinEvent(presenter: DiscoverFilteredPresenter, userId: String, eventId: String, joinedMessage: String) {
        FirestoreRepository.joinEventWithInvitation(eventId, userId, joinedMessage, JoinSuccessListener(presenter, userId, eventId))

        // The view refreshes straight away, before the join has been confirmed; onEventJoined only
        // follows on success.
        presenter.refreshView()
    }

    /**
     * Keeps userId and eventId so the success callback can report which join finished.
     */
    private class JoinSuccessListener(private val presenter: DiscoverFilteredPresenter, private val userId: String, private val eventId: String) : OnSuccessListener<Void> {

        override fun onSuccess(void: Void?) {
            presenter.onEventJoined(userId, eventId)
        }
    }

}
