/*
 * Keeps the event detail screen in sync with one event document and sends the user's actions on it
 * to FirebaseFirestoreService. listenEvent must run first: it stores the event id and presenter
 * and registers EventSnapshotListener, which hands each parsed snapshot to the presenter.
 * acceptInvitation and joinEvent do nothing while no id is stored. stopListening removes the
 * registration.
 */
package app.agenda.presenter

import app.data.firestore.FirebaseFirestoreService
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration

class EventChatModelImpl : ListActions {

    private var eventId: String = ""
    private var listenerRegistration: ListenerRegistration? = null
    private var presenter: EventDetailPresenter? = null

    override fun listenEvent(presenter: EventDetailPresenter, eventId: String) {
        // The parser gives a plan with third-party data the id "third_party_" + its document's id.
        this.eventId = eventId.removePrefix("third_party_")
        this.presenter = presenter

        // The registration is kept only so stopListening can remove it. Calling listenEvent again
        // overwrites it without removing the earlier one.
        listenerRegistration = FirebaseFirestoreService.listenEvent(this.eventId, EventSnapshotListener(presenter))
    }

    // Shows the event when the snapshot can be parsed, otherwise leaves the screen.
    private class EventSnapshotListener(
        private val presenter: EventDetailPresenter,
    ) : EventListener<DocumentSnapshot> {
        override fun onEvent(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
            // On a listener error the screen is neither updated nor closed, so it keeps the last
            // event shown.
            if (error != null) return
            if (snapshot != null && snapshot.exists()) {
                val event = FirestoreMapper.parseEvent(snapshot)
                if (event != null) {
                    presenter.showEvent(event)
                } else {
                    presenter.goBack()
                }
            } else {
                presenter.goBack()
            }
        }
    }

    override fun leaveEvent(eventId: String) {
        // Uses the id stored by listenEvent, not the parameter.
        FirebaseFirestoreService.removeEventUser(this.eventId, FirebaseFirestoreService.getFirebaseUser().uid)
    }

    override fun acceptInvitation(messageText: String) {
        // Does nothing until listenEvent has stored an event id.
        if (eventId.isNotBlank()) {
            FirebaseFirestoreService.acceptInvitation(FirebaseFirestoreService.getFirebaseUser().uid, eventId, messageText)
        }
    }

    override fun joinEvent(joinedMessage: String) {
        if (eventId.isNotBlank()) {
            // The success callback is empty, so the presenter gets no signal when the join
            // completes.
            val successListener = OnSuccessListener<Void> { }
            FirebaseFirestoreService.joinEventWithInvitation(eventId, FirebaseFirestoreService.getFirebaseUser().uid, joinedMessage, successListener)
        }
    }

    override fun stopListening() {
        // Calling this before listenEvent does nothing. The field is not cleared after removal.
        listenerRegistration?.remove()
    }
}
