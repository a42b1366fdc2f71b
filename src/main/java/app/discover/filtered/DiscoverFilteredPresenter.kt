/*
 * Keeps the city's plans in memory: setCity and loadEvents fetch them through EventsModel, and
 * search then filters that cached list by the text and the filters map without another read,
 * turning the matches into date header rows and plan rows for the view. restoreFilters only stores
 * the map; it takes effect on the next search. Joining goes through the model, sharing straight
 * through FirestoreRepository.
 */
package app.discover.filtered

import android.content.Context
import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Group
import app.model.PlaceAddress
import app.model.UserRole
import app.search.intermediate.EventAndDateModel
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import es.melnevio.dornetra.R
import meetup.model.Category
import meetup.model.ItemType
import app.event.Message
import app.model.NotificationType
import meetup.model.Status
import java.util.Calendar

/**
 * The search results of discover (DiscoverWithFilterFragment): the plans of the chosen city
 * (EventsModel), those whose title, description or place hold the searched text and pass the
 * saved filters, one date row before each day's plans.
 */
class DiscoverFilteredPresenter(private val view: DiscoverWithFilterFragment, private val context: Context) : BasePresenter(view) {

    private val model = EventsModel(context)
    private val language = Language.getCurrentLanguage()
    private var cityEvents: List<Event> = listOf()
    private var shown: List<EventAndDateModel> = listOf()
    private var filters: Map<String, Any> = mapOf()
    private var filtersEnabled = false
    private var searchText = ""
    private var city: PlaceAddress? = null
    private var latitude: Double? = null
    private var longitude: Double? = null

    fun restoreFilters(filters: HashMap<String, Any>) {
        // Copied, so later changes to the caller's map do not reach the presenter.
        this.filters = HashMap(filters)
    }

    fun setFiltersEnabled(enabled: Boolean) {
        filtersEnabled = enabled
    }

    fun updateLocation(latitude: Double?, longitude: Double?) {
        this.latitude = latitude
        this.longitude = longitude
    }

    /** Shows the city in the search view; with search, its plans are read again. */
    @JvmOverloads
    fun setCity(city: PlaceAddress, search: Boolean = true) {
        this.city = city
        updateLocation(city.lat, city.lon)
        view.showCityName(city.locality)
        if (search) loadEvents()
    }

    /** Reads the plans of the city, then shows those of the current search. */
    fun loadEvents() {
        // Without a city nothing is loaded and the view is left as it was.
        val city = city ?: return
        // The loading state stays on until the model answers.
        view.onSearchStateChanged(true)
        model.loadEvents(city.placeId, city.locality) { events ->
            cityEvents = events
            view.onSearchStateChanged(false)
            // Runs the last query again on the new list, so the search text survives a city
            // change.
            search(searchText)
        }
    }

    fun search(query: String) {
        // E.g. "  Jazz " is stored as "Jazz" and matched as "jazz" against "Jazz night"; an empty
        // query keeps every plan that passes the filters.
        searchText = query.trim()
        val words = searchText.lowercase()
        val found = cityEvents.filter { event ->
            (words.isEmpty() || listOf(event.getLocalizedTitle(language), event.getLocalizedDescription(language), event.placeName)
                .any { it.lowercase().contains(words) }) && passesFilters(event)
        }
        val rows = mutableListOf<EventAndDateModel>()
        // Sorting before grouping keeps the days in order: plans on two days give header A, its
        // plans, header B, its plans.
        found.sortedBy { it.dateFrom }.groupBy { DateUtils2.formatIsoDate(it.dateFrom) }.forEach { (date, events) ->
            rows.add(EventAndDateModel(date, null))
            events.forEach { rows.add(EventAndDateModel(null, it)) }
        }
        // Kept so refreshView can show the same rows again without searching.
        shown = rows
        view.showEvents(rows)
    }

