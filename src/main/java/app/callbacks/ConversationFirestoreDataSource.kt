/*
 * Connects one conversation to Firestore through two live listeners. The one on the event document
 * calls showEvent or closeConversation on ConversationPresenter. The one on the event's messages
 * calls showEmptyMessages for an empty result, or else showMessages followed by onMessageAdded,
 * onMessageChanged or onMessageRemoved for each parsed change. Writes such as sending a message,
 * leaving or clearing a notification go straight to FirebaseFirestoreService. Both registrations
 * are kept in fields so stopListening can detach them.
 */
package app.callbacks

import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirebaseFirestoreService
import app.event.Message
import app.firestore.parser.FirestoreMapper
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot

/**
 * Holds the two live Firestore listeners for one conversation; stopListening must be called to detach
 * them.
 */
class ConversationFirestoreDataSource(private val repo: FirebaseDataSource) : DocumentCallback {

    /**
     * Registration for the event-document listener, set by listenEvent.
     */
    private var listenerRegistration: ListenerRegistration? = null
    private var messageRegistration: ListenerRegistration? = null

    /**
     * Each call replaces listenerRegistration without removing the earlier one, so only the latest
     * is detached by stopListening.
     */
    override fun listenEvent(presenter: ConversationPresenter, eventId: String) {
        listenerRegistration = FirebaseFirestoreService.listenEvent(
                eventId
        ) { documentSnapshot, error ->
            if (error != null) {
                // A listener error leaves the presenter unchanged; nothing is shown or closed.
                return@listenEvent
            }

            // A missing document and an unparseable one both close the conversation.
            if (documentSnapshot != null && documentSnapshot.exists()) {
                val event = FirestoreMapper.parseEvent(documentSnapshot)
                if (event != null) {
                    presenter.showEvent(event)
                } else {
                    presenter.closeConversation()
                }
            } else {
                presenter.closeConversation()
            }
        }
    }

    override fun listenMessages(presenter: ConversationPresenter, eventId: String) {
        // Detaches any previous messages listener first, so a repeated call leaves only one
        // active.
        messageRegistration?.remove()
        messageRegistration = FirebaseFirestoreService.listenEventMessages(
                eventId,
                object : EventListener<QuerySnapshot> {
                    override fun onEvent(value: QuerySnapshot?, e: FirebaseFirestoreException?) {
                        if (e != null) {
                            // Logs the error, with placeholder text when the exception has no
                            // message or no user is signed in; the presenter is not told.
                            FirebaseFirestoreService.logError(
                                "Conversation",
                                "CONVERSATION_EVENT",
                                "loading conversation from event:$eventId",
                                e.localizedMessage ?: "No exception error",
                                FirebaseFirestoreService.getCurrentUserId() ?: "NO_ID"
                            )
                            return
                        }

                        // A null or empty snapshot goes to showEmptyMessages; otherwise
                        // showMessages runs once per snapshot, before its changes are applied.
                        if (value != null && !value.isEmpty()) {
                            presenter.showMessages()
                            for (dc in value.documentChanges) {
                                val document = dc.document
                                // Documents that parseMessage cannot turn into a Message are
                                // skipped silently.
                                FirestoreMapper
                                    .parseMessage(document)?.let { message ->
                                        when (dc.type) {
                                            DocumentChange.Type.ADDED -> presenter.onMessageAdded(message)
                                            DocumentChange.Type.MODIFIED -> presenter.onMessageChanged(message)
                                            DocumentChange.Type.REMOVED -> presenter.onMessageRemoved(message)
                                            else -> { }
                                        }
                                    }
                            }
                        } else {
                            presenter.showEmptyMessages()
                        }
                    }
                },
                100
            )
    }

    /**
     * Clears the user's notification for this event; ConversationPresenter calls it each time a
     * message is added.
     */
    override fun clearEventNotification(eventId: String, userId: String) {
        FirebaseFirestoreService.removeEventNotification(eventId, userId)
    }

    override fun sendMessage(message: Message, eventId: String) {
        FirebaseFirestoreService.addEventMessage(message, eventId)
    }

    /**
     * Only removes the user; the presenter closes the conversation itself afterwards.
     */
    override fun leaveEvent(eventId: String, userId: String) {
        FirebaseFirestoreService.removeEventUser(eventId, userId)
    }

    override fun stopListening() {
        // Null registrations are skipped; the fields keep their values after removal.
        listenerRegistration?.remove()
        messageRegistration?.remove()
    }

    companion object {


    }

}
