/*
 * Implements RemoteApi by passing writes to FirestoreRepository and turning Firestore snapshot
 * callbacks into Result values for the caller. Each listen method removes the earlier registration
 * held in its field, emits Result.Loading and stores the new ListenerRegistration. Because of
 * this, repeated calls replace a listener rather than add another one. The private listener
 * classes turn query snapshots into lists through FirestoreMapper, and the success listeners turn
 * task callbacks into plain no-argument lambdas. listenGroupsAndCommunities gives one callback to
 * two listeners, so that callback receives community and group results interleaved.
 */
package app.api

import app.core.api.RemoteApi
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Event
import app.event.Group
import app.event.PublicCommunity
import app.firestore.parser.FirestoreMapper
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.DocumentSnapshot

class FirestoreGroupRepository : RemoteApi {

    /**
     * Each registration is removed only when its own listen method runs again, which keeps at most
     * one active listener per kind.
     */
    private var userListener: ListenerRegistration? = null
    private var communitiesListener: ListenerRegistration? = null
    private var groupsListener: ListenerRegistration? = null
    private var invitationsListener: ListenerRegistration? = null


    private fun watchCommunities(userId: String, callback: (Result<*>) -> Unit) {
        // Removing first means that a repeated call with a different userId stops updates for the
        // previous user.
        communitiesListener?.remove()
        communitiesListener =
            FirestoreRepository.listenCommunitiesByUser(
                userId,
                MembersListener(callback)
            )
    }

    private fun watchGroups(userId: String, callback: (Result<*>) -> Unit) {
        groupsListener?.remove()
        groupsListener = FirestoreRepository.listenUserGroups(
            userId,
            SnapshotListListener(callback)
        )
    }

    override fun listenGroupsAndCommunities(userId: String, callback: (Result<*>) -> Unit) {
        // Loading is sent once for both watchers, and the community and group results that follow
        // can arrive in any order.
        callback(Result.Loading)
        watchCommunities(userId, callback)
        watchGroups(userId, callback)
    }

    override fun acceptGroupInvitation(userId: String, groupId: String) {
        FirestoreRepository.addGroupUsers(userId, groupId)
    }

    override fun clearCommunityNotification(userId: String, communityId: String) {
        // The repository takes communityId before userId, the reverse of this method's parameters.
        FirestoreRepository.removeCommunityNotification(communityId, userId)
    }

    override fun addGroup(group: Group, callback: (Result<*>) -> Unit) {
        FirestoreRepository.addGroup(group, callback)
    }

    override fun addUserToGroup(userId: String, groupId: String) {
        // The arguments are swapped here: the repository takes groupId first.
        FirestoreRepository.addUserToGroup(groupId, userId)
    }

    override fun joinEvent(
        userId: String,
        event: Event,
        message: String,
        callback: () -> Unit
    ) {
        // Only success reaches the callback, and the Event given to onSuccess is discarded.
        val eventListener = EventSuccessListener(callback)
        FirestoreRepository.joinEvent(
            event, userId, message, eventListener
        )
    }

    override fun joinEventWithInvitation(
        userId: String,
        eventId: String,
        message: String,
        callback: () -> Unit
    ) {
        val voidListener = VoidSuccessListener(callback)
        FirestoreRepository.joinEventWithInvitation(
            eventId, userId, message, voidListener
        )
    }

    override fun clearGroupNotification(userId: String, groupId: String) {
        FirestoreRepository.removeGroupNotification(groupId, userId)
    }

    override fun acceptFriendRequest(ownUserId: String, ownerId: String) {
        // The repository receives ownerId first and the caller's own id second.
        FirestoreRepository.acceptFriendRequest(ownerId, ownUserId)
    }

    override fun removeGroupInvitation(userId: String, groupId: String) {
        FirestoreRepository.removeGroupInvitation(userId, groupId)
    }

