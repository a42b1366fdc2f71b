/*
 * Runs the detail screen for one event. loadEvent stores the event, and bindEvent fills a shared
 * EventShareModel from it and from several Firestore lookups, pushing the model to the view as
 * each piece arrives. Join, leave and third-party actions go to an EventInfoPresenter2 helper.
 * trackJoin and trackShare log analytics through SearchTracker, using parameter lists built from
 * the stored event. postEventToGroup writes chat messages to a group, and one of them depends on
 * the current user's profile fetched at construction, so loadEvent and that fetch should finish
 * before tracking or posting.
 */
package app.event.info

import app.event.info.EventDetailFragment as EventViewModel
import android.content.Context
import android.net.Uri
import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Group
import app.event.Message
import app.event.User
import app.firestore.parser.FirestoreMapper
import app.model.NotificationType
import app.model.UserRole
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.EventCatalog
import com.dornetra.Utils.Language
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.TextUtils
import com.dornetra.main.EventManager
import es.melnevio.dornetra.R
import java.util.Calendar
import meetup.model.ItemType
import meetup.model.Status
import model.EventShareModel

/**
 * The view is EventDetailFragment under the EventViewModel import alias, and the presenter both
 * reads from it and calls back into it.
 */
class EventDetailPresenter(private val view: EventViewModel, private val context: Context): BasePresenter(view) {

    override fun getView(): EventViewModel {
        return view
    }

    private var event: Event? = null
    private var createdEvent: User? = null
    /**
     * Falls back to an empty string when nobody is signed in, and postEventToGroup checks for that
     * before writing the event message.
     */
    private var userId: String = FirestoreRepository.getCurrentUserId() ?: ""
    private val deviceLocale = Language.getCurrentLanguage()
    /**
     * One mutable model is shared by every bindEvent callback: each async result sets one field
     * and re-sends the same instance, so the view can receive it several times, with more fields
     * filled in each time.
     */
    private val eventModel = EventShareModel("", "", 0, null, null, "", "", "", "", "", "")
    private val joinHelper = EventInfoPresenter2()

    /**
     * Fetches the current user once, at construction, and createdEvent stays null until this
     * returns or if parsing gives null, in which case postEventToGroup skips the author message.
     */
    init {
        FirestoreRepository.getUser(userId, { document ->
            val user = FirestoreMapper.parseUser(document)
            createdEvent = user
        }, InitFailureHandler)
    }

    /**
     * These failure listeners have empty bodies, so a failed request leaves its model field as it
     * was and sends nothing to the view.
     */
    private object InitFailureHandler : com.google.android.gms.tasks.OnFailureListener {
        override fun onFailure(e: Exception) {
        }
    }

    private object JoinFailureHandler : com.google.android.gms.tasks.OnFailureListener {
        override fun onFailure(e: Exception) {
        }
    }

    private object DocFailureHandler : com.google.android.gms.tasks.OnFailureListener {
        override fun onFailure(e: Exception) {
        }
    }

    private object EventFailureHandler : com.google.android.gms.tasks.OnFailureListener {
        override fun onFailure(e: Exception) {
        }
    }

    private object ImageFailureHandler : com.google.android.gms.tasks.OnFailureListener {
        override fun onFailure(e: Exception) {
        }
    }

    /**
     * Every field is dereferenced with !!, so calling this before loadEvent, or with a null
     * description, start date, place, category, emoji, owner id or id, throws
     * NullPointerException. The description is taken in English whatever the device locale.
     */
    private fun buildAgendaParams(): List<Pair<String, String>> {
        val params = mutableListOf<Pair<String, String>>()

        params.add(Pair(
            "agenda_event_description",
            TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)
        ))
        params.add(Pair(
            "agenda_event_init_date",
            DateUtils2.formatDate(event?.dateFrom!!)
        ))
        params.add(Pair(
            "agenda_event_place",
            TextUtils.truncate(event?.placeName!!, 100)
        ))
        params.add(Pair(
            "agenda_event_category",
            TextUtils.truncate(event?.categoriesSub!!, 100)
        ))
        params.add(Pair(
            "agenda_event_emoji",
            event?.emoji!!
        ))
        params.add(Pair(
            "agenda_event_agenda_owner_id",
            event?.ownerId!!
        ))
        params.add(Pair(
            "agenda_event_id",
            event?.id!!
        ))

