/*
 * Loads the current user's activity feed, fetches the events, users and profile images it refers
 * to, and turns it into dated groups that the UI observes through LiveData. loadFeed starts the
 * chain: its feed list goes to syncEvents. The data callback in syncEvents adds to the eventList
 * and members caches and to UserUriCache, and only then calls groupFeed, which rebuilds the groups
 * list and publishes it. updateEvent reruns the same sync-and-group path on the stored feedItems,
 * and markFeedRead reports the unread ones, so both act on whatever loadFeed last stored. The
 * event and member caches only grow; nothing here removes entries.
 */
package app.api.request

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.orhanobut.logger.Logger
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.UserUriCache
import app.data.firestore.FirestoreRepository
import app.data.firestore.Result
import app.event.model.PrivacyLevel
import meetup.model.EventType
import app.event.Event
import app.event.Feed
import app.event.FeedDataResponse
import app.event.User
import app.model.UserRole

class FeedViewModel(application: Application) : AndroidViewModel(application) {
    private val feedItems = mutableListOf<Feed>()
    private val groups = mutableListOf<FeedDataComplete>()
    /**
     * The LiveData holds the same list instance that groupFeed clears and refills, so observers
     * receive that mutable list itself.
     */
    private val groupsLiveData = MutableLiveData<List<FeedDataComplete>>(groups)
    /**
     * Read once at construction, so this instance never sees a later change of signed-in user.
     */
    private val userId = FirestoreRepository.getCurrentUserId().orEmpty()
    /**
     * Starts true so the UI shows loading before the first getFeed result arrives.
     */
    private val loadingState = MutableLiveData(true)
    private val repository: EventRepository = FeedRepository()
    private val eventList = mutableListOf<Event>()
    private val members = mutableListOf<User>()
    private var refreshing = MutableLiveData(false)
    fun getRefreshing(): LiveData<Boolean> = refreshing
    fun getGroups(): LiveData<List<FeedDataComplete>> = groupsLiveData
    fun getLoading(): LiveData<Boolean> = loadingState
    fun setRefreshing(isRefreshing: Boolean) {
        // LiveData.setValue must be called on the main thread.
        refreshing.value = isRefreshing
    }

    fun loadFeed() {
        repository.getFeed(userId) { result ->
            when (result) {
                is Result.ErrorResult -> loadingState.value = false
                // On ErrorResult, feedItems and groups keep their previous contents.
                Result.Loading -> loadingState.value = true
                is Result.Success<List<Feed>> -> {
                    result.data?.let {
                        // Grouping runs later in the getFeedData callback with the feed list
                        // passed in here, so it does not depend on feedItems being replaced first.
                        syncEvents(it)
                        feedItems.clear()
                        feedItems.addAll(it)
                    }
                    // Loading is cleared as soon as the feed arrives, before syncEvents has
                    // fetched data and grouped it, so groups can still be empty or stale at this
                    // point.
                    loadingState.value = false
                }
            }
        }
    }

    private fun syncEvents(feeds: List<Feed>) {
        // Collect the user images, events and users that are not loaded yet
        var uris = mutableListOf<String>()
        val eventIds = mutableListOf<String>()
        val usersIds = mutableListOf<String>()
        feeds.forEach { feed ->
            if (!UserUriCache.hasUri(feed.userFrom)) uris.add(feed.userFrom)
            // The event and member checks match by id. The adds after the fetch filter by equality
            // instead.
            if (eventList.none { it.id == feed.eventId }) eventIds.add(feed.eventId)
            if (!members.map { it.id }.contains(feed.userFrom)) usersIds.add(feed.userFrom)
        }
        uris = uris.distinct().toMutableList()
        // Lists are deduplicated first: three feeds from one user about two events give one image
        // id, one user id and two event ids.
        repository.getFeedData(uris, eventIds.distinct().toMutableList(), usersIds.distinct().toMutableList()) { result ->
            when (result) {
                is Result.ErrorResult -> {
                    // On error or loading, groupFeed is not called, so the groups keep their
                    // previous content.
                    Logger.d(result.message)
                }

                Result.Loading -> {
                    Logger.d("loading")
                }

                is Result.Success<FeedDataResponse> -> {
                    val data = result.data as FeedDataResponse

                    eventList.addAll(data.events.filter { !eventList.contains(it) })
                    // Each requested id takes the first returned image whose string contains it.
                    // For example, id abc matches a URI ending in abc.jpg. Ids with no match stay
                    // uncached.
                    for (imageUri in uris) {
                        data.usersImages
                            .firstOrNull { it.toString().contains(imageUri) }
                            ?.let {
                                UserUriCache.setUri(imageUri, it)
                            }
                    }
                    members.addAll(data.users.filter { !members.contains(it) })
                    // Groups are built from the feeds passed in, not from feedItems, which
                    // loadFeed may not have replaced yet.
                    groupFeed(feeds)
                }
            }
        }
    }

