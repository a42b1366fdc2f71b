/*
 * Loads an event by listening for its document, first through the third-party listener and, when
 * no document exists, through the standard one, switching between them until two rounds miss and
 * then closing the presenter. Only one registration is kept, and each load removes the previous
 * one before attaching its own. The attempts counter is shared by both listeners and reset on a
 * hit. Join, share and report calls go straight to FirestoreRepository.
 */
package app.event.info

import app.data.firestore.FirestoreRepository
import app.event.Event
import app.firestore.parser.FirestoreMapper
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration

class EventInfoPresenter2 : PlaceActions {

	private var listenerRegistration: ListenerRegistration? = null
	// Listener rounds without a found event; falls back to the other collection while below 2
	private var attempts = 0
	override fun loadEvent(thirdPartyEventId: String, presenter: EventListener) {
		clear()
		listenerRegistration = FirestoreRepository.listenThirdPartyEvent(thirdPartyEventId, buildEventListener (thirdPartyEventId, presenter, "eventThirdParty"))
	}

	/**
	 * eventType names the listener that built this callback, so a miss switches to the other one.
	 */
	private fun buildEventListener(eventId: String, presenter: EventListener, eventType: String): com.google.firebase.firestore.EventListener<DocumentSnapshot> {

		return object : com.google.firebase.firestore.EventListener<DocumentSnapshot> {
			override fun onEvent(querySnapshot: DocumentSnapshot?, e: FirebaseFirestoreException?) {
				// Errors are logged and return before the count, so they never use up a fallback
				// attempt.
				if (e != null) {
					FirestoreRepository.let{
						it.logError("EventInfoActivity", "EVENT_INFO", "loading conversation from event:$eventId", e.localizedMessage?: "No exception error", it.getCurrentUserId() ?: "NO_ID")
					}
					return
				}
				attempts++
				if (querySnapshot != null && querySnapshot.exists()) {

					val event = FirestoreMapper.parseEvent(querySnapshot)
					presenter.onEventSelected(event)
					// Reset so that a later miss still gets one fallback before closing.
					attempts = 0
				} else {
					// Example: a third-party miss makes attempts 1, so loadPlace runs; a standard
					// miss then makes it 2, and close runs.
					if (eventType == "eventThirdParty" && attempts < 2) {
						loadPlace(eventId, presenter)
					} else if (eventType == "eventStandard" && attempts < 2) {
						loadEvent(eventId, presenter)
					} else {
						presenter.close()
					}
				}
			}
		}
	}

	override fun clear() {
		listenerRegistration?.remove()
	}

	override fun loadPlace(eventId: String, presenter: EventListener) {
		clear()
		listenerRegistration = FirestoreRepository.listenEvent(
			eventId,
			buildEventListener(eventId, presenter, "eventStandard")
		)
	}

	override fun saveSelection(eventId: String, userId: String, joinedMessage: String) {
		FirestoreRepository.joinEventWithInvitation(eventId,
			userId,
			joinedMessage,
			NoOpSuccessListener
		)
	}

	override fun getToken(): String {
		// Returns an empty string when there is no current user id.
		return FirestoreRepository.getCurrentUserId()?: ""
	}

	override fun shareEvent(
		eventThirdParty: Event,
		userId: String,
		joinedMessage: String,
		presenter: EventDetailPresenter
	) {
		val onSuccessListener = ThirdPartyJoinListener(presenter, eventThirdParty)

		FirestoreRepository.joinEvent(eventThirdParty, userId, joinedMessage, onSuccessListener)
	}

	override fun reportEvent(eventId: String, userId: String) {
		FirestoreRepository.removeEventUser(eventId, userId)
	}

	companion object {}

}
