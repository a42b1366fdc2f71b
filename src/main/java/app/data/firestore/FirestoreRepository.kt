/*
 * Adapts Firestore task callbacks to the app's listeners and Result callbacks. Success listeners
 * pass snapshots to FirestoreMapper and hand on the mapped models. Failure listeners turn an
 * exception's localized message into Result.ErrorResult, using an empty string when the message is
 * null. Completion listeners for combined task lists walk each finished task, skip failed ones,
 * collect mapped events, users and uris into lists the caller owns, and then call back once. A few
 * adapters write to Firestore themselves, as in the blocked-users update, or fill in the model, as
 * with the new group id.
 */
package app.data.firestore

import android.net.Uri
import app.model.SpecialEdition
import app.model.UserRole
import app.data.model.entity.Account
import app.data.model.entity.Apply
import app.event.Event
import app.event.FeedDataResponse
import app.event.Group
import app.event.PublicCommunity
import app.event.User
import app.firestore.parser.FirestoreMapper
import app.logging.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreSettings

/**
 * Callback that does nothing, for call sites that need a () -> Unit but have no follow-up work.
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}

/**
 * Delivers only the accounts that have the community role.
 */
internal class CommunityAccountsListener(
    private val listener: OnSuccessListener<List<Account>>
) : OnSuccessListener<QuerySnapshot> {

    /**
     * Maps the whole snapshot first and filters afterwards, so an empty query or a result with no
     * community accounts still calls the listener, with an empty list.
     */
    override fun onSuccess(querySnapshot: QuerySnapshot) {
        val communities = FirestoreMapper.toAccounts(querySnapshot)
            .filter { it.roles.contains(UserRole.COMMUNITY) }
            .toList()
        listener.onSuccess(communities)
    }
}

internal class ItemsListener(
    private val listener: OnSuccessListener<Any?>
) : OnSuccessListener<QuerySnapshot> {

    /**
     * Forwards whatever FirestoreMapper.toItems returns as Any?, so the receiver must know the
     * real type.
     */
    override fun onSuccess(querySnapshot: QuerySnapshot) {
        listener.onSuccess(FirestoreMapper.toItems(querySnapshot))
    }
}

internal class ErrorMessageFailureReporter(
    private val callback: (Result<*>) -> Unit
) : OnFailureListener {

    /**
     * A null localized message becomes an empty error string, so the callback always receives an
     * ErrorResult.
     */
    override fun onFailure(exception: Exception) {
        callback(Result.ErrorResult(exception.localizedMessage ?: ""))
    }
}

internal class AllTasksCompleteListener(
    private val callback: () -> Unit
) : OnCompleteListener<List<Task<*>>> {

    /**
     * Fires once the combined task finishes, whatever the outcome of each inner task; the task
     * results themselves are not read.
     */
    override fun onComplete(task: Task<List<Task<*>>>) {
        callback()
    }
}

/**
 * Sorts the results of the finished tasks into events, users and uris
 * and reports them together as one feed response.
 */
internal class FeedTasksCompleteListener(
    private val events: MutableList<Event>,
    private val users: MutableList<User>,
    private val uris: MutableList<Uri>,
    private val callback: (Result<*>) -> Unit
) : OnCompleteListener<List<Task<*>>> {

    override fun onComplete(finalTask: Task<List<Task<*>>>) {
        // Each inner task is checked on its own, and a failed one is logged and skipped, so one
        // failed read does not stop the rest of the feed from being collected.
        for (task in finalTask.result) {
            if (task.exception != null) {
                Logger.debug("Exception: ${task.exception?.localizedMessage}")
                continue
            }
            if (task.result is DocumentSnapshot) {
                val result = task.result as DocumentSnapshot
                // The first path segment is the collection the document belongs to
                val collection = result.reference.path.split("/")[0]
                // For example, a reference path of events/abc yields events and selects the event
                // mapper; documents from any collection other than events or users are ignored.
                if (collection == "events") {
                    val event = FirestoreMapper.toEvent(result)
                    // Snapshots the mapper cannot turn into an event are dropped without a log
                    // entry.
                    if (event != null) {
                        events.add(event)
                    }
                    continue
                }
                if (collection == "users") {
                    val user = FirestoreMapper.toUser(result)
                    if (user != null) {
                        users.add(user)
                    }
                }
                continue
            }
            // Results that are neither snapshots nor uris are not collected.
            if (task.result is Uri) {
                val uri = task.result as Uri
                uris.add(uri)
            }
        }
        // Reports success even when every inner task failed; the three lists then hold only what
        // the caller put in them beforehand.
        callback(Result.Success(FeedDataResponse(uris, events, users)))
    }
}

