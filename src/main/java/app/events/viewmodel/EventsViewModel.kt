/*
 * Holds the state behind the plans screen: the loaded user, their avatar, a combined list of
 * received invitations and upcoming plans, and a list of past plans, each exposed as LiveData.
 * loadUserProfile starts everything: once the user listener delivers a User, it stores the
 * profile, derives the profile flags, reads the notification map and then starts the avatar,
 * upcoming-plan, past-plan and invitation loads. Upcoming plans and received invitations arrive
 * through separate repository listeners, each rewriting its own row list, and rebuildRows merges
 * both into items after every update. Past plans come from a one-shot read and go to pastEvents.
 */
package app.events.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.api.model.zone.DateAloneItem
import app.api.model.zone.EmptyPlanSectionModel
import app.api.model.zone.EventItem
import app.api.model.zone.InvitationsReceivedItem
import app.api.model.zone.SectionTitleItem
import app.api.model.zone.ZoneSectionSecondModel
import app.data.firestore.Result
import app.event.Event
import app.event.User
import app.myzone.adapter.ViewItem
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.UserUriCache
import es.melnevio.dornetra.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/** The name that My plans (PlansFragment) gives this view model. */
typealias ProfileViewModel = EventsViewModel

/**
 * The Application serves as the context for the string resources used in the section titles.
 */
class EventsViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: StorageClient = FirestoreRepository()
    /**
     * Collects the subscription made by processEventData.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Starts as Loading and afterwards receives every Error, Loading and Success result of the
     * user listener.
     */
    val userResult: MutableLiveData<Result<Any>> = MutableLiveData(Result.Loading)
    val profileComplete = MutableLiveData(false)
    val hasInvitations = MutableLiveData(false)
    val userName = MutableLiveData("")

    private val eventsLiveData = MutableLiveData<List<Event>>()

    val avatar = MutableLiveData(Pair<String, Uri?>("", null))

    private val profileLiveData = MutableLiveData<User>()

    /**
     * Starts as an empty list so observers see no past plans before the first read.
     */
    private val pastEventsLiveData = MutableLiveData<List<ViewItem?>?>(ArrayList())
    val pastEvents: MutableLiveData<List<ViewItem?>?> get() = pastEventsLiveData


    val eventResult: MutableLiveData<Result<Any>> = MutableLiveData(Result.Loading)

    private val sentInvitations = ArrayList<Event>()
    private val oldEventRows = ArrayList<ViewItem?>()
    /**
     * Past events grouped by their formatted dateFrom, rebuilt from scratch on each successful
     * read in loadOldEvents.
     */
    private val oldEventsByDate = HashMap<String, MutableList<Event>>()

    private val itemsLiveData = MutableLiveData<List<ViewItem>?>(ArrayList())
    val items: MutableLiveData<List<ViewItem>?> get() = itemsLiveData

    val planResult: MutableLiveData<Result<Any>> = MutableLiveData(Result.Loading)
    /**
     * Maps an event id to a list of strings from the user's notifications; a list containing
     * "MESSAGE" marks that event's row as highlighted.
     */
    private var eventData: HashMap<String, Any> = HashMap<String, Any>()
    /**
     * Upcoming events grouped by the formatted date of dateFrom, cleared on each successful
     * listener result.
     */
    private val eventsByDate = HashMap<String, MutableList<Event>>()

    /**
     * upcomingRows is written only by loadPlans and receivedRows only by loadReceivedInvitations;
     * combinedRows is rebuilt only by rebuildRows.
     */
    private val upcomingRows = ArrayList<ViewItem>()
    private val receivedRows = ArrayList<ViewItem>()
    private val combinedRows = ArrayList<ViewItem>()

    /**
     * Merges in a fixed order: received-invitation rows, then a ZoneSectionSecondModel separator
     * only when there are received rows, then upcoming rows. With a title and an
     * InvitationsReceivedItem received and three upcoming rows, items holds 2 + 1 + 3 = 6 rows.
     * The same combinedRows instance is posted each time, and processEventData later edits those
     * same row objects.
     */
    private fun rebuildRows() {
        combinedRows.clear()
        val received = ZoneSectionSecondModel(0)
        for (item in receivedRows)
            combinedRows.add(item)
        if (receivedRows.isNotEmpty())
            combinedRows.add(received)
        for (item in upcomingRows)
            combinedRows.add(item)
        itemsLiveData.value = combinedRows
    }

    private val appContext get() = getApplication<Application>().applicationContext

    /**
     * Returns at once while the repository reports it is already listening to events, so a
     * repeated call from loadEvents or loadUserProfile registers no new listener here.
     */
    private fun loadPlans(userId: String) {
        if (repository.isListeningEvents) return
        repository.listenUserEvents(userId, { result ->
            planResult.value = result
            if (result is Result.ErrorResult) {
                // On error, the rows are replaced by a header and an empty-plan placeholder, and
                // the list is rebuilt.
                upcomingRows.clear()
                upcomingRows.add(SectionTitleItem(
                    appContext.getString(R.string.myplans_cat_2_title),
                    appContext.getString(R.string.myplans_cat_2_tab_past),
                    1, 5))
                upcomingRows.add(EmptyPlanSectionModel(5))
                rebuildRows()
            } else if (result == Result.Loading) {
            } else if (result is Result.Success<*>) {
                // The grouping and the rows are rebuilt from scratch, so events missing from this
                // result also vanish from the list.
                eventsByDate.clear()
                upcomingRows.clear()
                val events = result.data as MutableList<Event>
                if (events.isEmpty()) {
                    upcomingRows.add(SectionTitleItem(
                        appContext.getString(R.string.myplans_cat_2_title),
                        appContext.getString(R.string.myplans_cat_2_tab_past),
                        1, 5))
                    upcomingRows.add(EmptyPlanSectionModel(5))
                } else {
                    // The last title argument is 5 when the empty-plan placeholder follows and 6
                    // when event rows follow.
                    upcomingRows.add(SectionTitleItem(
                        appContext.getString(R.string.myplans_cat_2_title),
                        appContext.getString(R.string.myplans_cat_2_tab_past),
                        1, 6))
                    events.map { event -> addEventToDate(event) }
                    // Days are ordered by parsed date and events within a day by dateFrom then
                    // dateTo, with no per-day header rows. For example, A on day 2 at 10:00, B on
                    // day 1 at 18:00 and C on day 1 at 09:00 give the rows title, C, B, A.
                    eventsByDate.keys.sortedBy {
                        DateUtils2.parseDate(it)
                    }.forEach { date ->
                        eventsByDate[date]?.forEach { event ->
                            val item = EventItem(event, 11)
                            // The highlight uses eventData as it stands now; processEventData
                            // reapplies it to the rows when the notifications change.
                            if (eventData.keys.contains(event.id))
                                item.highlighted = (eventData[event.id] as MutableList<String>).contains("MESSAGE")
                            upcomingRows.add(item)
                        }
                    }
                }
                rebuildRows()
            }
        })
    }

    private fun loadReceivedInvitations(userId: String) {
        // Same guard as loadPlans, using the invitation-listening flag.
        if (repository.isListeningInvitations) return
        repository.listenUserInvitations(userId, { result ->
            if (result is Result.ErrorResult) {
                // On error the received section disappears, leaving only the upcoming rows in
                // items.
                receivedRows.clear()
                rebuildRows()
            } else if (result == Result.Loading) {
            } else if (result is Result.Success<*>) {
                receivedRows.clear()
                val events = result.data as MutableList<Event>
                // With no pending invitations receivedRows stays empty, so rebuildRows also leaves
                // out the separator.
                if (events.isNotEmpty()) {
                    receivedRows.add(SectionTitleItem(
                        appContext.getString(R.string.myplans_cat_1_received),
                        null, 1, null))
                    // All invitations share one row, which gets a copy of the list as it is at
                    // this moment.
                    receivedRows.add(InvitationsReceivedItem(events.toList(), 4))
                }
                rebuildRows()
            }
        })
    }

    /**
     * Unlike the two listeners this has no guard, so every call reads the events again and
     * replaces all past rows.
     */
    private fun loadOldEvents(userId: String) {
        repository.getUserEvents(userId, { result ->
            if (result is Result.ErrorResult) {
                sentInvitations.clear()
                oldEventRows.clear()
                oldEventsByDate.clear()
                pastEvents.value = oldEventRows
            } else if (result is Result.Loading) {
            } else if (result is Result.Success<*>) {
                sentInvitations.clear()
                oldEventRows.clear()
                oldEventsByDate.clear()
                val events = result.data as MutableList<Event>
                events.map { event -> addOldEventToDate(event) }
                // The trailing sorted() reorders the keys by their string value, so that is the
                // order the rows follow.
                val invKeys = oldEventsByDate.keys.sortedBy { dateStr -> DateUtils2.parseDate(dateStr) }.sorted()
                for (date in invKeys) {
                    // Each date gets one DateAloneItem header followed by its events, already
                    // sorted by dateFrom then dateTo.
                    oldEventRows.add(DateAloneItem(date, 2))
                    oldEventsByDate[date]!!.forEach { event ->
                        oldEventRows.add(EventItem(event, 7))
                    }
                }
                pastEvents.value = oldEventRows
            }
            // eventResult receives every result, Loading included, and on success only after
            // pastEvents has been updated.
            eventResult.value = result
        })
    }

    /**
     * Appends the event under its formatted dateFrom and re-sorts that day's list on each
     * insertion, so the list is ordered whatever order the events arrive in.
     */
    private fun addEventToDate(event: Event) {
        val dateKey = DateUtils2.formatIsoDate(event.dateFrom)
        if (eventsByDate.containsKey(dateKey) && eventsByDate[dateKey] != null)
            eventsByDate[dateKey]!!.add(event)
        else
            eventsByDate[dateKey] = mutableListOf(event)
        eventsByDate[dateKey]!!.sortWith(compareBy({ it.dateFrom }, { it.dateTo }))
    }

    /**
     * Same grouping as addEventToDate, applied to the past-event map.
     */
    private fun addOldEventToDate(event: Event) {
        val dateKey = DateUtils2.formatIsoDate(event.dateFrom)
        if (oldEventsByDate.containsKey(dateKey) && oldEventsByDate[dateKey] != null)
            oldEventsByDate[dateKey]!!.add(event)
        else
            oldEventsByDate[dateKey] = mutableListOf(event)
        oldEventsByDate[dateKey]!!.sortWith(compareBy({ it.dateFrom }, { it.dateTo }))
    }

    /**
     * Runs the current rows through an Observable whose map step, placed after observeOn, updates
     * highlighted on the main thread: an EventItem is highlighted when its event id maps to a list
     * containing "MESSAGE" and cleared otherwise, and other rows pass through. The rows are edited
     * in place and items is not posted again.
     */
    private fun processEventData(eventsData: HashMap<String, Any?>) {
        eventData.clear()
        // This replaces the map with the "events" entry from the notifications, or an empty map
        // when the user has none.
        eventData = eventsData["events"] as? HashMap<String, Any> ?: HashMap()
        val obs = Observable.fromIterable(combinedRows).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { baseModel ->
                if (baseModel is EventItem) {
                    val obj = baseModel.event
                    if (eventData.keys.contains(obj.id)) {
                        val evtData = eventData[obj.id] as MutableList<String>
                        baseModel.highlighted = evtData.contains("MESSAGE")
                    } else
                        baseModel.highlighted = false
                }
                baseModel
            }.toList().subscribe { _, _ ->
            }
        disposables.add(obs)
    }

    private fun updateProfileComplete(data: User) {
        // The profile counts as complete only when bio and city (placeName) are non-blank and
        // there is at least one interest; the user document keeps no birth date.
        if (data.bio.isNotEmpty() && data.interests.size > 0
            && !data.bio.isBlank() && !data.placeName.isBlank()
        )
            profileComplete.value = true
        else
            profileComplete.value = false
    }

    private fun updateHasInvitations(data: User) {
        // True when the user has at least one interest.
        hasInvitations.value = data.interests.size > 0
    }

    /**
     * Null until the user listener has delivered a profile.
     */
    fun getUserId(): String? = profileLiveData.value?.id

    /**
     * An empty userId falls back to the loaded profile's id, or to an empty id when none is
     * loaded. A cached Uri is used directly; otherwise the profile image URL is fetched and the
     * result stored in UserUriCache, null when it is not a Uri. The avatar pairs the profile name
     * with the Uri and is set only while a profile is loaded.
     */
    fun loadUser(userId: String = "") {

        val uId = if (userId.isEmpty())
            profileLiveData.value?.id ?: ""
        else userId

        val uri: Uri? = UserUriCache.getUri(uId)
        if (uri == null) {
            repository.getProfileImageUrl(uId, { result ->
                if (result is Result.Success<*>) {
                    val uri2 = result.data as? Uri
                    UserUriCache.setUri(uId, uri2)
                    val u = profileLiveData.value
                    if (u != null)
                        this.avatar.value = Pair(u.name, uri2)
                } else {
                    val u = profileLiveData.value
                    // After a failed fetch the avatar is reset without an image only when the
                    // caller passed an explicit userId.
                    if (u != null && userId.isNotEmpty())
                        this.avatar.value = Pair(u.name, null)
                }
            })
        } else {
            val u = profileLiveData.value
            if (u != null)
                avatar.value = Pair(u.name, uri)
        }
    }

    fun acceptInvitation(invitationId: String) {
        // Without a loaded profile the call returns without logging or contacting the repository,
        // as do the other two invitation and notification actions.
        val loggedUser = profileLiveData.value ?: return
        SearchTracker.logStringEvent("event_accept_invitation", null)
        // The joined-event string is passed to the repository together with the two ids.
        repository.acceptInvitation(loggedUser.id, invitationId,
            appContext.getString(R.string.notification_joined_event))
    }

    fun clearEventNotification(planId: String) {
        val loggedUser = profileLiveData.value ?: return
        repository.removeEventNotification(planId, loggedUser.id)
    }

    fun declineInvitation(invitationId: String) {
        val loggedUser = profileLiveData.value ?: return
        SearchTracker.logStringEvent("event_decline_invitation", null)
        repository.removeInvitation(loggedUser.id, invitationId)
    }

    /** Loads the plans again for the loaded profile (the past plans are read once per load). */
    fun loadEvents() {
        // Does nothing before a profile is loaded; the two listener loads return early while
        // already listening, while the past plans are read again.
        val userId = getUserId() ?: return
        loadPlans(userId)
        loadOldEvents(userId)
        loadReceivedInvitations(userId)
    }

    fun loadUserProfile(userId: String) {
        // The profile is stored before loadUser so the avatar gets a name, and processEventData
        // runs before loadPlans so new event rows see the current highlights. userResult is set
        // after all the derived state.
        repository.listenUser(userId, { result ->
            if (result is Result.ErrorResult) {
                userResult.value = result
            } else if (result == Result.Loading) {
                userResult.value = result
            } else if (result is Result.Success<*>) {
                // A success whose data is not a User only updates userResult.
                val user = result.data as? User
                if (user != null) {
                    profileLiveData.value = user
                    userName.value = user.name
                    updateProfileComplete(user)
                    updateHasInvitations(user)
                    processEventData(user.notifications)
                    loadUser(userId)
                    loadPlans(userId)
                    loadOldEvents(userId)
                    loadReceivedInvitations(userId)
                }
                userResult.value = result
            }
        })
    }
}
