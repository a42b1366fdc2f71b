/*
 * Implements FirestoreClient by handing group, friendship, event and message operations to
 * FirestoreRepository and turning its callbacks into Result values. Two listener registrations are
 * kept as state. Each listen call removes the earlier registration before storing a new one, so
 * one instance has at most one group listener and one message listener at a time. The chained
 * writes in removeFriendship and joinGroup start their second write only after the first returns
 * Success(true).
 */
package app.chat

import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Event
import app.event.Group
import app.event.Message
import app.event.User
import app.firestore.parser.FirestoreMapper
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot

class GroupRepositoryImpl2: FirestoreClient {

    /**
     * Set by listenGroupMessages and replaced on each call; isListeningToMessages reads it, and
     * removing it stops message snapshots.
     */
    private var messageListener: ListenerRegistration? = null
    private var groupListener: ListenerRegistration? = null

    override fun addGroup(group: Group, callback: (Result<*>) -> Unit) {
        FirestoreRepository.addGroup(group, callback)
    }

    override fun addToFriendsOf(ownId: String, ownerId: String) {
        // The arguments are passed in the opposite order, ownerId first and ownId second.
        FirestoreRepository.addFriend(ownerId, ownId)
    }

    override fun joinEvent(
        userId: String,
        event: Event,
        message: String,
        callback: () -> Unit
    ) {
        // The repository takes event before userId, which is the reverse of this method's
        // parameter order.
        FirestoreRepository.joinEvent(
            event,
            userId,
            message,
            {
                callback()
            }
        )
    }

    override fun joinEventWithInvitation(
        userId: String,
        eventId: String,
        message: String,
        callback: () -> Unit
    ) {
        FirestoreRepository.joinEventWithInvitation(
            eventId,
            userId,
            message,
            {
                callback()
            }
        )
    }

    override fun deactivateGroup(group: Group, callback: (Result<*>) -> Unit) {
        FirestoreRepository.deactivateGroup(group, callback)
    }

    override fun clearGroupNotification(userId: String, groupId: String) {
        FirestoreRepository.removeGroupNotification(groupId, userId)
    }

    override fun getUserData(userId: String, callback: (Result<*>) -> Unit) {
        // Two repository callbacks become one Result: success wraps the user, and failure wraps
        // the exception's message, or an empty string when it has none.
        FirestoreRepository.getUserData(
            userId,
            { user ->
                callback(Result.Success(user))
            },
            { e ->
                callback(Result.ErrorResult(e.localizedMessage.orEmpty()))
            }
        )
    }

    // Removes the friendship in both directions between the two users of the group.
    override fun removeFriendship(group: Group, callback: (Result<*>) -> Unit) {
        // takeIf yields null unless there are exactly two users. For example, a group of three
        // users makes no repository call and the callback is never invoked.
        val users = group.users.takeIf { it.size == 2 }
        if (users != null) {
            FirestoreRepository.removeFriend(
                users[0],
                users[1]
            ) { result ->
                if (result is Result.Success<*>) {
                    // The cast expects Success from removeFriend to carry a Boolean. When it is
                    // false, that Success(false) is passed on and the reverse removal is not
                    // tried.
                    val data = result.data as Boolean
                    if (data) {
                        // The reverse link is only removed after the first direction returns true.
                        FirestoreRepository.removeFriend(
                            users[1],
                            users[0]
                        ) { result2 ->
                            callback(result2)
                        }
                    } else callback(result)
                } else callback(result)
            }
        }
    }

    override fun addGroupMessage(groudId: String, messageModel: Message) {
        FirestoreRepository.addGroupMessage(groudId, messageModel)
    }

