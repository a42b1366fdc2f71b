/*
 * Presents the events of one venue on a chat-style screen. load fetches the venue's events from
 * FirestoreRepository with the current time and merges them into the events list through
 * addOrReplaceEvent. The first kept event then sets the header, logo, tint and coordinates, and
 * every kept event is pushed into the view's today or next list. The view is closed when the fetch
 * fails or when no event survives the merge. Joining picks a model call by event id, sharing posts
 * messages to a group, and on construction the current user's record is fetched into event to
 * label shared messages.
 */
package app.agenda.presenter

import android.content.Context
import android.net.Uri
import app.base.BasePresenter
import app.chat.view.ChatEvents
import app.chat.view.ChatView
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Group
import app.event.Message
import app.firestore.parser.FirestoreMapper
import app.model.NotificationType
import com.google.android.gms.tasks.OnFailureListener
import com.dornetra.Utils.EventOwnership
import com.dornetra.Utils.PlanStyles
import com.dornetra.Utils.ShareHelper
import app.logging.Logger
import es.melnevio.dornetra.R
import meetup.model.ItemType
import meetup.model.Status
import java.util.Calendar
import java.util.Locale

class BusinessEventsPresenter(
    private val view: ChatView,
    private val model: ChatEvents,
    private val context: Context,
    private val userId: String
    ): BasePresenter(view), ItemActions {

    private val currentUserId = FirestoreRepository.getCurrentUserId().orEmpty()
    /**
     * The merged, ordered list of the venue's events; addOrReplaceEvent keeps it free of duplicate
     * physical ids, and showEvent and replaceJoinedEvent read it.
     */
    private val events : MutableList<Event> = mutableListOf()

    /**
     * Set from the first event in showEvent and empty until then, which is what getName and
     * sendReport see before a load succeeds.
     */
    private var businessName = ""
    private var latitude : Double = 0.0
    private var longitude : Double = 0.0
    /**
     * Holds the current user parsed in init, not a venue event; shareToGroup reads its name.
     */
    private var event: app.event.User? = null

    override fun load(businessId: String) {
        view.showProgress()
        // Cleared before the fetch so a repeated load does not merge into the previous venue's
        // list.
        events.clear()

        val now = Calendar.getInstance(Locale.getDefault()).time
        // The lambda's events parameter shadows the field, so the merged list is reached as
        // this.events; its first element is the first kept event, which is not the first fetched
        // one when that one has no thirdParty data.
        FirestoreRepository.getVenueEvents(businessId, now, { events ->
            events.forEach { addOrReplaceEvent(it) }

            val event = this.events.firstOrNull()
            if (event != null) {
                // Both view lists are cleared before showEvent adds every event again, so rows
                // from an earlier load do not remain.
                view.clearTodayEvents()
                view.clearNextEvents()
                showEvent(event)
            } else {
                view.close()
            }
        }, {
            // A failure closes the view just as an empty result does; only the message is logged.
            Logger.error("Failure GetThirdPartyEvents: ${it.localizedMessage}")
            view.close()
        })
    }

    override fun hideLoader() {
        view.hideLoader()
    }

    /**
     * Removes the id from the today or next list, chosen by EventOwnership.isEventToday.
     */
    override fun removeEvent(event: Event) {
        if (EventOwnership.isEventToday(event)) {
            view.removeTodayEvent(event.id)
        } else {
            view.removeNextEvent(event.id)
        }
    }

    /**
     * Coordinates and businessName come from this one event, while the rows come from the whole
     * events list.
     */
    private fun showEvent(event : Event) {
        latitude = event.latLng.latitude
        longitude = event.latLng.longitude
        businessName = event.placeName

        view.showDescription("")
        view.showSubtitle(event.address)
        view.showTitle(businessName)

        // The same image is used as both logo and header; a blank url leaves both as they were.
        if (event.imageUrl.isNotEmpty()) {
            val imageUri = Uri.parse(event.imageUrl)
            view.showLogo(imageUri)
            view.showHeaderImage(imageUri)
        }

        // Only the second colour of the pair is applied, as the tint.
        val colors = PlanStyles.helper.getPlanColors(event.category, context)

        view.setTint(colors.second)

        // Each kept event is routed through addOrUpdateEvent, so today's events get addOrUpdateTodayEvent and
        // others get addOrUpdateNextEvent.
        events.forEach {
            addOrUpdateEvent(it)
        }

        view.hideLoader()
    }

    /**
     * Before a successful load businessName is still empty, so the subject gets an empty name.
     */
    override fun sendReport(context: Context) {
        val subject = String.format(context.getString(R.string.business_10_denunciar_subject),
            businessName)

        ShareHelper.sendEmail(context, subject, "")
    }

    /**
     * The announcement text goes out whenever the user record was parsed, apart from the signed-in
     * check and from currentUserId taken at construction; the event message and callback run only
     * while getCurrentUserId returns an id.
     */
    override fun shareToGroup(event: Event, group: Group, callback: () -> Unit) {
        val metaData = hashMapOf<String, String>()
        metaData.put("eventId", event.id)

        if (this.event != null) {
            // text message announcing the share with the user's name
            FirestoreRepository.addGroupMessage(group.groupId,
                Message(
                    from = currentUserId,
                    createdOn = Calendar.getInstance().time,
                    user = this.event?.name ?: "",
                    text = String.format(context.getString(R.string.share_event_text), this.event?.name),
                    type = ItemType.TEXT, status = Status.ACTIVE, notificationType = NotificationType.NONE
                )
            )
        }

        FirestoreRepository.getCurrentUserId()?.let { userId ->
            FirestoreRepository.addGroupMessage(group.groupId,
                Message(
                    from = userId,
                    createdOn = Calendar.getInstance().time,
                    type = ItemType.EVENT, status = Status.ACTIVE, notificationType = NotificationType.MESSAGE, metaData = metaData
                )
            )

            callback()
        }
    }

    override fun updateEvent(event: Event) {
        if (EventOwnership.isEventToday(event)) {
            view.updateTodayEvent(event)
        } else {
            view.updateNextEvent(event)
        }
    }

    /**
     * Only events with a thirdParty map are kept. With a physicalEventId, an event whose exact id
     * is already listed is dropped and the first copy stays. With a virtualEventId, the first
     * listed event whose id contains that value is replaced: list ids ["a", "x-v1"] and
     * virtualEventId "v1" replace index 1. physicalEventId wins when both are set, and non-String
     * values count as absent.
     */
    private fun addOrReplaceEvent(event: Event) {
        // Events without third-party data are ignored
        val thirdParty = event.thirdParty ?: return
        val physicalEventId = thirdParty["physicalEventId"] as? String
        val virtualEventId = thirdParty["virtualEventId"] as? String
        var index = -1

        // Buscar el evento existente por physicalEventId
        if (physicalEventId != null) {
            for (i in events.indices) {
                if (events[i].id == physicalEventId) {
                    index = i
                    break
                }
            }

            if (index < 0) {
                events.add(event)
            }

            return
        }
        else if (virtualEventId != null) {
            for (i in events.indices) {
                if (events[i].id.contains(virtualEventId)) {
                    index = i
                    break
                }
            }
            // Reemplazar si se encuentra, o añadir si no:
            if (index >= 0) {
                events[index] = event
            } else {
                events.add(event)
            }
            return
        }

        // Si no tiene ningún ID, simplemente añadir el nuevo evento:
        events.add(event)
    }

    /**
     * Matches by exact id, swaps the stored event and tells the view to replace that row; an
     * unknown id changes nothing.
     */
    override fun replaceJoinedEvent(eventThirdPartyId : String, newEvent : Event) {
        val index = events.indexOfFirst { it.id == eventThirdPartyId }
        if (index >= 0) {
            events[index] = newEvent
            view.replaceEvent(eventThirdPartyId, events[index])
        }
    }

    override fun getName(): String = businessName

    override fun getLatitude(): Double = latitude

    override fun getLongitude(): Double = longitude

    override fun onDismiss() {

    }

    override fun showPlace(event: Event) { }

    override fun logDirections() {
    }

    override fun showLogo(uri: Uri?) {
    }

    override fun stopListening() {
    }

    /**
     * Same today/next routing as removeEvent and updateEvent.
     */
    override fun addOrUpdateEvent(event: Event) {
        if (EventOwnership.isEventToday(event)) {
            view.addOrUpdateTodayEvent(event)
        } else {
            view.addOrUpdateNextEvent(event)
        }
    }

    /**
     * Ids containing "third_party" send the whole Event to model.joinEvent; any other id joins by
     * id with an invitation. Both calls carry the localized joined-event notification text.
     */
    override fun joinEvent(userId: String, eventThirdParty: Event) {
        val notification = context.getString(R.string.notification_joined_event)

        if (eventThirdParty.id.contains("third_party")) {
            joinThirdPartyEvent(userId, eventThirdParty, notification)
        } else {
            model.joinEventWithInvitation(this, userId, eventThirdParty.id, notification)
        }
    }

    /**
     * Declared above the init block because property initializers and init blocks run in textual
     * order, and init passes this listener to getUser so that failures are discarded.
     */
    private val IgnoreFailureListener = OnFailureListener { }

    private fun joinThirdPartyEvent(userId: String, eventUser: Event, notification : String) {
        model.joinEvent(this, userId, eventUser, notification)
    }

    override fun getView(): ChatView {
        return view
    }

    /**
     * A failed lookup leaves event null, so shareToGroup skips the announcement text.
     */
    init {
        FirestoreRepository.getUser(currentUserId,
            {
                event = FirestoreMapper.parseUser(it)
            },
            IgnoreFailureListener)
    }
}
