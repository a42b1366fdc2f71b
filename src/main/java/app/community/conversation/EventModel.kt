/*
 * Fetches an event by id from Firestore and reports the outcome to an EventPresenter, passing the
 * message id back on failure.
 */
package app.community.conversation

import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirestoreRepository
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class EventModel(private val repo: FirebaseDataSource): ContentCallback {
    override fun loadContent(messageId: String, eventId: String, presenter: EventPresenter) {
        // An empty id returns without any callback, leaving the presenter's view hidden.
        if(eventId == "") return
        FirestoreRepository.getEvent(
                eventId,
                OnSuccessListener { presenter.onEventLoaded(it) },
                OnFailureListener { presenter.onEventLoadFailed(messageId) })
    }
}