    /** The filters of the dialog (dayFilter, hoursFilter, publisherFilter, the type lists) that a plan passes. */
    private fun passesFilters(event: Event): Boolean {
        val start = Calendar.getInstance().apply { time = event.dateFrom }
        val today = Calendar.getInstance()
        val day = when (filters["dayFilter"] as? EventFilter) {
            EventFilter.TODAY -> DateUtils2.isToday(event.dateFrom)
            EventFilter.TOMORROW -> DateUtils2.isTomorrow(event.dateFrom)
            // Passes a plan starting on a Saturday or Sunday less than seven days from now, e.g.
            // one three days ahead passes and one eight days ahead fails.
            EventFilter.WEEKEND -> start.get(Calendar.DAY_OF_WEEK).let { it == Calendar.SATURDAY || it == Calendar.SUNDAY } &&
                start.timeInMillis - today.timeInMillis < 7L * 24 * 3600 * 1000
            // selectedDay is compared as the same ISO date text.
            EventFilter.DAY_CUSTOM -> DateUtils2.formatIsoDate(event.dateFrom) == filters["selectedDay"]
            else -> true
        }
        val hour = start.get(Calendar.HOUR_OF_DAY)
        val hours = when (filters["hoursFilter"] as? EventFilter) {
            // Hour of the start in the device's time zone: 13 is morning, 14 to 19 afternoon, 20
            // and later night.
            EventFilter.HOUR_MORNING -> hour < 14
            EventFilter.HOUR_AFTERNOON -> hour in 14..19
            EventFilter.HOUR_NIGHT -> hour >= 20
            else -> true
        }
        val publisher = when (filters["publisherFilter"] as? EventFilter) {
            // Official means any owner type other than USER.
            EventFilter.OFFICIAL -> event.ownerType != UserRole.USER
            EventFilter.USER -> event.ownerType == UserRole.USER
            else -> true
        }
        // EVENT_ALL is dropped, so a list holding only it lets every plan pass.
        val types = (filters["eventTypeFilters"] as? List<*>).orEmpty().filter { it != EventFilter.EVENT_ALL }
        // A type filter matches a plan whose category has the same enum name.
        val type = types.isEmpty() || types.any { (it as EventFilter).name == event.category.name } ||
            (types.contains(EventFilter.CUSTOM) && event.category == Category.CUSTOM)
        val places = (filters["placeTypeFilters"] as? List<*>).orEmpty()
        // With both ONLINE and OFFLINE chosen every plan passes.
        val place = places.isEmpty() || (event.isOnline() && places.contains(EventFilter.ONLINE)) ||
            (!event.isOnline() && places.contains(EventFilter.OFFLINE))
        val travel = (filters["travelTypeFilters"] as? List<*>).orEmpty()
        // With TRAVEL_LOCAL chosen every plan passes; otherwise only touristic ones do.
        val tourist = travel.isEmpty() || travel.contains(EventFilter.TRAVEL_LOCAL) || event.isTouristic()
        return day && hours && publisher && type && place && tourist
    }

    /** Joins the user to the plan (uid into users, a JOIN message). */
    fun joinEvent(userId: String, event: Event) {
        // The join message text is the localized has_joined string.
        model.joinEvent(this, userId, event.id, context.getString(R.string.has_joined))
    }

    fun refreshView() {
        view.showEvents(shown)
    }

    /** The join is saved: the plan's row counts the user, and the join is tracked. */
    fun onEventJoined(userId: String, eventId: String) {
        view.addJoinedUser(userId, eventId)
        view.trackJoin()
    }

    /** Posts the plan to the group's chat as an event message. */
    fun shareEventToGroup(event: Event, group: Group, callback: () -> Unit) {
        // With no signed-in user nothing is posted and the callback is not called.
        val userId = FirestoreRepository.getCurrentUserId() ?: return
        // An EVENT message from the user, stamped now, whose payload holds only the plan's id.
        val message = Message("", Calendar.getInstance().time, userId, "", "", ItemType.EVENT, Status.ACTIVE,
            NotificationType.MESSAGE, hashMapOf("eventId" to event.id))
        FirestoreRepository.addGroupMessage(group.groupId, message)
        // Called as soon as addGroupMessage returns, without waiting for any result of the write.
        callback()
    }
}
