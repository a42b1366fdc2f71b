/*
 * Turns Firestore and Play Services task callbacks into the app's own callbacks. Success adapters
 * take a snapshot, pass it to FirestoreMapper for parsing, and hand the parsed events, users,
 * communities, interests, chats or notifications to the wrapped listener. Failure adapters do one
 * of four things: pass the exception on, drop it, replace it with an empty list, or wrap its
 * message in Result.ErrorResult. No adapter keeps state beyond its constructor arguments, and none
 * depends on the order of calls.
 */
package app.data.firestore

import app.event.Event
import app.event.InterestModel
import app.event.Message
import app.event.PublicCommunity
import app.event.User
import meetup.model.ItemType
import meetup.model.Status
import app.firestore.parser.FirestoreMapper
import app.api.search.LocationRepository.NearbyPlacesApi
import app.api.model2.PostEventDto
import app.model.NotificationType
import app.model.UpForUser
import com.orhanobut.logger.Logger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import io.reactivex.functions.Consumer
import android.net.Uri
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * As shown, the object holds only private nested adapters, so none of them can be reached from
 * outside it.
 */
object FirestoreRepository {

    /**
     * Discards the exception, so the task's failure path has no effect.
     */
    private object NoOpFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {}
    }

    /**
     * Behaves the same as NoOpFailureListener; both drop the exception unseen.
     */
    private object IgnoreFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {}
    }


    /**
     * Meant for write tasks typed Void, so a successful result carries no data and only signals
     * completion.
     */
    private object LogResultCompleteListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            // Result is read only on success; a failed task logs its exception instead.
            if (task.isSuccessful) Logger.d(task.result) else println("Write failed -> ${task.exception}")
        }
    }

    /**
     * Prints the error before delegating, so the line is logged even if onLink throws. The
     * delegate still receives the same exception object.
     */
    private class LinkErrorLoggingFailureListener(
        private val onLink: OnFailureListener
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            val errorMsg = "Error loading LINK -> $e"
            println(errorMsg)
            onLink.onFailure(e)
        }
    }

    /**
     * Forwards whatever list parseEvents returns; an empty snapshot still reaches onSuccess.
     */
    private class QuerySnapshotToListListener(
        private val onSuccess: OnSuccessListener<List<Event>>
    ) : OnSuccessListener<QuerySnapshot> {
        override fun onSuccess(snapshot: QuerySnapshot) {
            onSuccess.onSuccess(FirestoreMapper.parseEvents(snapshot))
        }
    }

    /**
     * Joins the events of every snapshot in list order. For example, snapshots that yield 3 and 2
     * events produce one list of 5, with the first snapshot's events first. An empty input list
     * still calls onSuccess with an empty list.
     */
    private class QueriesSnapshotMergeListener(
        private val onSuccess: OnSuccessListener<List<Event>>
    ) : OnSuccessListener<List<QuerySnapshot>> {
        override fun onSuccess(snapshots: List<QuerySnapshot>) {
            val allEvents = mutableListOf<Event>()

            for (snapshot in snapshots) {
                allEvents.addAll(FirestoreMapper.parseEvents(snapshot))
            }

            onSuccess.onSuccess(allEvents)
        }
    }

    /**
     * Runs onLink whether the combined task succeeded or failed. Neither the inner tasks nor their
     * results are inspected.
     */
    private class TasksAllCompleteListener(
        private val onLink: () -> Unit
    ) : OnCompleteListener<List<Task<*>>> {
        override fun onComplete(task: Task<List<Task<*>>>) {
            onLink()
        }
    }

    /**
     * Parses the document into an UpForUser and forwards it without checking it.
     */
    private class UserDocumentListener(
        private val onSuccess: OnSuccessListener<UpForUser>
    ) : OnSuccessListener<DocumentSnapshot> {
        override fun onSuccess(snapshot: DocumentSnapshot) {
            val upForUser = FirestoreMapper.parseUpForUser(snapshot)
            onSuccess.onSuccess(upForUser)
        }
    }



    /**
     * Handles both outcomes in one callback. If a failed task has a null exception, neither
     * listener is called, so the caller gets no callback at all.
     */
    private class DocumentTaskListener(
        private val onSuccess: OnSuccessListener<List<InterestModel>>,
        private val onLink: OnFailureListener
    ) : OnCompleteListener<QuerySnapshot> {
        override fun onComplete(task: Task<QuerySnapshot>) {
            if (task.isSuccessful) {
                onSuccess.onSuccess(
                    FirestoreMapper.parseInterests(task.result)
                )
            } else {
                task.exception?.let { onLink.onFailure(it) }
            }
        }
    }

    /**
     * Turns any failure into an empty successful result. The caller cannot tell a failed query
     * from one that found no communities.
     */
    private class EmptyListFailureListener2(
        private val listener: OnSuccessListener<List<PublicCommunity>>
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            listener.onSuccess(ArrayList())
        }
    }

    /**
     * Parses the whole query result into a list of public communities.
     */
    private class ObjectSnapshotListListener(
        private val listener: OnSuccessListener<List<PublicCommunity>>
    ) : OnSuccessListener<QuerySnapshot> {
        override fun onSuccess(dataSnapshot: QuerySnapshot) {
            listener.onSuccess(FirestoreMapper.parsePublicCommunities(dataSnapshot))
        }
    }


    /**
     * Maps a single document to one community and forwards it.
     */
    private class ProfileSnapshotListener(
        private val listener: OnSuccessListener<PublicCommunity>
    ) : OnSuccessListener<DocumentSnapshot> {

        override fun onSuccess(dataSnapshot: DocumentSnapshot) {
            val community = FirestoreMapper.parsePublicCommunity(dataSnapshot)
            listener.onSuccess(community)
        }
    }


    /**
     * Same behaviour as QuerySnapshotToListListener.
     */
    private class CollectionToListListener(
        private val onSuccess: OnSuccessListener<List<Event>>
    ) : OnSuccessListener<QuerySnapshot> {
        override fun onSuccess(collectionSnapshot: QuerySnapshot) {
            onSuccess.onSuccess(FirestoreMapper.parseEvents(collectionSnapshot))
        }
    }

    /**
     * Also the same parse-and-forward step as QuerySnapshotToListListener.
     */
    private class SnapshotToListForwardListener(
        private val onSuccess: OnSuccessListener<List<Event>>
    ) : OnSuccessListener<QuerySnapshot> {
        override fun onSuccess(snapshot: QuerySnapshot) {
            onSuccess.onSuccess(FirestoreMapper.parseEvents(snapshot))
        }
    }

    /**
     * Pairs the resolved Uri with the id this instance was built with, so a caller running several
     * requests can match each result. A null Uri is passed through inside the pair.
     */
    private class UriPairListener(
        private val onSuccess: OnSuccessListener<Pair<String, Uri?>>,
        private val id: String
    ) : OnSuccessListener<Uri> {
        override fun onSuccess(result: Uri?) {
            onSuccess.onSuccess(Pair(id, result))
        }
    }

    private class QueryToListSuccessListener(
        private val onSuccess: OnSuccessListener<List<Event>>
    ) : OnSuccessListener<QuerySnapshot> {
        override fun onSuccess(querySnapshot: QuerySnapshot) {
            onSuccess.onSuccess(
                FirestoreMapper.parseEvents(querySnapshot)
            )
        }
    }

    /**
     * The delegate is nullable; when it is null, the failure is silently dropped.
     */
    private class ForwardingFailureListener(
        private val listener: OnFailureListener?
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            listener?.onFailure(e)
        }
    }

    /**
     * Forwards only the parsed user's type, not the user. A null parse becomes a failure carrying
     * "User is null", so every successful read ends in exactly one callback.
     */
    private class UserLookupListener(
        private val listener: OnSuccessListener<Any?>,
        private val errorListener: OnFailureListener
    ) : OnSuccessListener<DocumentSnapshot> {
        override fun onSuccess(snapshot: DocumentSnapshot) {
            val user = FirestoreMapper.parseUser(snapshot)
            if (user != null) {
                listener.onSuccess(user.type)
            } else {
                errorListener.onFailure(Exception("User is null"))
            }
        }
    }

    /**
     * Converts the list of documents in one mapper call and forwards the result.
     */
    private class ResultListMapListener(
        private val listener: OnSuccessListener<List<User>>
    ) : OnSuccessListener<List<DocumentSnapshot>> {
        override fun onSuccess(documents: List<DocumentSnapshot>) {
            listener.onSuccess(FirestoreMapper.parseUsers(documents))
        }
    }

    /**
     * The callback takes Result<*>, so the receiver must cast the value to the notification list
     * type itself.
     */
    private class SnapshotListResultListener(
        private val listener: (Result<*>) -> Unit
    ) : OnSuccessListener<QuerySnapshot> {
        override fun onSuccess(snapshot: QuerySnapshot) {
            val list = FirestoreMapper.parseNotifications(snapshot)
            listener(Result.Success(list))
        }
    }

    /**
     * Wraps the parsed chats in Result.Success for the same untyped callback.
     */
    private class SnapshotItemsResultListener(
        private val listener: (Result<*>) -> Unit
    ) : OnSuccessListener<QuerySnapshot> {
        override fun onSuccess(snapshot: QuerySnapshot) {
            val chats = FirestoreMapper.parseChats(snapshot)
            listener(Result.Success(chats))
        }
    }

    /**
     * A Void task has no payload, so success is reported as Result.Success(true).
     */
    private class VoidToTrueListener(
        private val listener: (Result<*>) -> Unit
    ) : OnSuccessListener<Void> {
        override fun onSuccess(unused: Void?) {
            listener(Result.Success(true))
        }
    }

    /**
     * This listener and the four failure listeners after it behave the same: each reports
     * e.localizedMessage, or an empty string when the message is null.
     */
    private class ErrorCallbackFailureListener(
        private val listener: (Result<*>) -> Unit
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            listener(Result.ErrorResult(e.localizedMessage ?: ""))
        }
    }

    /**
     * Same mapping as ErrorCallbackFailureListener.
     */
    private class LoadErrorFailureListener(
        private val listener: (Result<*>) -> Unit
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            listener(Result.ErrorResult(e.localizedMessage ?: ""))
        }
    }

    /**
     * Same mapping; the empty-string fallback means the receiver never sees a null message.
     */
    private class ReadErrorFailureListener(
        private val listener: (Result<*>) -> Unit
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            listener(Result.ErrorResult(e.localizedMessage ?: ""))
        }
    }

    /**
     * Same mapping as the other Result failure listeners.
     */
    private class ExceptionMessageFailureListener(
        private val listener: (Result<*>) -> Unit
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            listener(Result.ErrorResult(e.localizedMessage ?: ""))
        }
    }

    /**
     * Same mapping as the other Result failure listeners.
     */
    private class AuthErrorFailureListener(
        private val listener: (Result<*>) -> Unit
    ) : OnFailureListener {
        override fun onFailure(e: Exception) {
            listener(Result.ErrorResult(e.localizedMessage ?: ""))
        }
    }

    /**
     * Same behaviour as VoidToTrueListener: success is reported as true.
     */
    private class VoidToTrueSuccessListener(
        private val listener: (Result<*>) -> Unit
    ) : OnSuccessListener<Void> {
        override fun onSuccess(unused: Void?) {
            listener(Result.Success(true))
        }
    }
}
