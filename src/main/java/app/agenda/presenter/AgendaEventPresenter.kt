/*
 * Drives a chat-style screen for one agenda. load passes this presenter to the model, which loads
 * a profile image and listens to the agenda's events under placeName. Events are routed into the
 * view's today or next list by EventOwnership.isEventToday. showPlace fills the header and colours
 * and stores the coordinates that getLatitude and getLongitude return. Joining goes through the
 * model and is logged to SearchTracker, sharing posts messages to a group through
 * FirestoreRepository, and on construction the current user's record is fetched into event to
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
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.EventOwnership
import com.dornetra.Utils.Language
import com.dornetra.Utils.PlanStyles
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TextUtils
import es.melnevio.dornetra.R
import meetup.model.ItemType
import meetup.model.Status
import java.util.Calendar

class AgendaEventPresenter(
    private val view: ChatView,
    private val model: ChatEvents,
    private val context: Context,
    private val userId : String,
    private val placeName : String): BasePresenter(view), ItemActions {

    /**
     * orEmpty turns a missing signed-in user into an empty id, which the init block still passes
     * to getUser.
     */
    private val currentUserId = FirestoreRepository.getCurrentUserId().orEmpty()
    private var agendaId: String? = null
    private var latitude : Double = 0.0
    private var longitude : Double = 0.0
    /**
     * Holds the current user parsed in init, not an agenda event; shareToGroup uses its name and
     * sends the announcement text only once it is set.
     */
    private var event: app.event.User? = null

    /**
     * The id is stored before the listener starts, since the listener call reads it back from the
     * field; progress is shown here, and showPlace and hideLoader later call view.hideLoader.
     */
    override fun load(agendaId: String) {
        this.agendaId = agendaId
        view.hideOptionsButton()
        view.showProgress()
        model.loadProfileImage(this, agendaId)
        // The model receives this presenter along with the id and placeName; stopListening is the
        // matching call that ends this listening.
        model.listenAgendaEvents(this, this.agendaId!!, placeName)
    }

    override fun hideLoader() {
        view.hideLoader()
    }

    /**
     * Today's events and later events sit in separate view lists, so isEventToday picks the list
     * the id is removed from.
     */
    override fun removeEvent(event: Event) {
        if (EventOwnership.isEventToday(event)) {
            view.removeTodayEvent(event.id)
        } else {
            view.removeNextEvent(event.id)
        }
    }

    /**
     * Opens an email whose subject is the report template filled with placeName, with an empty
     * body; it uses the passed context, not the constructor one.
     */
    override fun sendReport(context: Context) {
        val subject = String.format(context.getString(R.string.business_10_denunciar_subject),
            placeName)

        ShareHelper.sendEmail(context, subject, "")
    }

    override fun logDirections() {
    }

    override fun showPlace(event: Event) {
        // Coordinates are kept so getLatitude and getLongitude can report them.
        latitude = event.latLng.latitude
        longitude = event.latLng.longitude

        // The description is always blanked; only the address and place name fill the header text.
        view.showDescription("")
        view.showSubtitle(event.address)
        view.showTitle(event.placeName)

        // A blank imageUrl leaves whatever header image the view already had.
        if (event.imageUrl.isNotEmpty()) {
            val imageUri = Uri.parse(event.imageUrl)
            view.showHeaderImage(imageUri)
        }

        // colors is a pair: the whole pair goes to setColors and its second element alone becomes
        // the tint.
        val colors = PlanStyles.helper.getPlanColors(event.category, context)

        view.setColors(colors)
        view.setTint(colors.second)
        view.hideLoader()
    }

    /**
     * Only the event id reaches the model, with the localized joined-event notification text;
     * tracking runs right after, without waiting for any join result.
     */
    override fun joinEvent(userId: String, eventUser: Event) {
        val eventId = eventUser.id
        val notification = context.getString(R.string.notification_joined_event)
        model.joinEventWithInvitation(this, userId, eventId, notification)
        trackAgendaJoin(eventUser)
    }

    /**
     * Free-text fields go through TextUtils.truncate with a limit of 100 and the description is
     * taken in English; emoji, owner id and event id are sent unshortened.
     */
    private fun trackAgendaJoin(event: Event) {
        SearchTracker.helper.logStringEvent("agenda_agenda_joins", listOf(
            "agenda_event_description" to TextUtils.truncate(event.getLocalizedDescription(Language.ENG.code), 100),
            "agenda_event_init_date" to DateUtils2.formatDate(event.dateFrom),
            "agenda_event_place" to TextUtils.truncate(event.placeName, 100),
            "agenda_event_category" to TextUtils.truncate(event.categoriesSub, 100),
            "agenda_event_emoji" to event.emoji,
            "agenda_event_agenda_owner_id" to event.ownerId,
            "agenda_event_id" to event.id,
        ))
    }

    /**
     * A null uri is ignored, leaving any logo already shown.
     */
    override fun showLogo(uri: Uri?) {
        if (uri != null) {
            view.showLogo(uri)
        }
    }

    /**
     * Nothing is posted and callback never runs when no user is signed in; otherwise an optional
     * announcement text and then an event message with the event id in metaData are added to the
     * group, and callback runs right after both calls are issued.
     */
    override fun shareToGroup(event: Event, group: Group, callback: () -> Unit) {
        val metaData = hashMapOf<String, String>()
        metaData.put("eventId", event.id)

        // This userId shadows the constructor's userId, so both messages are sent from the
        // signed-in user.
        FirestoreRepository.getCurrentUserId()?.let { userId ->
            if (this.event != null) {
                // text message announcing the share with the user's name
                FirestoreRepository.addGroupMessage(group.groupId,
                    Message(
                        from = userId,
                        createdOn = Calendar.getInstance().time,
                        user = this.event?.name ?: "",
                        text = String.format(context.getString(R.string.share_event_text), this.event?.name),
                        type = ItemType.TEXT, status = Status.ACTIVE, notificationType = NotificationType.NONE
                    )
                )
            }

            // event message carrying the shared event's id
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

    override fun replaceJoinedEvent(eventThirdPartyId: String, newEvent: Event) {
    }

    /**
     * Same today/next routing as removeEvent.
     */
    override fun updateEvent(event: Event) {
        if (EventOwnership.isEventToday(event)) {
            view.updateTodayEvent(event)
        } else {
            view.updateNextEvent(event)
        }
    }

    override fun getName(): String = placeName

    /**
     * latitude and longitude come from the last event shown by showPlace; both are
     * 0.0 before showPlace runs.
     */
    override fun getLatitude(): Double = latitude

    override fun getLongitude(): Double = longitude

    override fun onDismiss() {

    }

    /**
     * Ends the listening started by load through listenAgendaEvents.
     */
    override fun stopListening() {
        model.stopListening()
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

    override fun getView(): ChatView {
        return view
    }

    /**
     * A stateless object shared by every instance; it discards getUser failures.
     */
    private object IgnoreFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {
            // No action necessary
        }
    }

    /**
     * A failed lookup is ignored, which leaves event null and skips the announcement text in
     * shareToGroup.
     */
    init {
        // This init block comes last in the class, so currentUserId and event's null initializer
        // have already run; even a synchronous result is not overwritten by that initializer.
        FirestoreRepository.getUser(currentUserId,
            {
                event = FirestoreMapper.parseUser(it)
            },
            IgnoreFailureListener)
    }
}
