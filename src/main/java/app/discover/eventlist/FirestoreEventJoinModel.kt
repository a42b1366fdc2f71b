package app.discover.eventlist

import app.data.firestore.FirestoreRepository
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.ListenerRegistration

class FirestoreEventJoinModel: EventActions {

    private var listenerRegistration: ListenerRegistration? = null

    /**
     * Mark to join event
     */
    override fun joinEvent(presenter: EventJoinPresenter, userId: String, eventId: String, joinedMessage: String) {
        // The join result is ignored: success does nothing and no failure listener is passed here.
        FirestoreRepository.joinEventWithInvitation(eventId, userId, joinedMessage, NoOpSuccessListener.instance)
    }

    /**
     * Load the events with the given ids and hand them to the presenter
     */
    override fun loadEventsByIds(presenter: EventJoinPresenter, eventsIdList: List<String>) {
        FirestoreRepository.getEventsByIds(eventsIdList) { events -> presenter.showEvents(events) }
    }

    /**
     * Stop listening for changes on Firebase
     */
    override fun stopListening() {
        // listenerRegistration is never assigned in this class, so this only removes a
        // registration if one is set elsewhere; with null it does nothing.
        listenerRegistration?.remove()
    }


    class NoOpSuccessListener : OnSuccessListener<Void> {

        companion object {
            /**
             * A single shared instance is safe to reuse because onSuccess keeps no state.
             */
            val instance = NoOpSuccessListener()
        }

        override fun onSuccess(void: Void?) {

        }
    }
}
