/*
 * Holds the state of one open chat: the signed-in user, loaded at construction; the group, kept
 * live by a repository listener; and a date-sorted message list rebuilt from incremental document
 * changes. openGroup is the entry point. It publishes the group and, for stored groups, calls
 * loadGroup. Each group update then starts observeMessages when the repository reports that no
 * message listener is running. Results reach the UI through the LiveData fields, and membership is
 * recomputed whenever the group changes. Sending, joining and leaving read currentUser and
 * currentGroup and return early while either is null.
 */
package app.chat

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.Event
import app.event.Group
import app.event.Message
import app.event.User
import app.model.NotificationType
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentChange
import com.dornetra.Utils.UserUriCache
import es.melnevio.dornetra.R
import meetup.model.ConversationType
import meetup.model.ItemType
import meetup.model.Status
import java.util.Calendar
import java.util.TimeZone

class ChatViewModel(application: Application) : AndroidViewModel(application) {

    private val repository : FirestoreClient = GroupRepositoryImpl2()

    /**
     * observeMessages edits this list in place. Each publish to messagesLiveData assigns this same
     * list instance, not a copy.
     */
    private val messages = ArrayList<Message>()

    val messagesLiveData: MutableLiveData<List<Message>> = MutableLiveData<List<Message>>(ArrayList())
    /**
     * Starts as Loading. observeMessages resets it to Loading and then forwards each listener
     * result. openGroup sets Success(true) for an unsaved one-to-one chat.
     */
    val resultLiveData: MutableLiveData<Result<Any>> = MutableLiveData(Result.Loading)
    /**
     * Stays false until both the group and the user are known.
     */
    val isMemberLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    private val context: Context
        get() = getApplication<Application>().applicationContext

    var currentGroup: Group? = null
        private set

    /**
     * Initialised from currentGroup, which is still null at this point, so it starts out empty.
     */
    val groupLiveData: MutableLiveData<Group?> = MutableLiveData(currentGroup)

    private var currentUser: User? = null

    val currentUserId: String?
        get() = currentUser?.id

    /**
     * Both id getters return an empty list when no group is open.
     */
    fun getInvitedUserIds(): List<String> {
        return currentGroup?.invitations ?: ArrayList()
    }

    fun getGroupUserIds(): List<String> {
        return currentGroup?.users ?: ArrayList()
    }

    /**
     * Runs on openGroup and on each successful group update. If the user from init has not arrived
     * yet, the old value stays until the next group update.
     */
    private fun updateMembership() {
        val group = currentGroup ?: return
        val currentUser = currentUser ?: return
        isMemberLiveData.value = group.users.contains(currentUser.id)
    }

    private fun observeMessages(groupId: String) {
        resultLiveData.value = Result.Loading
        repository.listenGroupMessages(groupId) { result ->
            when (result) {
                is Result.Success -> {
                    // Every Success from this listener carries a change type paired with the
                    // message. A null type (paired with an empty list) means nothing changes and
                    // nothing is published.
                    val (type, change) = result.data as Pair<DocumentChange.Type?, Any>
                    if (type != null) {
                        val message = change as Message
                        when (type) {
                            // Appends without checking whether the id is already in the list.
                            DocumentChange.Type.ADDED -> {
                                messages.add(message)
                            }
                            // MODIFIED and REMOVED match by id, and a change for a message that is
                            // not in the list is ignored.
                            DocumentChange.Type.MODIFIED -> {
                                val index = messages.indexOfFirst { it.id == message.id }
                                if (index >= 0) {
                                    messages[index] = message
                                }
                            }
                            DocumentChange.Type.REMOVED -> {
                                val index = messages.indexOfFirst { it.id == message.id }
                                if (index >= 0) {
                                    messages.removeAt(index)
                                }
                            }
                            else -> {}
                        }
                        // The list is re-sorted after every change, so a late-arriving older
                        // message lands in place. For example, dates 10:05 then 10:01 become
                        // 10:01, 10:05.
                        if (messages.size > 1) {
                            messages.sortWith(MessageTimeComparator())
                        }
                        // Publishing waits until the author's image is in UserUriCache. On a fetch
                        // failure, null is cached and the list is published anyway.
                        val ownerId = message.ownerId
                        if (UserUriCache.hasUri(ownerId)) {
                            messagesLiveData.value = messages
                        }
                        else {
                            FirestoreRepository.getProfileImageUrl(
                                ownerId,
                                OnSuccessListener<Uri> { uri ->
                                    UserUriCache.setUri(ownerId, uri)
                                    messagesLiveData.value = messages
                                },
                                OnFailureListener {
                                    UserUriCache.setUri(ownerId, null)
                                    messagesLiveData.value = messages
                                }
                            )
                        }
                    }
                }
                Result.Loading, is Result.ErrorResult  -> {}
            }
            // Every result, including Loading and errors, is forwarded after any message handling.
            resultLiveData.value = result
        }
    }