internal class ResultListMapper(
    private val listener: OnSuccessListener<List<Apply>>
) : OnSuccessListener<QuerySnapshot> {

    /**
     * Maps the query straight to Apply models with no filtering.
     */
    override fun onSuccess(querySnapshot: QuerySnapshot) {
        listener.onSuccess(FirestoreMapper.toApplies(querySnapshot))
    }
}

internal object FirestoreSettingsInitializer : (FirebaseFirestoreSettings.Builder) -> Unit {
    override fun invoke(builder: FirebaseFirestoreSettings.Builder) {
        // Turns off Firestore's on-disk persistence, so no local cache is kept between app runs.
        builder.setPersistenceEnabled(false)
    }
}

internal class TrueResultListener(
    private val callback: (Result<*>) -> Unit
) : OnSuccessListener<Void> {

    /**
     * The Void result carries no data, so completion alone is reported as Success(true).
     */
    override fun onSuccess(result: Void?) {
        callback(Result.Success(true))
    }
}

internal class ErrorMessageFailureRelay(
    private val callback: (Result<*>) -> Unit
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        callback(Result.ErrorResult(exception.localizedMessage ?: ""))
    }
}

internal class PublicCommunityFailureLogger(
    private val listener: OnFailureListener
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // Prints the exception to standard output and then passes it on unchanged.
        println("GetPublicCommunityErrro ->$exception")
        listener.onFailure(exception)
    }
}

internal class VoidSuccessForwarder(
    private val listener: OnSuccessListener<Void>?
) : OnSuccessListener<Void> {

    /**
     * When no listener was given, the success signal is dropped.
     */
    override fun onSuccess(result: Void?) {
        listener?.onSuccess(result)
    }
}

internal class ErrorMessageFailureHandler(
    private val callback: (Result<*>) -> Unit
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        callback(Result.ErrorResult(exception.localizedMessage ?: ""))
    }
}

internal class EventLookupListener(
    private val listener: OnSuccessListener<Event>,
    private val failureListener: OnFailureListener
) : OnSuccessListener<DocumentSnapshot> {

    override fun onSuccess(snapshot: DocumentSnapshot) {
        // A missing or unmappable document becomes a failure carrying a NullPointerException, so
        // the success listener only ever receives a non-null event.
        val event = FirestoreMapper.toEvent(snapshot)
        if (event != null) {
            listener.onSuccess(event)
        } else {
            failureListener.onFailure(NullPointerException("No event found"))
        }
    }
}

internal class DocumentMapListener(
    private val listener: OnSuccessListener<PublicCommunity?>
) : OnSuccessListener<DocumentSnapshot> {

    /**
     * Passes the mapper's result on even when it is null, so the listener must handle a missing
     * community.
     */
    override fun onSuccess(documentSnapshot: DocumentSnapshot) {
        val community = FirestoreMapper.toPublicCommunity(documentSnapshot)
        listener.onSuccess(community)
    }
}

internal class NullableFailureForwarder(
    private val listener: OnFailureListener?
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // When no listener was given, the failure is dropped.
        listener?.onFailure(exception)
    }
}

/**
 * Adds the user to the blocked list, creating the list when the document does not exist yet.
 */
internal class BlockedUsersUpdater(
    private val reference: DocumentReference,
    private val blockedUserId: String
) : OnSuccessListener<DocumentSnapshot> {

    override fun onSuccess(snapshot: DocumentSnapshot) {
        if (snapshot.exists()) {
            // arrayUnion adds the id only if it is not already in the array, so blocking the same
            // user twice leaves a single entry.
            reference.update("usersBlocked", FieldValue.arrayUnion(blockedUserId))
        } else {
            // Calling update on a document that does not exist would fail, so set creates the
            // document with a one-element list, for example usersBlocked = [id].
            val data = HashMap<String, Any>()
            val blocked = ArrayList<String>()
            blocked.add(blockedUserId)
            data["usersBlocked"] = blocked
            reference.set(data)
        }
    }
}

internal class FailureForwarder(
    private val listener: OnFailureListener
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // Passes the exception through unchanged.
        listener.onFailure(exception)
    }
}

internal class SpecialEventsMapper(
    private val listener: OnSuccessListener<List<SpecialEdition>>
) : OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(querySnapshot: QuerySnapshot) {
        // Maps the query result to special editions without filtering.
        listener.onSuccess(FirestoreMapper.toSpecialEditions(querySnapshot))
    }
}

internal class GroupResultListener(
    private val callback: (Result<*>) -> Unit,
    private val group: Group
) : OnSuccessListener<Void> {

    /**
     * Reports the group the caller passed in, because the write's Void result holds no data.
     */
    override fun onSuccess(result: Void?) {
        callback(Result.Success(group))
    }
}

internal object IgnoredFailureListener : OnFailureListener {
    /**
     * Swallows the failure, so an error leads to no callback at all.
     */
    override fun onFailure(exception: Exception) {}
}

