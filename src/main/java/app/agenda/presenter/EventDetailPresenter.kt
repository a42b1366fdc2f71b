/*
 * Drives the event detail screen. loadEvent starts the model's listener, which calls showEvent
 * with each parsed event, or goBack when the event is missing or unreadable. showEvent pushes
 * every field to the view, stores the event and logs a read-more analytics event. The getters,
 * actions and other tracking methods all read that stored event, so they return empty values, do
 * nothing or fall to the unnamed analytics branch until it is set. Join, leave and invitation
 * actions pass through to the model, and unsubscribeEvent ends the listening.
 */
package app.agenda.presenter

import android.app.Activity
import android.content.Context
import app.base.BasePresenter
import app.data.firestore.FirebaseFirestoreService
import app.event.Event
import app.model.UserRole
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TextUtils
import es.melnevio.dornetra.R
import meetup.model.Status
import java.text.SimpleDateFormat

class EventDetailPresenter(
    private val view: GroupActions,
    private val context: Context,
    private val activity: Activity,
    private val model: ListActions,
) : BasePresenter(view) {

    var event: Event? = null
        private set
    /**
     * Read once at construction, so membership and ownership checks use the user who was signed in
     * then.
     */
    private val userId: String = FirebaseFirestoreService.getFirebaseUser().uid
    /**
     * Also captured once. The screen uses this language, but the analytics parameters always use
     * the English description.
     */
    private val language: String = Language.getCurrentLanguage()

    fun loadEvent(eventID: String) {
        model.listenEvent(this, eventID)
    }

    fun unsubscribeEvent() {
        model.stopListening()
    }

    fun showEvent(event: Event) {
        val userRole = event.ownerType
        // Only USER-owned events count as plans. Every other role, or a null role, is tracked as
        // an event page.
        if (userRole == UserRole.USER) view.trackPlanPage() else view.trackEventPage()
        // Only the owner who is also in the member list gets showOwnerOptions.
        if (event.usersList.contains(userId) && event.ownerId == userId) view.showOwnerOptions()
        view.setPlanType(event.category)
        view.showHeaderImage(event.imageUrl)
        view.showEmoji(event.emoji)
        view.showTitle(event.getLocalizedTitle(language))
        // User plans get the plan title style and the report option but no description or info
        // link. All other owners get the description and info link.
        if (event.ownerType == UserRole.USER) {
            view.applyUserPlanTitleStyle()
            view.reportGroup()
        } else {
            view.showDescription(event.getLocalizedDescription(language))
            view.showInfoLink(event.getLocalizedInfoUrl(language))
        }
        view.showPlaceName(event.placeName)

        // If the event starts today or tomorrow, a fixed string is shown. Otherwise the date uses
        // the default locale, for example 5 March shows as "5 March".
        if (DateUtils2.isToday(event.dateFrom)) {
            view.showDate(context.getString(R.string.today_string))
        } else if (DateUtils2.isTomorrow(event.dateFrom)) {
            view.showDate(context.getString(R.string.discover_tomorrow_events))
        } else {
            view.showDate(SimpleDateFormat("d MMMM").format(event.dateFrom))
        }

        val initHour = DateUtils2.formatTime(event.dateFrom)
        val endHour = DateUtils2.formatTime(event.dateTo)
        // The hour_format resource takes the start time and then the end time as its two
        // arguments.
        view.showHours(String.format(context.getString(R.string.hour_format), initHour, endHour))
        view.setLocation(Pair(event.latLng.latitude, event.latLng.longitude))
        view.setJoined(event.usersList.contains(userId))
        // Stored before showUsers and tracking, because the param builders and getters read this
        // field.
        this.event = event
        view.showUsers(event.usersList, event.ownerType, event.ownerId)
        trackReadMore()
    }

    private fun trackReadMore() {
        // The analytics name and parameter builder are chosen by owner role. USER, any other role,
        // or a missing event logs an empty name with no parameters.
        when (event?.ownerType) {
            UserRole.COMMUNITY -> {
                val list = buildCommunityParams()
                SearchTracker.helper.logStringEvent("community_event_read_more", list)
            }
            UserRole.BUSINESS -> {
                val list = buildBusinessParams()
                SearchTracker.helper.logStringEvent("business_event_read_more", list)
            }
            UserRole.AGENDA -> {
                val list = buildAgendaParams()
                SearchTracker.helper.logStringEvent("agenda_agenda_read_more", list)
            }
            else -> {
                SearchTracker.helper.logStringEvent("", ArrayList())
            }
        }
    }

    /**
     * Has the same role mapping as trackReadMore. It runs from onJoinClicked even when the model
     * skipped the join.
     */
    private fun trackJoins() {
        when (event?.ownerType) {
            UserRole.COMMUNITY -> {
                val list = buildCommunityParams()
                SearchTracker.helper.logStringEvent("community_event_joins", list)
            }
            UserRole.BUSINESS -> {
                val list = buildBusinessParams()
                SearchTracker.helper.logStringEvent("business_event_view_joins", list)
            }
            UserRole.AGENDA -> {
                val list = buildAgendaParams()
                SearchTracker.helper.logStringEvent("agenda_agenda_joins", list)
            }
            else -> {
                SearchTracker.helper.logStringEvent("", ArrayList())
            }
        }
    }

    fun trackDirections() {
        // Unlike the read-more and join tracking, AGENDA events fall to the empty branch here.
        when (event?.ownerType) {
            UserRole.COMMUNITY -> {
                val list = buildCommunityParams()
                SearchTracker.helper.logStringEvent("community_event_directions", list)
            }
            UserRole.BUSINESS -> {
                val list = buildBusinessParams()
                SearchTracker.helper.logStringEvent("business_event_view_directions", list)
            }
            else -> {
                SearchTracker.helper.logStringEvent("", ArrayList())
            }
        }
    }

    fun trackShare() {
        when (event?.ownerType) {
            UserRole.COMMUNITY -> {
                val list = buildCommunityParams()
                SearchTracker.helper.logStringEvent("community_event_share", list)
            }
            UserRole.BUSINESS -> {
                val list = buildBusinessParams()
                SearchTracker.helper.logStringEvent("business_event_view_share", list)
            }
            else -> {
                SearchTracker.helper.logStringEvent("", ArrayList())
            }
        }
    }

    /**
     * Each !! throws when the event or one of its fields is null, so this may only run after
     * showEvent has stored an event. Free-text fields are cut to 100 characters by
     * TextUtils.truncate.
     */
    private fun buildCommunityParams(): List<Pair<String, String>> {
        val params = ArrayList<Pair<String, String>>()
        params.add(Pair("community_event_description", TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)))
        params.add(Pair("community_event_init_date", DateUtils2.formatIsoDate(event?.dateFrom!!)))
        params.add(Pair("community_event_place", TextUtils.truncate(event?.placeName!!, 100)))
        params.add(Pair("community_event_category", TextUtils.truncate(event?.categoriesSub!!, 100)))
        params.add(Pair("community_event_emoji", event?.emoji!!))
        params.add(Pair("community_event_comm_owner_id", event?.ownerId!!))
        params.add(Pair("community_event_id", event?.id!!))
        return params
    }

    private fun buildBusinessParams(): List<Pair<String, String>> {
        val params = ArrayList<Pair<String, String>>()
        params.add(Pair("business_event_description", TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)))
        params.add(Pair("business_event_init_date", DateUtils2.formatIsoDate(event?.dateFrom!!)))
        params.add(Pair("business_event_place", TextUtils.truncate(event?.placeName!!, 100)))
        params.add(Pair("business_event_category", TextUtils.truncate(event?.categoriesSub!!, 100)))
        params.add(Pair("business_event_emoji", event?.emoji!!))
        params.add(Pair("business_event_bus_owner_id", event?.ownerId!!))
        params.add(Pair("business_event_id", event?.id!!))
        return params
    }

    private fun buildAgendaParams(): List<Pair<String, String>> {
        val params = ArrayList<Pair<String, String>>()
        params.add(Pair("agenda_event_description", TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)))
        params.add(Pair("agenda_event_init_date", DateUtils2.formatIsoDate(event?.dateFrom!!)))
        params.add(Pair("agenda_event_place", TextUtils.truncate(event?.placeName!!, 100)))
        params.add(Pair("agenda_event_category", TextUtils.truncate(event?.categoriesSub!!, 100)))
        params.add(Pair("agenda_event_emoji", event?.emoji!!))
        params.add(Pair("agenda_event_agenda_owner_id", event?.ownerId!!))
        params.add(Pair("agenda_event_id", event?.id!!))
        return params
    }

    /**
     * Returns the description; empty before an event loads.
     */
    val localizedDescription: String
        get() = event?.getLocalizedDescription(language) ?: ""

    private val localizedTitle: String
        get() = event?.getLocalizedTitle(language) ?: ""

    val emoji: String
        get() = event?.emoji ?: ""

    /**
     * Despite the name, this gives the time of the end date from formatTime, or "" before an event
     * loads.
     */
    val formattedEndDate: String
        get() = if (event != null) DateUtils2.formatTime(event!!.dateTo) else ""

    val imageUrl: String
        get() = event?.imageUrl ?: ""

    val place: String
        get() = event?.placeName ?: ""

    fun acceptInvitation(messageText: String) {
        model.acceptInvitation(messageText)
    }

    /**
     * Returns false before an event loads, and also when the current user is not in usersList.
     */
    val isJoined: Boolean
        get() = event?.usersList?.contains(userId) == true

    fun onJoinClicked() {
        // The joined message is a localized string passed to the model, which drops the join when
        // it has no event id.
        model.joinEvent(context.getString(R.string.has_joined))
        trackJoins()
    }

    fun onLeaveClicked() {
        // Only acts once an event is stored. The model ignores the id passed here and uses its
        // own.
        event?.let { model.leaveEvent(it.id) }
    }

    fun shareEvent(context: Context) {
        event?.let {
            // For a title "Picnic", the message reads "Picnic -- " followed by the start time and
            // two spaces. The context used is the parameter, not the field.
            val shareMessage = localizedTitle + " -- " + formattedInitDate + "  "
            ShareHelper.shareText(shareMessage, context)
        }
    }

    val formattedInitDate: String
        get() = if (event != null) DateUtils2.formatTime(event!!.dateFrom) else ""

    fun goBack() {
        // Reached from the model's listener when the document is gone or cannot be parsed.
        activity.onBackPressed()
    }

    val isInvitation: Boolean
        get() = event?.status == Status.INVITATION

    companion object
}
