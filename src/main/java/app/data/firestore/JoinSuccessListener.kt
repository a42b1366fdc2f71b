/*
 * Once an event is resolved, it joins that event using the invitation id and code, and forwards
 * the same event to the listener only after the join succeeds.
 */
package app.data.firestore

import app.event.Event
import com.google.android.gms.tasks.OnSuccessListener

internal class JoinSuccessListener<TResult>(
    private val invitationId: String,
    private val inviteCode: String,
    private val listener: OnSuccessListener<Event>
) : OnSuccessListener<Event> {
    override fun onSuccess(event: Event?) {
        val safeEvent = event!!
        // Only a success listener is passed here, so the outer listener hears nothing unless the
        // join succeeds.
        FirestoreRepository.joinEventWithInvitation(safeEvent.id, invitationId, inviteCode, object : OnSuccessListener<Void> {
            override fun onSuccess(unused: Void?) {
                listener.onSuccess(safeEvent)
            }
        })
    }
}
