/*
 * Sits between an EventSelectionView and an EventActions model: it forwards join and load requests
 * to the model, and the model reports loaded events back through showEvents, which passes them to
 * the view. At construction it starts loading the signed-in user's profile, which arrives later;
 * sendEventToGroup needs that profile to post its announcement. Joining also logs analytics
 * events, and for business or agenda owners a second, role-specific event with the event's
 * details.
 */
package app.discover.eventlist

import android.content.Context
import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Group
import app.event.Message
import app.event.User
import app.firestore.parser.FirestoreMapper
import app.model.NotificationType
import app.model.PlaceAddress
import app.model.UserRole
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.TextUtils
import es.melnevio.dornetra.R
import java.util.Calendar
import meetup.model.ItemType
import meetup.model.Status

class EventJoinPresenter(view: EventSelectionView,
                         private val citySelected: PlaceAddress,
                         private val limit: Int,
                         private val model: EventActions
) : BasePresenter(view) {

    private var view: EventSelectionView = view
    private var currentUser: User? = null
    /**
     * Read once at construction and falls back to "" when no user is signed in; the profile load
     * in init uses this value.
     */
    private var userId: String = FirestoreRepository.getCurrentUserId() ?: ""

    init {
        // The load does not block. currentUser stays null until this success callback runs, and it
        // stays null for good if the load fails, because the failure listener ignores errors.
        FirestoreRepository.getUser(userId, OnSuccessListener<DocumentSnapshot> { n ->
            currentUser = FirestoreMapper.parseUser(n)
        }, NoOpFailureListener.instance)
    }

    override fun getView(): EventSelectionView {
        return view
    }

    /**
     * Join event and track the join
     */
    fun joinEvent(userId: String, event: Event, joinedMessage: String) {
        // The join goes through the model with only the event id; this presenter is passed along
        // so the model can call back into it.
        model.joinEvent(this, userId, event.id, joinedMessage)

        // The generic join event carries no parameters; the detailed record comes from
        // trackEventView.
        SearchTracker.logStringEvent("event_join", null)

        trackEventView(event)
    }

    /**
     * Load the given events by their ids
     */
    fun loadEventsByIds(events: List<Event>) {
        // Map the list of Event objects to a list of their IDs
        val eventIds = events.map { event -> event.id }
        // Only ids are sent, so the model fetches fresh copies and hands them back through
        // showEvents.
        model.loadEventsByIds(this, eventIds)
    }

    /**
     * Stop listening and remove listener
     */
    fun stopListening() {
        model.stopListening()
    }

    fun sendEventToGroup(event: Event, group: Group, context: Context, callback:()->Unit) {

        // The text announcement is posted only if the profile has loaded by now; otherwise only
        // the event share below reaches the group.
        currentUser?.let {
            //group, chat message
            var announcement = context.getString(R.string.user_created_event)
            // The user's display name fills the placeholder in the user_created_event string.
            announcement = String.format(announcement, it.name)
            val me = Message(
                    "",
                    Calendar.getInstance().time,
                    userId,
                    it.name,
                    announcement,
                    ItemType.TEXT,
                    Status.ACTIVE,
                    NotificationType.NONE,
                    hashMapOf()
            )
            FirestoreRepository.addGroupMessage(group.groupId, me)
        }

        //share event on group
        val infoMap = HashMap<String, String>()
        infoMap["eventId"] = event.id
        // The id is read again here rather than taken from the field; if nobody is signed in,
        // neither the share message nor the callback happens.
        val userIdS = FirestoreRepository.getCurrentUserId()
        userIdS?.let {
            val message = Message(
                    "",
                    Calendar.getInstance().time,
                    it,
                    "",
                    "",
                    ItemType.EVENT,
                    Status.ACTIVE,
                    NotificationType.MESSAGE,
                    infoMap)
            FirestoreRepository.addGroupMessage(group.groupId, message)

            // Runs straight after the share message is handed to addGroupMessage, not after a
            // confirmed write.
            callback()
        }
    }

    fun showEvents(events: List<Event>) {
        getView().showSelectedEvents(events)
    }

    /**
     * One shared, stateless listener that ignores errors; used for the profile load in init.
     */
    class NoOpFailureListener : OnFailureListener {

        companion object {
            val instance = NoOpFailureListener()
        }

        override fun onFailure(it: Exception) {
            //do nothing
        }
    }

    /**
     * Both branches log the same seven fields and differ only in key prefixes and event name;
     * other owner roles log nothing. Description, place and category go through TextUtils.truncate
     * with 100.
     */
    private fun trackEventView(event: Event) {

        when (event.ownerType) { //event owner
            UserRole.BUSINESS -> {
                val trackMap = ArrayList<Pair<String, Any?>>().apply {
                    // The description is always taken in English, whatever the device language.
                    add(Pair("business_event_description", TextUtils.truncate(event.getLocalizedDescription(Language.ENG.code),100)))
                    add(Pair("business_event_init_date", DateUtils2.formatDate(event.dateFrom)))
                    add(Pair("business_event_place", TextUtils.truncate(event.placeName,100)))
                    add(Pair("business_event_category", TextUtils.truncate(event.categoriesSub,100)))
                    add(Pair("business_event_emoji", event.emoji))
                    add(Pair("business_event_bus_owner_id", event.ownerId))
                    add(Pair("business_event_id", event.id))
                }
                SearchTracker.logStringEvent("business_event_view_joins", trackMap)
            }
            UserRole.AGENDA -> {
                val trackMap = ArrayList<Pair<String, Any?>>().apply {
                    add(Pair("agenda_event_description", TextUtils.truncate(event.getLocalizedDescription(Language.ENG.code),100)))
                    add(Pair("agenda_event_init_date", DateUtils2.formatDate(event.dateFrom)))
                    add(Pair("agenda_event_place", TextUtils.truncate(event.placeName,100)))
                    add(Pair("agenda_event_category", TextUtils.truncate(event.categoriesSub,100)))
                    add(Pair("agenda_event_emoji", event.emoji))
                    add(Pair("agenda_event_agenda_owner_id", event.ownerId))
                    add(Pair("agenda_event_id", event.id))
                }
                SearchTracker.logStringEvent("agenda_agenda_joins", trackMap)
            }
            else -> {
                //do nothing
            }
        }
    }
}
