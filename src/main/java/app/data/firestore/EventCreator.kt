/*
 * Reads the sender's user document, then posts a text message to the given event under that user's
 * name, with notification type JOIN and status ACTIVE. If the snapshot parses to no user, nothing
 * is posted.
 */
package app.data.firestore

import app.event.Message
import app.firestore.parser.FirestoreMapper
import app.model.NotificationType
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import meetup.model.ItemType
import meetup.model.Status
import java.util.Calendar
import java.util.Locale

class EventCreator<TResult>(
    private val ownerId: String,
    private val text: String,
    private val eventId: String
) : OnSuccessListener<DocumentSnapshot> {
    override fun onSuccess(snapshot: DocumentSnapshot?) {
        // A null snapshot throws a NullPointerException here, before any message is built.
        val user = FirestoreMapper.instance.parseUser(snapshot!!)
        if (user != null) {
            // The timestamp is the current time at the moment the snapshot arrives, not when the
            // request was made.
            val cal = Calendar.getInstance(Locale.getDefault())
            val msg = Message(
                "",
                cal.time,
                ownerId,
                user.name,
                text,
                ItemType.TEXT,
                Status.ACTIVE,
                NotificationType.JOIN,
                emptyMap()
            )
            FirestoreRepository.addEventMessage(msg, eventId)
        }
    }
}