        return params
    }

    /**
     * Same seven values as buildAgendaParams under business_ keys, with the same non-null
     * requirement on the stored event.
     */
    private fun buildBusinessParams(): List<Pair<String, String>> {
        val params = mutableListOf<Pair<String, String>>()

        params.add(Pair(
            "business_event_description",
            TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)
        ))
        params.add(Pair(
            "business_event_init_date",
            DateUtils2.formatDate(event?.dateFrom!!)
        ))
        params.add(Pair(
            "business_event_place",
            TextUtils.truncate(event?.placeName!!, 100)
        ))
        params.add(Pair(
            "business_event_category",
            TextUtils.truncate(event?.categoriesSub!!, 100)
        ))
        params.add(Pair(
            "business_event_emoji",
            event?.emoji!!
        ))
        params.add(Pair(
            "business_event_bus_owner_id",
            event?.ownerId!!
        ))
        params.add(Pair(
            "business_event_id",
            event?.id!!
        ))

        return params
    }

    /**
     * Same seven values as buildAgendaParams under community_ keys, with the same non-null
     * requirement on the stored event.
     */
    private fun buildCommunityParams(): List<Pair<String, String>> {
        val params = mutableListOf<Pair<String, String>>()

        params.add(Pair(
            "community_event_description",
            TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)
        ))
        params.add(Pair(
            "community_event_init_date",
            DateUtils2.formatDate(event?.dateFrom!!)
        ))
        params.add(Pair(
            "community_event_place",
            TextUtils.truncate(event?.placeName!!, 100)
        ))
        params.add(Pair(
            "community_event_category",
            TextUtils.truncate(event?.categoriesSub!!, 100)
        ))
        params.add(Pair(
            "community_event_emoji",
            event?.emoji!!
        ))
        params.add(Pair(
            "community_event_comm_owner_id",
            event?.ownerId!!
        ))
        params.add(Pair(
            "community_event_id",
            event?.id!!
        ))

        return params
    }

    /**
     * Title and type text use the device locale, unlike the analytics params, which take the
     * English description.
     */
    private fun bindEvent(event: Event) {
        val ctx = context

                eventModel.id = event.id
                eventModel.emoji = event.emoji
               eventModel.description = event.getLocalizedTitle(deviceLocale)
                eventModel.startDateInText = DateUtils2.formatRelativeDate(event.dateFrom, 1, ctx)
                // The hour_format string is filled with the formatted start time and then the end
                // time.
                eventModel.hours = String.format(
                   ctx.getString(R.string.hour_format),
                  DateUtils2.formatTime(event.dateFrom),
                 DateUtils2.formatTime(event.dateTo)
                )
                eventModel.location = event.placeName

                // A topic found by the event's emoji gives the event_about text with that topic's
                // name in the device locale, and no match falls back to other_events.
                eventModel.typeText = EventCatalog.TopicRepository.findByEmoji(event.emoji)?.let {
                    String.format(ctx.getString(R.string.event_about, it.name[deviceLocale]))
                } ?: ctx.getString(R.string.other_events)

                // Owner name source: a business fetch for BUSINESS; the place name for AGENDA,
                // THIRD_PARTY and USER; a user fetch for any other type, which notifies only if
                // the document parses to a non-null user.
                when (event.ownerType) {
                    UserRole.BUSINESS -> {
                        FirestoreRepository.getBusiness(event.ownerId, { business ->
                            eventModel.ownerName = business.name
                            view.notifyEventShared(eventModel)
                        }, JoinFailureHandler)
                    }
                    UserRole.AGENDA -> {
                        eventModel.ownerName = event.placeName
                        view.notifyEventShared(eventModel)
                    }
                    UserRole.THIRD_PARTY,
                    UserRole.USER -> {
                        eventModel.ownerName = event.placeName
                        view.notifyEventShared(eventModel)
                    }
                    else -> {
                        FirestoreRepository.getUser(event.ownerId, { userDoc ->
                            val user = FirestoreMapper.parseUser(userDoc)
                            if (user != null) {
                                eventModel.ownerName = user.name
                                view.notifyEventShared(eventModel)
                            }
                        }, DocFailureHandler)
                    }
                }

                // Icon source: the owner's profile image for USER and AGENDA, the event's own
                // imageUrl for THIRD_PARTY, set at once without a fetch, and the business logo
                // plus header for every other type, including BUSINESS and COMMUNITY.
                if (event.ownerType == UserRole.USER || event.ownerType == UserRole.AGENDA) {
                    FirestoreRepository.getProfileImageUrl(event.ownerId, { uri ->
                        eventModel.iconImage = uri
                        view.notifyEventShared(eventModel)
                    }, EventFailureHandler)
                } else if (event.ownerType == UserRole.THIRD_PARTY) {
                    if (event.imageUrl.isNotEmpty()) {
                    }
                    eventModel.iconImage = Uri.parse(event.imageUrl)
                    view.notifyEventShared(eventModel)
                } else {
                    FirestoreRepository.getBusinessLogoUrl(event.ownerId, { uri ->
                        eventModel.iconImage = uri
                        view.notifyEventShared(eventModel)
                    }, ImageFailureHandler)

                    FirestoreRepository.getBusinessHeaderUrl(event.ownerId, { uri ->
                        eventModel.headerImage = uri
                        view.notifyEventShared(eventModel)
                    }, ImageFailureHandler)
                }
    }

    /**
     * Both card methods only forward the id to the view and keep no state here.
     */
    fun showEventCard(eventId: String) {
        view.refreshEventIfMatches(eventId)
    }

    fun hideEventCard(eventId: String) {
        view.loadEvent(eventId)
    }

    fun joinEvent(eventId: String, userId: String, joinedMessage: String) {
        joinHelper.saveSelection(eventId, userId, joinedMessage)
    }

    /**
     * Passes this presenter so the helper can call back into it.
     */
    fun joinThirdPartyEvent(eventThirdParty: Event, userId: String, joinedMessage: String) {
        // Join the third party event
        joinHelper.shareEvent(eventThirdParty, userId, joinedMessage, this)
    }

    /**
     * Normalises the id to the prefixed form before removing it from EventManager: "abc" becomes
     * "third_party_abc", while "third_party_abc" is used unchanged.
     */
    fun shareThirdPartyEvent(event: Event) {
        val eventId = if (event.id.startsWith("third_party_")) {
            event.id
        } else {
            "third_party_${event.id}"
        }
        EventManager.removeEvent(eventId)
    }

    fun leaveEvent(eventId: String, userId: String) {
        joinHelper.reportEvent(eventId, userId)
    }

    /**
     * Replaces the stored event that the param builders and trackers read, then rebinds the shared
     * model from it.
     */
    fun loadEvent(event: Event) {
        this.event = event
        bindEvent(event)
    }

    /**
     * Logs "event_join" once with no params before any check, so that entry is written even when
     * no event is loaded.
     */
    fun trackJoin() {
        SearchTracker.helper.logStringEvent("event_join", null)

        var eventId = ""
        var params: List<Pair<String, String>> = mutableListOf()

        // BUSINESS, COMMUNITY and AGENDA each pick their own event name and builder, and the two
        // later log calls run after the when for any owner type once an event is loaded.
        event?.let { e ->
            when (e.ownerType) {
                UserRole.BUSINESS -> {
                    eventId = "business_event_view_joins"
                    params = buildBusinessParams()
                }
                UserRole.COMMUNITY -> {
                    eventId = "community_event_joins"
                    params = buildCommunityParams()
                }
                UserRole.AGENDA -> {
                    eventId = "agenda_agenda_joins"
                    params = buildAgendaParams()
                }
                else -> {}
            }

            SearchTracker.helper.logStringEvent("event_join", params)
            SearchTracker.helper.logStringEvent(eventId, params)
        }
    }

    fun trackShare() {
        when (event?.ownerType) {
            // Only BUSINESS and COMMUNITY get named share events with built params, and AGENDA
            // shares take the other branch.
            UserRole.BUSINESS -> {
                SearchTracker.helper.logStringEvent("business_event_view_share", buildBusinessParams())
            }
            UserRole.COMMUNITY -> {
                SearchTracker.helper.logStringEvent("community_event_share", buildCommunityParams())
            }
            else -> {
                val paramsEmpty: MutableList<Pair<String, String>> = mutableListOf()
                SearchTracker.helper.logStringEvent("", paramsEmpty)
            }
        }
    }

    fun postEventToGroup(event: Event, group: Group, callback: () -> Unit) {
        // Create metadata for the event
        val metadata = HashMap<String, String>()
        // The metadata carries only the event id and is attached to the EVENT message, not to the
        // text message.
        metadata["eventId"] = event.id

        // Create a message about the event
        createdEvent?.let { user ->
            val title = context.getString(R.string.user_created_event)
            val text = String.format(title, user.name)
            val instance = Calendar.getInstance()
            val date = instance.time
            val message = Message("", date, userId, user.name, text, ItemType.TEXT, Status.ACTIVE, NotificationType.NONE, HashMap())
            // Save message to the group using Firestore
            FirestoreRepository.addGroupMessage(group.groupId, message)
        }

        val eventUserId = userId
        // With an empty userId, neither the EVENT message nor the callback happens. Otherwise the
        // callback runs right after addGroupMessage is called, without waiting on any listener
        // here.
        if (eventUserId.isNotEmpty()) {
            val instance = Calendar.getInstance()
            val date = instance.time
            val eventMessage = Message("", date, eventUserId, "", "", ItemType.EVENT, Status.ACTIVE, NotificationType.MESSAGE, metadata)
            // Save message to the group using Firestore
            FirestoreRepository.addGroupMessage(group.groupId, eventMessage)
            callback.invoke()
        }
    }
}
