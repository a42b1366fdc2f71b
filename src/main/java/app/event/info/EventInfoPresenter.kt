/*
 * Asks a PlaceActions repository for an event, handing this presenter over as the EventListener,
 * and when onEventSelected delivers an event pushes its fields into a HomeView. The current event
 * sits in one nullable field that onEventSelected or setEvent fills. bindEvent and every tracking
 * method read that field, so tracking only makes sense once an event is set. Each tracked action
 * picks one of three parameter builders by the event's owner type.
 */
package app.event.info

import android.content.Context
import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.model.UserRole
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.TextUtils
import es.melnevio.dornetra.R
import java.text.SimpleDateFormat

class EventInfoPresenter(private val view: HomeView, private val context: Context) : BasePresenter(view), EventListener {

    private val currentLanguage = Language.getCurrentLanguage()
    private val repository: PlaceActions = EventInfoPresenter2()
    /**
     * The event that all binding and tracking reads; null until setEvent or onEventSelected sets
     * it.
     */
    private var event: Event? = null
    /**
     * Captured once at construction, with the empty string as fallback when getCurrentUserId
     * returns null.
     */
    private var currentUserId = FirestoreRepository.getCurrentUserId() ?: ""

    /**
     * Only bindEvent reads this: when it is on, AGENDA-owned events get their imageUrl passed to
     * the view.
     */
    private var agendaMode: Boolean = false

    /**
     * Ids with the third_party_ prefix go to repository.loadEvent with the prefix stripped, so
     * third_party_42 becomes 42. Every other id goes unchanged to loadPlace.
     */
    fun loadEvent(eventId : String) {
        if (eventId.startsWith("third_party_"))
            repository.loadEvent(eventId.removePrefix("third_party_"), this)
        else repository.loadPlace(eventId, this)
    }

    /**
     * Stores the event without binding it, so no view setter runs and nothing is logged until
     * refresh or a tracking call.
     */
    fun setEvent(event: Event){
        this.event = event
    }

    fun setAgendaMode(value: Boolean) {
        agendaMode = value
    }

    /**
     * Runs after view.showEvent in onEventSelected and calls the view's setters in a fixed
     * sequence. It ends by logging a read-more event, so every bind records one.
     */
    private fun bindEvent(event: Event) {
        // Favorite is set only when the user is both in usersList and the owner. Nothing here
        // calls setFavorite(false).
        if (event.usersList.contains(currentUserId) && event.ownerId == currentUserId) {
            this.view.setFavorite(true)
        }

        this.view.showCategory(event.category)
        // imageUrl goes to showError for BUSINESS and THIRD_PARTY owners, and for AGENDA owners
        // only in agenda mode. Every other case passes an empty string.
        if (event.ownerType == UserRole.BUSINESS || event.ownerType == UserRole.THIRD_PARTY ||
                (event.ownerType == UserRole.AGENDA && agendaMode)) {
            this.view.showError(event.imageUrl)
        } else this.view.showError("")
        this.view.showDescription(event.emoji)
        this.view.showSubtitle(event.getLocalizedTitle(currentLanguage))
        if (event.ownerType == UserRole.USER) {
            this.view.showProgress()
            this.view.showEmpty()
        } else
            this.view.showWebsite(event.getLocalizedDescription(currentLanguage))
        // With an empty localized info url only hideProgress runs. Otherwise the url goes to
        // showImage, and THIRD_PARTY events get hideEmpty first.
        if (event.getLocalizedInfoUrl(currentLanguage).isEmpty()) {
            this.view.hideProgress()
        } else {
            if (event.ownerType == UserRole.THIRD_PARTY) {
                this.view.hideEmpty()
            }
        this.view.showImage(event.getLocalizedInfoUrl(currentLanguage))
        }
        this.view.showTitle(event.placeName)
        val date = event.dateFrom

        // A start date that falls today or tomorrow gets the matching string resource. Any other
        // date is formatted as day and full month name, such as 5 March, in the default locale.
        if (DateUtils2.isToday(date)) {
            this.view.showPhone(context.getString(R.string.today_string))
        } else if (DateUtils2.isTomorrow(date)) {
            this.view.showPhone(context.getString(R.string.discover_tomorrow_events))
        } else {
            val d = SimpleDateFormat("d MMMM").format(date)
            this.view.showPhone(d)
        }
        val from = DateUtils2.formatTime(event.dateFrom)
        val to = DateUtils2.formatTime(event.dateTo)
        val formatter = context.getString(R.string.hour_format)
        // Start and end times fill, in that order, the two arguments of the hour_format string.
        this.view.showAddress(String.format(formatter, from, to))
        this.view.showLocation(Pair(event.latLng.latitude, event.latLng.longitude))
        this.view.setLoading(event.usersList.contains(repository.getToken()))
        this.view.showSource(event.usersList, event.ownerType, event.ownerId)
        trackReadMore()
    }

