package app.api

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.model.zone.GroupItem
import app.api.model.zone.PublicCommunityItem
import app.core.api.RemoteApi
import app.data.firestore.Result
import app.event.Event
import app.event.Group
import app.event.PublicCommunity
import app.event.User
import app.myzone.adapter.ViewItem
import app.share.ShareHelper
import es.melnevio.dornetra.R
import meetup.model.ConversationType

/**
 * The groups feed of My zone: the user's groups and communities as rows, the group invitations,
 * the unread feed counter and the profile link, all read through [FirestoreGroupRepository].
 */
class CommunityViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: RemoteApi = FirestoreGroupRepository()
    private var userId = ""
    private var groups: List<Group> = emptyList()
    private var communities: List<PublicCommunity> = emptyList()
    private var notifications: Map<*, *> = emptyMap<String, Any>()
    private var profileLink: String? = null

    val resultLiveData = MutableLiveData<Result<Any>>()
    val sectionsLiveData = MutableLiveData<List<ViewItem>>(emptyList())
    val groupsLiveData = MutableLiveData<List<Group>>(emptyList())
    val unreadCount = MutableLiveData(0)
    val freeTierLive = MutableLiveData(false)

    /** Starts listening to the user's groups, communities, invitations and user document. */
    fun selectUser(uid: String) {
        userId = uid
        repository.listenGroupsAndCommunities(uid) { result ->
            if (result is Result.Success) {
                // Groups and communities arrive on the same callback; an empty list of communities
                // is read-only, an empty list of groups mutable.
                val list = result.value as List<*>
                when {
                    list.isEmpty() && list !is MutableList<*> -> communities = emptyList()
                    list.isEmpty() -> groups = emptyList()
                    list[0] is Group -> groups = list.filterIsInstance<Group>()
                    else -> communities = list.filterIsInstance<PublicCommunity>()
                }
                publishSections()
            }
            resultLiveData.value = result
        }
        repository.listenGroupInvitations(uid) { result ->
            if (result is Result.Success) {
                groupsLiveData.value = (result.value as List<*>).filterIsInstance<Group>()
            }
        }
        repository.listenUser(uid) { result ->
            val user = (result as? Result.Success)?.value as? User ?: return@listenUser
            notifications = user.notifications
            unreadCount.value = when (val feed = user.notifications["feed"]) {
                is Number -> feed.toInt()
                is Collection<*> -> feed.size
                is Map<*, *> -> feed.size
                else -> 0
            }
            freeTierLive.value = user.friends.isEmpty()
            publishSections()
        }
        ShareHelper.createDynamicLink(3, uid)?.addOnCompleteListener {
            if (it.isSuccessful) profileLink = it.result.shortLink?.toString()
        }
    }

    /** Groups newest message first, marked when they hold unread messages or events, then communities and the profile share row. */
    private fun publishSections() {
        val unread = notifications["groups"] as? Map<*, *> ?: emptyMap<String, Any>()
        val items = mutableListOf<ViewItem>()
        groups.sortedByDescending { it.lastMessageDate }.forEach { group ->
            val kinds = unread[group.groupId] as? Collection<*>
            items.add(GroupItem(group, kinds?.contains("MESSAGE") == true, kinds?.contains("EVENT") == true, viewType4 = 13))
        }
        communities.forEach { items.add(PublicCommunityItem(it, viewType6 = 9)) }
        items.add(ViewItem(14))
        sectionsLiveData.value = items
    }

    /** Accepts a group invitation; for a one-to-one group the friend request is accepted too. */
    fun acceptGroupInvitation(group: Group) {
        repository.acceptGroupInvitation(userId, group.groupId)
        if (group.type == ConversationType.ONE_TO_ONE) {
            repository.acceptFriendRequest(userId, group.ownerId)
        }
    }

    /** Declines a group invitation. */
    fun declineGroupInvitation(group: Group) {
        repository.removeGroupInvitation(userId, group.groupId)
    }

    /** Clears the group's notification as it is opened. */
    fun clearGroupNotification(groupId: String) {
        repository.clearGroupNotification(userId, groupId)
    }

    /** Clears the community's notification as it is opened. */
    fun clearCommunityNotification(communityId: String) {
        repository.clearCommunityNotification(userId, communityId)
    }

    /** Joins a plan (a third-party one is copied into the plans first). */
    fun joinEventToGroup(event: Event, callback: () -> Unit) {
        repository.joinEvent(userId, event, getApplication<Application>().getString(R.string.has_joined), callback)
    }

    fun joinEvent(event: Event, callback: () -> Unit) {
        repository.joinEventWithInvitation(userId, event.id, getApplication<Application>().getString(R.string.has_joined), callback)
    }

    /** The link to the user's profile, once it is built. */
    fun getProfileLink(): String? = profileLink
}