    override fun listenUser(userId: String, callback: (Result<*>) -> Unit) {
        userListener?.remove()
        val documentListener = object : EventListener<DocumentSnapshot> {
            override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
                if (error != null) {
                    // When Firestore supplies no localized text, the error message is an empty
                    // string, and the return keeps a Success from following the error.
                    callback(Result.ErrorResult(error.localizedMessage ?: ""))
                    return
                }
                // A missing snapshot is reported as Success(null), not as an error.
                value?.let {
                    val infoUser = FirestoreMapper.parseUser(it)
                    callback.invoke(Result.Success(infoUser))
                } ?: callback(Result.Success(null))
            }
        }
        // Loading is sent here after the old registration has already been removed, whereas
        // listenGroupsAndCommunities sends it before removing.
        callback(Result.Loading)
        userListener =
            FirestoreRepository.listenUser(
                userId,
                documentListener
            )
    }

    override fun listenGroupInvitations(userId: String, callback: (Result<*>) -> Unit) {
        // Ensures only one invitation listener exists across repeated listenGroupInvitations calls.
        invitationsListener?.remove()

        callback(Result.Loading)

        invitationsListener =
            FirestoreRepository.listenGroupInvitations(userId, AlertsListener(callback))
    }

    private class MembersListener(private val callback: (Result<*>) -> Unit) :
        EventListener<QuerySnapshot> {
        override fun onEvent(
            value: QuerySnapshot?,
            error: FirebaseFirestoreException?
        ) {
            // There is no return after the error, so the snapshot check below still runs and emits
            // a Success as well.
            error?.let { callback(Result.ErrorResult(it.localizedMessage ?: "")) }
            // Both a null snapshot and a snapshot with no documents produce an empty list, never
            // null. It is read-only, so a caller of the shared callback can tell it from the
            // groups' empty list, which is mutable.
            value?.takeIf { !it.isEmpty }?.let {
                // A snapshot that has documents is turned into community objects, and the Success
                // carries that parsed list.
                val parsedGroups = FirestoreMapper.parsePublicCommunities(it)
                callback(Result.Success(parsedGroups))
            } ?: callback(Result.Success(emptyList<PublicCommunity>()))
        }
    }

    private class SnapshotListListener(private val callback: (Result<*>) -> Unit) :
        EventListener<QuerySnapshot> {
        override fun onEvent(
            value: QuerySnapshot?,
            error: FirebaseFirestoreException?
        ) {
            // Same as MembersListener: an error is followed by an empty Success list when the
            // snapshot is null.
            error?.let { callback(Result.ErrorResult(it.localizedMessage ?: "")) }
            value?.takeIf { it.isEmpty.not() }?.let {
                val parsedGroups = FirestoreMapper.parseChats(it)
                callback(Result.Success(parsedGroups))
            } ?: callback(Result.Success(mutableListOf<Group>()))
        }
    }

    private class AlertsListener(private val callback: (Result<*>) -> Unit) :
        EventListener<QuerySnapshot> {

        override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
            error?.let {
                callback(Result.ErrorResult(it.localizedMessage ?: ""))
            }
            // Invitations are parsed with parseChats, the same parser the groups listener uses, so
            // they arrive as Group lists. A missing or empty snapshot gives an empty mutable list,
            // and this also happens after an error.
            value?.takeIf { !it.isEmpty }?.let {
                val parsedInvitations = FirestoreMapper.parseChats(it)
                callback(Result.Success(parsedInvitations))
            } ?: callback(Result.Success(mutableListOf<Group>()))
        }
    }

    /**
     * Turns a successful Event task into a no-argument callback for joinEvent and ignores the task
     * result.
     */
    private class EventSuccessListener(private val callback: () -> Unit) : OnSuccessListener<Event> {
        override fun onSuccess(p0: Event?) {
            callback()
        }
    }

    /**
     * Does the same for Void tasks and is used by joinEventWithInvitation.
     */
    private class VoidSuccessListener(private val callback: () -> Unit) : OnSuccessListener<Void> {
        override fun onSuccess(p0: Void?) {
            callback()
        }
    }


}