internal class PlainListSuccessListener(
    private val listener: OnSuccessListener<List<Event>>
) : OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(querySnapshot: QuerySnapshot) {
        // Maps the query result to events without filtering.
        listener.onSuccess(FirestoreMapper.toEvents(querySnapshot))
    }
}

internal class SpecialEventsFailureLogger(
    private val listener: OnFailureListener
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // Records the call, the collection and the error message for the current user, using NO_ID
        // when no user id is available, and then forwards the failure unchanged.
        FirestoreRepository.logError(
            "getSpecialEvents",
            "specialEvents",
            "specialEvents not loaded",
            exception.localizedMessage ?: "",
            FirestoreRepository.getUserId() ?: "NO_ID"
        )
        listener.onFailure(exception)
    }
}

internal class ErrorMessageFailureNotifier(
    private val callback: (Result<*>) -> Unit
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        callback(Result.ErrorResult(exception.localizedMessage ?: ""))
    }
}

/**
 * Stores the id of the newly added document on the group before reporting it.
 */
internal class GroupCreatedListener(
    private val group: Group,
    private val callback: (Result<*>) -> Unit
) : OnSuccessListener<DocumentReference> {

    override fun onSuccess(reference: DocumentReference) {
        // The id is set on the same Group object the caller holds, so the caller sees it even
        // without reading the result.
        group.groupId = reference.id
        callback(Result.Success(group))
    }
}

internal class EmptyListFailureFallback(
    private val listener: OnSuccessListener<List<Any?>>
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // A failed read is reported as success with an empty list, so the listener cannot tell a
        // failure from an empty result.
        listener.onSuccess(ArrayList())
    }
}

internal class SingleUserMapListener(
    private val listener: OnSuccessListener<User?>
) : OnSuccessListener<DocumentSnapshot> {

    override fun onSuccess(snapshot: DocumentSnapshot) {
        // Passes null on when the snapshot does not map to a user.
        listener.onSuccess(FirestoreMapper.toUser(snapshot))
    }
}

internal class NullResultListener(
    private val callback: (Result<*>) -> Unit
) : OnSuccessListener<List<Task<*>>> {

    override fun onSuccess(tasks: List<Task<*>>) {
        // Ignores the task list and reports Success(null) as a signal that the combined task
        // finished successfully.
        callback(Result.Success(null))
    }
}

internal class ErrorMessageFailureSender(
    private val callback: (Result<*>) -> Unit
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        callback(Result.ErrorResult(exception.localizedMessage ?: ""))
    }
}

internal class EventsTasksCompleteListener(
    private val events: MutableList<Event>,
    private val callback: (List<Event>) -> Unit
) : OnCompleteListener<List<Task<*>>> {

    /**
     * Failed tasks are skipped; every successful task is assumed to hold a DocumentSnapshot.
     */
    override fun onComplete(finalTask: Task<List<Task<*>>>) {
        for (task in finalTask.result) {
            if (!task.isSuccessful) continue
            val result = task.result as DocumentSnapshot
            // Snapshots that do not map to an event are skipped without a log entry.
            val event = FirestoreMapper.toEvent(result)
            if (event != null) {
                events.add(event)
            }
        }
        // The caller's own list is passed back, so any entries it held before the call stay ahead
        // of the new events.
        callback(events)
    }
}

internal class ItemListResultListener(
    private val callback: (Result<*>) -> Unit
) : OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(querySnapshot: QuerySnapshot) {
        // Wraps the mapped list in Success even when it is empty.
        val list = FirestoreMapper.toItemList(querySnapshot)
        callback(Result.Success(list))
    }
}

internal class ErrorMessageFailureListener(
    private val callback: (Result<*>) -> Unit
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        callback(Result.ErrorResult(exception.localizedMessage ?: ""))
    }
}

/**
 * Completion callback that does nothing, for callers that need a () -> Unit.
 */
internal object NoOpCompletion : () -> Unit {
    override fun invoke() {}
}

internal class EventsCollectionListener(
    private val listener: OnSuccessListener<List<Event>>
) : OnSuccessListener<QuerySnapshot> {

    override fun onSuccess(querySnapshot: QuerySnapshot) {
        // Maps every document in the collection query to events.
        listener.onSuccess(FirestoreMapper.toEvents(querySnapshot))
    }
}

internal class ErrorResultFailureListener(
    private val callback: (Result<*>) -> Unit
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // Reports the localized message as an ErrorResult, with an empty string in place of a null
        // message.
        callback(Result.ErrorResult(exception.localizedMessage ?: ""))
    }
}

internal class VoidSuccessRelay(
    private val listener: OnSuccessListener<Void>?
) : OnSuccessListener<Void> {

    override fun onSuccess(result: Void?) {
        // Forwards the success only when a listener was supplied.
        listener?.onSuccess(result)
    }
}