    override fun joinGroup(group: Group, user: User, callback: (Result<*>) -> Unit) {
        // Only Success with data true continues. Success(false) or an error result never reaches
        // the callback.
        FirestoreRepository.addUserToGroup(group.groupId, user.id) { result ->
            if (result is Result.Success<*> && result.data as Boolean) {
                // An added user who is still in the group's invitations is removed from them, and
                // the callback gets that write's result.
                if (group.invitations.contains(user.id)) {
                    FirestoreRepository.removeUserFromInvitations(group.groupId, user.id) { result2 ->
                        callback(result2)
                    }
                } else {
                    callback(result)
                }
            }
        }
    }

    override fun listenGroup(groupId: String, callback: (Result<*>) -> Unit) {
        // Removing the previous registration first stops snapshots of an earlier group from
        // reaching the new callback.
        groupListener?.remove()
        groupListener = FirestoreRepository.listenGroup(
            groupId,
            object : EventListener<DocumentSnapshot> {
                override fun onEvent(value: DocumentSnapshot?, error: FirebaseFirestoreException?) {
                    if (error != null) {
                        callback(Result.ErrorResult(error.localizedMessage.orEmpty()))
                        return
                    }

                    if (value != null) {
                        val group = FirestoreMapper.parseChat(value)
                        callback(Result.Success(group))
                    } else {
                        // A null snapshot with no error is still reported as Success, carrying
                        // null in place of a group.
                        callback(Result.Success(null))
                    }
                }
            }
        )
    }

    override fun isListeningToMessages(): Boolean {
        // True once a message listener has been registered by listenGroupMessages.
        return messageListener != null
    }

    override fun removeUserFromGroup(
        group: Group,
        userId: String,
        callback: (Result<*>) -> Unit
    ) {
        FirestoreRepository.removeUserFromGroup(group, userId, callback)
    }

    override fun listenGroupMessages(
        groupId: String,
        callback: (Result<*>) -> Unit
    ) {
        // The old registration is removed and the field cleared before the new one is stored, so
        // an earlier group's messages stop arriving.
        messageListener?.remove()
        messageListener = null

        messageListener = FirestoreRepository.listenGroupMessages(
            groupId,
            object : EventListener<QuerySnapshot> {
                override fun onEvent(value: QuerySnapshot?, error: FirebaseFirestoreException?) {
                    if (error != null) {
                        // The failure is logged with the group id and the current user id, or
                        // "NO_ID" when there is none, before the error result is sent.
                        FirestoreRepository.logError(
                            "Conversation",
                            "CONVERSATION_GROUP",
                            "loading conversation from community:$groupId",
                            error.localizedMessage ?: "No exception error",
                            FirestoreRepository.getCurrentUserId() ?: "NO_ID"
                        )
                        callback(Result.ErrorResult(error.localizedMessage.orEmpty()))
                        return
                    }

                    // An empty or null snapshot sends one Success holding a Pair of a null type
                    // and an empty list. Callers must therefore handle this shape as well as
                    // Pair(type, Message).
                    if (value == null || value.isEmpty) {
                        callback(Result.Success(Pair<DocumentChange.Type?, List<Message>>(null, arrayListOf())))
                        return
                    }

                    // Each document change produces its own callback. For example, a snapshot with
                    // three added messages gives three Success(Pair(ADDED, message)) calls in
                    // snapshot order. Changes whose document parseMessage returns null for are
                    // skipped.
                    value.documentChanges.forEach {
                        FirestoreMapper.parseMessage(it.document)?.also { message ->
                            when (it.type) {
                                DocumentChange.Type.ADDED -> {
                                    callback.invoke(Result.Success(Pair(DocumentChange.Type.ADDED, message)))
                                }
                                DocumentChange.Type.MODIFIED -> {
                                    callback.invoke(Result.Success(Pair(DocumentChange.Type.MODIFIED, message)))
                                }
                                DocumentChange.Type.REMOVED -> {
                                    callback.invoke(Result.Success(Pair(DocumentChange.Type.REMOVED, message)))
                                }
                                else -> {}
                            }
                        }
                    }
                }
            },
            500
        )
    }
}