    fun markFeedRead() {
        // Only ids of items whose readBy lacks the current user are sent. The empty callback
        // leaves local readBy unchanged, so repeating the call resends the same ids until the feed
        // is reloaded.
        val itemsToReport = feedItems.filterNot { it.readBy.contains(userId) }.map { it.id }
        repository.markFeedRead(userId, itemsToReport) { }
    }

    fun updateEvent(event: Event) {
        // Unknown event ids are ignored. On a match, only usersList is copied onto the cached
        // event, and the resync then regroups so the change reaches the published groups.
        eventList.find { it.id == event.id }?.let {
            it.usersList = event.usersList
            syncEvents(feedItems)
        }
    }

    private fun groupFeed(feeds: List<Feed>) {
        val uniqueUsers = feeds.map { it.userFrom }.distinct()
        val feedsByDay = HashMap<String, MutableList<Feed>>()
        val groupsUnsorted = mutableListOf<FeedDataComplete>()
        // Group the feed entries by day
        for (feed in feeds) {
            // The formatted day string is the grouping key. Feeds whose dates format to the same
            // day share one list.
            val day = DateUtils2.formatIsoDate(feed.date)
            feedsByDay[day]?.add(feed) ?: run { feedsByDay[day] = mutableListOf(feed) }
        }
        for (groupEntry in feedsByDay) {
            // This loop variable shadows the userId property, which is why the read flags below
            // use this.userId.
            for (userId in uniqueUsers) {
                val userEvents =
                    groupEntry.value.filter { it.userFrom == userId }
                // Each of the four lists keeps only feeds whose event is already in eventList.
                // Sorting descending makes first() the newest feed, and its date becomes the
                // group's date.
                val joinedByUser =
                    userEvents.filter { feed ->
                        val event = eventList.find { it.id == feed.eventId }
                        event != null && event.ownerType == UserRole.USER && feed.type == EventType.EVENT_JOINED
                    }
                        .sortedByDescending { it.date }
                val joinedByOthers =
                    userEvents.filter { feed ->
                        val event = eventList.find { it.id == feed.eventId }
                        event != null && event.ownerType != UserRole.USER && feed.type == EventType.EVENT_JOINED
                    }
                        .sortedByDescending { it.date }
                val createdPrivate =
                    userEvents.filter { feed ->
                        val event = eventList.find { it.id == feed.eventId }
                        event != null && event.privacy != PrivacyLevel.PUBLIC && feed.type == EventType.EVENT_CREATED
                    }
                        .sortedByDescending { it.date }
                val createdNotFriends =
                    userEvents.filter { feed ->
                        val event = eventList.find { it.id == feed.eventId }
                        event != null && event.privacy != PrivacyLevel.FRIENDS && feed.type == EventType.EVENT_CREATED
                    }
                        .sortedByDescending { it.date }
                // A user with no loaded member record produces no groups for that day.
                members.find { it.id == userId }?.let { users ->
                    if (createdPrivate.isNotEmpty()) groupsUnsorted.add(
                        FeedDataComplete(
                            users,
                            UserUriCache.getUri(userId),
                            EventType.EVENT_CREATED,
                            createdPrivate.mapNotNull { feed -> eventList.find { it.id == feed.eventId } },
                            createdPrivate.first().date,
                            createdPrivate.map { it.readBy.contains(this.userId) },
                            createdPrivate
                        )
                    )
                    if (createdNotFriends.isNotEmpty()) groupsUnsorted.add(
                        FeedDataComplete(
                            users,
                            UserUriCache.getUri(userId),
                            EventType.EVENT_CREATED,
                            createdNotFriends.mapNotNull { feed -> eventList.find { it.id == feed.eventId } },
                            createdNotFriends.first().date,
                            createdNotFriends.map { it.readBy.contains(this.userId) },
                            createdNotFriends
                        )
                    )
                    if (joinedByUser.isNotEmpty()) groupsUnsorted.add(
                        FeedDataComplete(
                            users,
                            UserUriCache.getUri(userId),
                            EventType.EVENT_JOINED,
                            joinedByUser.mapNotNull { feed -> eventList.find { it.id == feed.eventId } },
                            joinedByUser.first().date,
                            joinedByUser.map { it.readBy.contains(this.userId) },
                            joinedByUser
                        )
                    )
                    if (joinedByOthers.isNotEmpty()) groupsUnsorted.add(
                        FeedDataComplete(
                            users,
                            UserUriCache.getUri(userId),
                            EventType.EVENT_JOINED,
                            joinedByOthers.mapNotNull { feed -> eventList.find { it.id == feed.eventId } },
                            joinedByOthers.first().date,
                            joinedByOthers.map { it.readBy.contains(this.userId) },
                            joinedByOthers
                        )
                    )
                }
            }
        }
        // The final order across days and users follows each group's newest date.
        groupsUnsorted.sortByDescending { it.date }

        groups.clear()
        groups.addAll(groupsUnsorted)
        // Assigning the same list instance still notifies observers, because setValue always
        // dispatches.
        groupsLiveData.value = groups
    }

    fun clearFeedNotifications() {
        // The empty callback means the outcome is neither observed nor reported.
        repository.clearFeedNotifications(userId) { }
    }
}