    /**
     * Builds seven pairs under business_event_ keys. Every field is read with !!, so a null event
     * or field throws NullPointerException. Description, place and category go through
     * TextUtils.truncate with 100. The description is the English one whatever currentLanguage is.
     */
    private fun buildBusinessEventParams(): MutableList<Pair<String, String>> {
        val params = mutableListOf<Pair<String, String>>()
        val description = TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)
        params.add(Pair("business_event_description", description))
        val date = DateUtils2.formatIsoDate(event?.dateFrom!!)
        params.add(Pair("business_event_init_date", date))
        val placeName = TextUtils.truncate(event?.placeName!!, 100)
        params.add(Pair("business_event_place", placeName))
        val category = TextUtils.truncate(event?.categoriesSub!!, 100)
        params.add(Pair("business_event_category", category))
        val emoji = event?.emoji!!
        params.add(Pair("business_event_emoji", emoji))
        val ownerId = event?.ownerId!!
        params.add(Pair("business_event_bus_owner_id", ownerId))
        val eventId = event?.id!!
        params.add(Pair("business_event_id", eventId))
        return params
    }

    /**
     * Same seven fields under community_event_ keys, with community_event_comm_owner_id for the
     * owner.
     */
    private fun buildCommunityEventParams(): MutableList<Pair<String, String>> {
        val params = mutableListOf<Pair<String, String>>()
        val description = TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)
        params.add(Pair("community_event_description", description))
        val date = DateUtils2.formatIsoDate(event?.dateFrom!!)
        params.add(Pair("community_event_init_date", date))
        val placeName = TextUtils.truncate(event?.placeName!!, 100)
        params.add(Pair("community_event_place", placeName))
        val category = TextUtils.truncate(event?.categoriesSub!!, 100)
        params.add(Pair("community_event_category", category))
        val emoji = event?.emoji!!
        params.add(Pair("community_event_emoji", emoji))
        val ownerId = event?.ownerId!!
        params.add(Pair("community_event_comm_owner_id", ownerId))
        val eventId = event?.id!!
        params.add(Pair("community_event_id", eventId))
        return params
    }

    /**
     * Same seven fields under agenda_event_ keys, with agenda_event_agenda_owner_id for the owner.
     */
    private fun buildAgendaEventParams(): MutableList<Pair<String, String>> {
        val params = mutableListOf<Pair<String, String>>()
        val description = TextUtils.truncate(event?.getLocalizedDescription(Language.ENG.code)!!, 100)
        params.add(Pair("agenda_event_description", description))
        val date = DateUtils2.formatIsoDate(event?.dateFrom!!)
        params.add(Pair("agenda_event_init_date", date))
        val placeName = TextUtils.truncate(event?.placeName!!, 100)
        params.add(Pair("agenda_event_place", placeName))
        val category = TextUtils.truncate(event?.categoriesSub!!, 100)
        params.add(Pair("agenda_event_category", category))
        val emoji = event?.emoji!!
        params.add(Pair("agenda_event_emoji", emoji))
        val ownerId = event?.ownerId!!
        params.add(Pair("agenda_event_agenda_owner_id", ownerId))
        val eventId = event?.id!!
        params.add(Pair("agenda_event_id", eventId))
        return params
    }

    private fun trackReadMore() {
        // USER maps to the community builder, BUSINESS to business and AGENDA to agenda.
        // THIRD_PARTY, any other type or a null event logs an empty name with an empty list.
        when (event?.ownerType) {
            UserRole.USER -> {
                SearchTracker.helper.logStringEvent("community_event_read_more",
                        buildCommunityEventParams())
            }
            UserRole.BUSINESS -> {
                SearchTracker.helper.logStringEvent("business_event_read_more",
                        buildBusinessEventParams())
            }
            UserRole.AGENDA -> {
                SearchTracker.helper.logStringEvent("agenda_agenda_read_more",
                        buildAgendaEventParams())
            }
            else -> {
                SearchTracker.helper.logStringEvent("", ArrayList())
            }
        }
    }

    fun trackLinkClick() {
        // Logged with null parameters on every call, before the owner-specific event, so one click
        // makes two log calls.
        SearchTracker.helper.logStringEvent("s_11_link", null)
        when (event?.ownerType) {
            UserRole.USER -> {
                SearchTracker.helper.logStringEvent("community_event_link",
                        buildCommunityEventParams())
            }
            UserRole.BUSINESS -> {
                SearchTracker.helper.logStringEvent("business_event_view_link",
                        buildBusinessEventParams())
            }
            UserRole.AGENDA -> {
                SearchTracker.helper.logStringEvent("agenda_agenda_link",
                        buildAgendaEventParams())
            }
            else -> {
                SearchTracker.helper.logStringEvent("", ArrayList())
            }
        }
    }

    fun trackDirections() {
        // Unlike trackLinkClick this has no AGENDA branch, so AGENDA events fall through to the
        // empty-name log, as in trackShare.
        when (event?.ownerType) {
            UserRole.USER -> {
                SearchTracker.helper.logStringEvent("community_event_directions",
                        buildCommunityEventParams())
            }
            UserRole.BUSINESS -> {
                SearchTracker.helper.logStringEvent("business_event_view_directions",
                        buildBusinessEventParams())
            }
            else -> {
                SearchTracker.helper.logStringEvent("", ArrayList())
            }
        }
    }

    fun trackShare() {
        when (event?.ownerType) {
            UserRole.USER -> {
                SearchTracker.helper.logStringEvent("community_event_share",
                        buildCommunityEventParams())
            }
            UserRole.BUSINESS -> {
                SearchTracker.helper.logStringEvent("business_event_view_share",
                        buildBusinessEventParams())
            }
            else -> {
                SearchTracker.helper.logStringEvent("", ArrayList())
            }
        }
    }

    override fun close() {
        view.close()
    }

    /**
     * Stores the event even when it is null, which drops the previous one. Only a non-null event
     * is shown and bound.
     */
    override fun onEventSelected(event: Event?) {
        this.event = event
        event?.let {
            this.view.showEvent(it)
            bindEvent(it)
        }
    }

    fun dispose() {
        repository.clear()
    }

    /**
     * Shows the stored event again without bindEvent, so no setters run and no read-more event is
     * logged.
     */
    fun refresh() {
        event?.let { view.showEvent(it) }
    }
}
