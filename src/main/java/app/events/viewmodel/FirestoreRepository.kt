package app.events.viewmodel

import android.net.Uri
import app.data.firestore.FirebaseFirestoreService
import app.data.firestore.Result
import app.event.Event
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import java.util.Calendar
import java.util.Locale

/*
 * Uses the app/data/FirebaseFirestoreService implementation
 */
class FirestoreRepository : StorageClient {

    // Listeners for user events, user data and user invitations
    private var chatListener: ListenerRegistration? = null

    /**
     * Replaced on every listenUser call; the previous registration is removed first so only one
     * user document listener stays active.
     */
    private var profileListener: ListenerRegistration? = null

    /**
     * Non-null only while an invitations listener is registered; isListeningInvitations reports exactly
     * this.
     */
    private var invitationListener: ListenerRegistration? = null

    // Gets the user profile image URL
    override fun getProfileImageUrl(userId: String, callback: (result: Result<*>) -> Unit) {

        // Wraps the resolved image Uri; the callback receives Loading first, then exactly one of
        // Success or ErrorResult.
        val success = OnSuccessListener<Uri> { callback(Result.Success(it)) }
        // A null localized message is reported as an empty string, so ErrorResult never carries
        // null.
        val error = OnFailureListener { callback(Result.ErrorResult(it.localizedMessage ?: "")) }

        callback(Result.Loading)
        FirebaseFirestoreService.getProfileImageUrl(userId, success, error)

    }

    // Removes the event notification of the user
    override fun removeEventNotification(planId: String, userId: String) {
        FirebaseFirestoreService.removeEventNotification(planId, userId)
    }

    // Removes the user invitation
    override fun removeInvitation(userId: String, invitationId: String) {
        FirebaseFirestoreService.removeInvitation(userId, invitationId)
    }

    // Gets the user events. Uses listeners to continuously update the events.
    override fun listenUserEvents(userId: String, callback: (result: Result<*>) -> Unit) {

        // Removes the old events listener
        chatListener?.remove()

        // Cleared before re-registering so isListeningEvents reads false until the new listener is set.
        chatListener = null

        // The event listener
        val eventListener = EventListener<QuerySnapshot> { value, error ->
            when {
                // A snapshot error takes priority; any value delivered alongside it is ignored.
                error != null -> callback(Result.ErrorResult(error.localizedMessage ?: ""))
                // An empty query result skips parsing and falls to the branch below, which reports
                // an empty list rather than null.
                value != null && !value.isEmpty -> {

                    val events = FirestoreMapper.instance.parseEvents(value)

                    callback(Result.Success(events))
                }
                else -> callback(Result.Success(ArrayList<Event>()))
            }
        }

        // Loading is emitted before registering because a snapshot listener may deliver cached
        // results right after registration.
        callback(Result.Loading)

        // Gets the calendar
        val calendar = Calendar.getInstance(Locale.getDefault())

        // Gets the current date
        val currentDate = calendar.time

        // The current moment is captured once here; the query keeps using this cutoff for the
        // listener's whole lifetime, it does not advance.
        chatListener = FirebaseFirestoreService.listenUserEvents(userId, currentDate, eventListener)
    }

    // Gets the user events
    override fun getUserEvents(userId: String, callback: (result: Result<*>) -> Unit) {

        // The success listener
        val success = OnSuccessListener<List<Event>> { callback(Result.Success(it)) }

        // The error listener
        val error = OnFailureListener { callback(Result.ErrorResult(it.localizedMessage ?: "")) }

        // One-shot variant of listenUserEvents: no registration is kept, so nothing is removed or
        // reported by isListeningEvents.
        callback(Result.Loading)

        // Gets the calendar
        val calendar = Calendar.getInstance()

        // Gets the current date
        val currentDate = calendar.time

        // Requests the user events
        FirebaseFirestoreService.getUserEvents(userId, currentDate, success, error)
    }

    // Gets the user data. Uses listeners to continuously update the data.
    override fun listenUser(userId: String, callback: (result: Result<*>) -> Unit) {

        // Removes the old user data listener
        profileListener?.remove()

        // The user listener
        val userListener = EventListener<DocumentSnapshot> { snap, error ->
            when {
                // Error wins over any snapshot delivered in the same callback.
                error != null -> callback(Result.ErrorResult(error.localizedMessage ?: ""))
                // A snapshot of a missing document is still non-null and is passed to the parser;
                // Success(null) is sent only when no snapshot arrives at all.
                snap != null -> {
                    // Parses the user data
                    val user = FirestoreMapper.instance.parseUser(snap)

                    callback(Result.Success(user))
                }
                else -> callback(Result.Success(null))
            }
        }

        // The listener field is not cleared before this point, so isListeningEvents and isListeningInvitations
        // are unaffected by profile listening.
        callback(Result.Loading)

        profileListener = FirebaseFirestoreService.listenUser(userId, userListener)
    }

    // Checks whether the events listener is registered
    override fun isListeningEvents(): Boolean {
        // True once listenUserEvents has registered, even if no snapshot has arrived yet.
        return chatListener != null
    }

    // Accepts the invitation
    override fun acceptInvitation(userId: String, invitationId: String, message: String) {
        FirebaseFirestoreService.acceptInvitation(userId, invitationId, message)
    }

    // Checks whether the invitations listener is registered
    override fun isListeningInvitations(): Boolean {
        return invitationListener != null
    }

    /**
     * Listens to invitations with the same rules as listenUserEvents: error first, empty result as an
     * empty list, cutoff fixed at registration time.
     */
    override fun listenUserInvitations(userId: String, callback: (result: Result<*>) -> Unit) {

        // Removes the old invitations listener
        invitationListener?.remove()

        // Kept null between removal and re-registration so isListeningInvitations reads false meanwhile.
        invitationListener = null

        // The event listener
        val eventListener = EventListener<QuerySnapshot> { value, error ->
            when {
                error != null -> callback(Result.ErrorResult(error.localizedMessage ?: ""))
                // Invitations are parsed with the same event parser, so the callback receives a
                // list of Event.
                value != null && !value.isEmpty -> {

                    // Parses the invitations
                    val events = FirestoreMapper.instance.parseEvents(value)

                    // Each later snapshot triggers a new Success with the full current list, not a
                    // delta.
                    callback(Result.Success(events))
                }
                else -> callback(Result.Success(ArrayList<Event>()))
            }
        }

        // Loading precedes registration so callers see it before any cached snapshot.
        callback(Result.Loading)

        // Gets the calendar
        val calendar = Calendar.getInstance(Locale.getDefault())

        // Gets the current date
        val currentDate = calendar.time

        // Uses the user listeners to continuously update the invitations
        invitationListener = FirebaseFirestoreService.listenUserInvitations(userId, currentDate, eventListener)
    }

}