    /**
     * An error clears the open group. A Success whose data is not a Group also clears it, through
     * the safe cast.
     */
    private fun loadGroup(groupId: String?) {
        repository.listenGroup(groupId) { result ->
            when (result) {
                is Result.ErrorResult -> {
                    currentGroup = null
                    groupLiveData.value = currentGroup
                }
                Result.Loading -> {}
                is Result.Success -> {
                    currentGroup = result.data as? Group
                    groupLiveData.value = currentGroup
                    val loadedGroupId = currentGroup?.groupId
                    // Each group update reaches this check, so observeMessages is called only when
                    // isListeningToMessages returns false.
                    if (loadedGroupId != null && !repository.isListeningToMessages()) {
                        observeMessages(loadedGroupId)
                    }
                    updateMembership()
                }
            }
        }
    }

    /**
     * Does nothing unless a user, a group and its id are all present. Empty text is built into a
     * Message but never sent. The id is left empty and the date is the current time in the default
     * time zone.
     */
    fun sendMessage(message: String) {
        val currentUser = currentUser ?: return
        val currentGroup = currentGroup ?: return
        val groupId = currentGroup.groupId ?: return
        val calendar: Calendar = Calendar.getInstance(TimeZone.getDefault())
        var chatMessage  = Message("", calendar.time, currentUser.id, currentUser.name,
           message, ItemType.TEXT, Status.ACTIVE, NotificationType.MESSAGE, HashMap())
        if (message.isNotEmpty()) {
            repository.addGroupMessage(groupId, chatMessage)
        }
    }

    /**
     * Publishes the given group at once, before any listener answers.
     */
    fun openGroup(group: Group) {
        currentGroup = group
        groupLiveData.value = currentGroup
        updateMembership()

        // A one-to-one conversation without an id has not been stored yet
        if (group.groupId == "" && group.type == ConversationType.ONE_TO_ONE) {
            resultLiveData.value = Result.Success(true)
        }
        else {
            loadGroup(group.groupId)
        }
    }

    /**
     * Returns false while either the user or the group is unknown.
     */
    fun isCurrentUserOwner(): Boolean {
        val currentUser = currentUser ?: return false
        val currentGroup = currentGroup ?: return false
        return currentGroup.ownerId == currentUser.id
    }

    /**
     * Needs the group, the user and the user's id, and does nothing if any is missing.
     */
    fun clearGroupNotification() {
        val currentGroup = currentGroup ?: return
        val currentUser = currentUser ?: return
        val userId = currentUser.id ?: return

        repository.clearGroupNotification(userId, currentGroup.groupId)
    }

    /**
     * Adds the user to the in-memory event list before the repository call is made. The callback
     * runs on the repository's completion and receives no result.
     */
    fun addParticipant(userId: String, event: Event, callback: () -> Unit, ) {
        event.usersList.add(userId)
        val message:String = context.getString(R.string.has_joined)
        repository.joinEventWithInvitation(userId, event.id, message) {
            callback()
        }
    }

    /**
     * Works like addParticipant, but hands the repository the whole Event rather than its id.
     */
    fun addParticipantWithEvent(userId: String, event: Event, callback: () -> Unit) {
        event.usersList.add(userId)
        val message:String = context.getString(R.string.has_joined)
        repository.joinEvent(userId, event, message) {
            callback()
        }
    }


    /**
     * Loads the signed-in user once. Until it arrives, currentUser is null and the user-dependent
     * methods return early. An error leaves it null.
     */
    init {
        repository.getUserData(FirestoreRepository.getCurrentUserId() ?: ""){ result ->
            when(result) {
                is Result.ErrorResult -> {

                }
                Result.Loading -> {

                }
                is Result.Success -> {
                    val user = result.data as User
                    currentUser = user
                }
            }
        }
    }

    fun joinGroup() {
        val group = currentGroup ?: return
        val currentUser = currentUser ?: return
        // An unsaved one-to-one chat is first stored with addGroup. On success, the friend link is
        // added and openGroup runs again with the returned group, so the id check there sees
        // whatever id the stored copy carries.
        if (group.groupId.isNullOrEmpty() && group.type == ConversationType.ONE_TO_ONE){
            repository.addGroup(group){ result ->
                when(result) {
                    is Result.ErrorResult -> {

                    }
                    Result.Loading -> {

                    }
                    is Result.Success -> {
                        val fetchedGroup = result.data as? Group
                        if(fetchedGroup != null) {
                            repository.addToFriendsOf(currentUser.id, fetchedGroup.ownerId)

                            openGroup(fetchedGroup)
                        }
                    }
                }
            }
        }
        else {
            // Any other kind of group is joined through the repository directly.
            repository.joinGroup(group, currentUser) { result ->
            }
        }
    }

    fun leaveOrDeleteGroup(callback: (Result<Any>) -> Unit) {
        // If the group or the user is missing, the method returns without calling the callback.
        val group = currentGroup ?: return
        val currentUser = currentUser ?: return

        // One-to-one groups first wait on removeFriendship and are deactivated only when it succeeds;
        // its failure goes to the callback. Other groups are resolved only for the owner or an
        // existing member.
        if (group.type == ConversationType.ONE_TO_ONE) {
            repository.removeFriendship(group) {
                if (it is Result.Success<*> && it.data as Boolean) repository.deactivateGroup(group) { result -> callback(result) }
                else callback(it)
            }
        }
        else {
            if (group.ownerId == currentUser.id) {
                repository.deactivateGroup(group) { result -> callback(result) }
            }
            else if (group.users.contains(currentUser.id)) {
                repository.removeUserFromGroup(group, currentUser.id) { result -> callback(result) }
            }
        }

    }
}
