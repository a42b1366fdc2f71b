/*
 * Shows events found by a text search near a place, with optional filters applied on top. The
 * companion builds the fragment either with coordinates and a city name or with a search text.
 * onCreate reads those arguments. It then hands city, filters and location to a
 * DiscoverFilteredPresenter built with this fragment as its view, and creates the adapter and the
 * filter dialog. onViewCreated wires the search view and the list, and onResume runs a search with
 * the current text. showEvents refills the shared events list the adapter reads, while taps, joins
 * and shares go to the host Listener.
 */
package app.discover.filtered

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AnalyticsFragment
import app.chat.list.EventsAdapter
import app.chat.member.MemberActions
import app.data.firestore.FirebaseFirestoreService
import app.editions.ShareBottomSheet
import app.event.Event
import app.event.Group
import app.location.choice.LocationChoiceFragment
import app.model.PlaceAddress
import app.search.intermediate.EventAndDateModel
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.Language
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.TextUtils
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.customViews.CustomSearchView
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R

/**
 * Besides being the presenter's view, the fragment takes callbacks from the filter dialog, the
 * search view and the location picker, and is handed to EventsAdapter as its member actions, so
 * all of these report into this one object.
 */
class DiscoverWithFilterFragment : AnalyticsFragment(), EventListView, MemberActions, DiscoverFilterDialog.FilterListener, CustomSearchView.SearchViewListener, LocationChoiceFragment.SelectionListener {

    companion object Factory {
        /**
         * callerType values stored in the arguments: HOME makes onCreate read coordinates and a
         * city name, SEARCH makes it read the search text instead.
         */
        private const val CALLER_TYPE_HOME = 0
        private const val CALLER_TYPE_SEARCH = 1

        /** The signed-in user, read at each use. */
        private val currentUserId: String get() = FirebaseFirestoreService.getFirebaseUser().uid

        /**
         * Builds a fragment for the home caller. citySelected may be null; when present, onCreate
         * uses its coordinates instead of latitude and longitude, and fromHorizontalFilters
         * decides whether the presenter starts with filters enabled.
         */
        fun createWithLocation(latitude: Double, longitude: Double, cityName: String, citySelected: PlaceAddress?, fromHorizontalFilters: Boolean): DiscoverWithFilterFragment {
            return DiscoverWithFilterFragment().apply {
                arguments = Bundle().apply {
                    putDouble("latitude", latitude)
                    putDouble("longitude", longitude)
                    putString("cityName", cityName)
                    putInt("callerType", CALLER_TYPE_HOME)
                    putBoolean("from_horizontal_filters", fromHorizontalFilters)
                    putSerializable("city_selected", citySelected)
                }
            }
        }

        /**
         * Builds a fragment for the search caller. No coordinates are stored, so without
         * citySelected onCreate passes null latitude and longitude to the presenter, and
         * from_horizontal_filters reads as false.
         */
        fun createWithSearchText(
                textToSearch: String,
                citySelected: PlaceAddress?): DiscoverWithFilterFragment {
            return DiscoverWithFilterFragment().apply {
                arguments = Bundle().apply {
                    putInt("callerType", CALLER_TYPE_SEARCH)
                    putString("textToSearch", textToSearch)
                    putSerializable("city_selected", citySelected)
                }
            }
        }
    }

    /**
     * Stay null for a search caller; they are only read when no city was selected.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null
    /**
     * Used in the search hint and in the empty-result message; replaced by a selected city's
     * locality in onSelected and onViewCreated.
     */
    private var cityName: String = ""

    private lateinit var presenter: DiscoverFilteredPresenter

    /**
     * Handed to EventsAdapter once in onCreate, so it is changed in place, cleared and refilled,
     * never replaced; the adapter must be notified after each change.
     */
    private val events = mutableListOf<EventAndDateModel>()
    private lateinit var adapter: EventsAdapter
    private var listener: Listener? = null
    /**
     * Saved filter state by key. filterOptions writes the eight keys that applySavedFilters reads
     * back, and restoreFilters replaces the whole content from the host.
     */
    private val filters: HashMap<String, Any> = HashMap()

    private var callerType: Int = CALLER_TYPE_HOME
    /**
     * The text last searched. When empty, onResume and filterOptions fill it from the search view
     * before searching.
     */
    private var searchText: String = ""
    private var fromHorizontalFilters: Boolean = false

    /**
     * Set by onSelected and cleared at the end of the next onResume, so the resume right after a
     * city is picked skips its own search.
     */
    private var citySelectedFlag: Boolean = false
    /**
     * EventShareCallback reads this field at call time, so its actions always go to the sheet
     * opened last.
     */
    private var shareSheet: ShareBottomSheet? = null
    private var newDesignEnabled: Boolean = false

    /**
     * Created in onCreate, so showFilterDialog and applySavedFilters can only run after it.
     */
    private lateinit var filter: DiscoverFilterDialog

    private var selectedCity: PlaceAddress? = null


    /**
     * Calls to the host all go through the nullable listener, so they are dropped silently until
     * setListener has been called.
     */
    interface Listener {
        fun openLocationPicker(fragment: LocationChoiceFragment)
        fun onEventSaved(event: Event)
        fun onBackRequested()
        fun onEventAction(eventId: String, action: Int)
        fun inviteUsers(userIds: List<String>, newInvited: Boolean, event: Event?)
        fun onShareTarget(target: Int, uuid: String)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Logs the result screen both as the current screen and as a string event; does nothing while
     * detached from an activity.
     */
    private fun trackSearchScreen() {
        activity?.run {
            SearchTracker.setScreen(this, "s_2_8_search_result")
            SearchTracker.logStringEvent("s_2_8_search_result", null)
        }

    }

    /**
     * Fills the discover_search format string with the given city name; skipped when the view is
     * not there.
     */
    private fun setSearchHint(cityName: String) {
        val searchTv = view?.findViewById<TextView>(R.id.searchTv)
        if (searchTv != null) {
            searchTv.text = String.format(getString(R.string.discover_search), cityName)
        }
    }

    /**
     * Pushes the saved map into the dialog so it shows the last chosen state. Every key must be
     * present with the type filterOptions stores, since each cast is to a non-null type; an empty
     * map makes the first cast throw. A null selected day is stored as an empty string, which
     * keeps the String cast valid.
     */
    private fun applySavedFilters() {
        val dayFilter = filters["dayFilter"] as FiltersDiscoverEnum
        val hoursFilter = filters["hoursFilter"] as FiltersDiscoverEnum
        val publisherFilter = filters["publisherFilter"] as FiltersDiscoverEnum
        val selectedDay = filters["selectedDay"] as String
        val eventTypeFilters = filters["eventTypeFilters"] as MutableList<FiltersDiscoverEnum>
        val travelTypeFilters = filters["travelTypeFilters"] as MutableList<FiltersDiscoverEnum>
        val placeTypeFilters = filters["placeTypeFilters"] as MutableList<FiltersDiscoverEnum>
        val weekend = filters["selectedWeekend"] as Pair<String, String>
        this.filter.setFilters(
                dayFilter = dayFilter,
                hoursFilter = hoursFilter,
                filterSelectedDay = selectedDay,
                eventTypeFilters = eventTypeFilters,
                publisherFilter = publisherFilter,
                travelTypeFilters = travelTypeFilters,
                placeTypeFilters = placeTypeFilters,
                selectedWeekend = weekend)
    }

    /**
     * Wires the back button, the filter button and the keyboard action of the search field; it
     * needs the view, so it runs from onViewCreated.
     */
    private fun setUpListeners() {
        requireView().findViewById<View>(R.id.backButton).setOnClickListener {
            requireActivity().onBackPressed()
        }
        var locationSearchView: CustomSearchView? = null
        locationSearchView = requireView().findViewById(R.id.locationSearchView)
        if (locationSearchView != null) {
            // The button beside the field (its dot marks filters in use) opens the filters.
            locationSearchView.findViewById<View>(R.id.ivSearchBtn).setOnClickListener { showFilterDialog() }
            val locationSearchEditText = locationSearchView.findViewById<EditText>(R.id.ivSearchField)
            if (locationSearchEditText != null) {
                locationSearchEditText.setOnEditorActionListener { view, actionId, event ->
                    if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        // view here is the TextView passed to the listener, not the fragment's
                        // view; its text becomes searchText, so later filter changes search the
                        // same query.
                        val query = view?.text.toString()
                        searchText = query

                        SearchTracker.logSearchWord(query)
                        UrlTextUtils.hideKeyboard(requireActivity())
                        presenter.search(query)
                    }

                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    false
                }
            }
        }

    }

    /**
     * This interface method only forwards to openEvent, which reports action 0 for the event.
     */
    override fun openPlan(event: Event) {
        openEvent(event)
    }

    /**
     * For an empty result, the empty panel is shown with the search text and city name and the
     * list is hidden. Otherwise the panel goes INVISIBLE, keeping its space, and the list is
     * shown.
     */
    override fun showEvents(eventsList: List<EventAndDateModel>) {
        if (eventsList.isEmpty()) {
            val frEventsEmpty = view?.findViewById<FrameLayout>(R.id.frEventsEmpty)
            if (frEventsEmpty != null) {
                frEventsEmpty.visibility = View.VISIBLE
            }
            val tvEventsEmpty = view?.findViewById<TextView>(R.id.tvEventsEmpty)
            if (tvEventsEmpty != null) {
                tvEventsEmpty.text = String.format(getString(R.string.search_result_empty), searchText, cityName)
            }
            val rvEvents = view?.findViewById<RecyclerView>(R.id.rvEvents)
            if (rvEvents != null) {
                rvEvents.visibility = View.GONE
            }
        } else {
            val frEventsEmpty = view?.findViewById<FrameLayout>(R.id.frEventsEmpty)
            if (frEventsEmpty != null) {
                frEventsEmpty.visibility = View.INVISIBLE
            }
            val rvEvents = view?.findViewById<RecyclerView>(R.id.rvEvents)
            if (rvEvents != null) {
                rvEvents.visibility = View.VISIBLE
            }
        }
        // The list is refilled even when empty, so old results never stay in the adapter.
        this.events.clear()
        this.events.addAll(eventsList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Scans for the first event with this id, appends the user to its users list and redraws only
     * that row. An unknown id leaves position at -1 and changes nothing; a null usersList skips
     * the add, but the row is still redrawn.
     */
    override fun addJoinedUser(userId: String, eventId: String) {
        var position = -1;

        for (i in events.indices) {
            if (events[i].event?.id == eventId) {
                position = i;
                break
            }
        }

        if (position >= 0) {
            events[position].event?.usersList?.add(userId)
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Only logs the result screen again; no search is run.
     */
    override fun onCancel() {
        trackSearchScreen()
    }


    /**
     * Sends a discover view event with seven parameters. The English description, place and
     * subcategory are each cut to 100 characters; the formatted start date, emoji, owner id and
     * event id go as they are. The generic view category and action are tracked next, then a plain
     * event_view.
     */
    override fun trackAgendaEventView(event: Event) {
        val params: MutableList<Pair<String, String?>> = ArrayList()
        params.add(Pair("agenda_event_description", TextUtils.truncate(event.getLocalizedDescription(Language.ENG.code), 100)))
        params.add(Pair("agenda_event_init_date", DateUtils2.formatDate(event.dateFrom)))
        params.add(Pair("agenda_event_place", TextUtils.truncate(event.placeName, 100)))
        params.add(Pair("agenda_event_category", TextUtils.truncate(event.categoriesSub, 100)))
        params.add(Pair("agenda_event_emoji", event.emoji))
        params.add(Pair("agenda_event_agenda_owner_id", event.ownerId))
        params.add(Pair("agenda_event_id", event.id))
        val tracker = SearchTracker
        tracker.logStringEvent("agenda_agenda_view_discover", params)
        val mEventCategory = resources.getString(R.string.analytics_category_event)
        val mEventActionView = resources.getString(R.string.analytics_action_event_view)
        trackEvent(mEventCategory, mEventActionView)
        tracker.logStringEvent("event_view", null)
    }

    /**
     * Stores each option under the keys applySavedFilters reads and hands the map to the
     * presenter. It then enables filters and searches again from the top of the list. A null
     * selectedDay is stored as an empty string, so the map never holds null for that key.
     */
    override fun filterOptions(dayFilter: FiltersDiscoverEnum, hoursFilter: FiltersDiscoverEnum, publisherFilter: FiltersDiscoverEnum, eventTypeFilters: List<FiltersDiscoverEnum>, selectedDay: String?,
                                  travelTypeFilters: List<FiltersDiscoverEnum>,
                                  placeTypeFilters: List<FiltersDiscoverEnum>,
                                  selectedWeekend: Pair<String, String>, search: Boolean) {
        // save filters
        filters["dayFilter"] = dayFilter
        filters["hoursFilter"] = hoursFilter
        filters["publisherFilter"] = publisherFilter
        filters["selectedDay"] = selectedDay ?: ""
        filters["eventTypeFilters"] = eventTypeFilters
        filters["travelTypeFilters"] = travelTypeFilters
        filters["placeTypeFilters"] = placeTypeFilters
        filters["selectedWeekend"] = selectedWeekend

        // apply filters
        presenter.restoreFilters(filters)
        // An empty searchText falls back to the text in the search view, and to an empty string
        // when the view or its text is missing.
        if (searchText.isEmpty()) {
            val locationSearchView = view?.findViewById<CustomSearchView>(R.id.locationSearchView)
            searchText = if (locationSearchView != null) {
                val textToSearch = locationSearchView.getTextTSearch()
                textToSearch ?: ""
            } else {
                ""
            }
        }
        // The flag is turned on before the search, so this search runs with the filters just
        // saved and passed to the presenter.
        presenter.setFiltersEnabled(true)
        val rvEvents = view?.findViewById<RecyclerView>(R.id.rvEvents)
        // Scrolls back to the first row, so the new results are seen from the start.
        rvEvents?.smoothScrollToPosition(0)
        presenter.search(searchText)
        trackSearchScreen()
    }

    /**
     * Same generic view tracking that trackAgendaEventView ends with, without the parameter event.
     */
    override fun trackUserEventView() {
        val mEventCategory = resources.getString(R.string.analytics_category_event)
        val mEventActionView = resources.getString(R.string.analytics_action_event_view)
        trackEvent(mEventCategory, mEventActionView)
        SearchTracker.logStringEvent("event_view", null)
    }

    override fun onEmptyAction() {

    }

    override fun showEventUsers(userList: List<String>, event: Event?) {
        listener?.inviteUsers(userList, false, event)
    }


    /**
     * The host tells the two actions apart only by this number: 0 here, 1 in openEventChat.
     */
    override fun openEvent(event: Event) {
        listener?.onEventAction(event.id, 0)
    }

    override fun trackCommunityEventView(event: Event) {

    }

    override fun openEventChat(event: Event) {
        listener?.onEventAction(event.id, 1)
    }

    /**
     * Toggles the search view between searching and idle; nothing happens when the view is gone.
     */
    override fun onSearchStateChanged(isSearching: Boolean) {
        view?.findViewById<CustomSearchView>(R.id.locationSearchView)?.apply {
            if (isSearching) {
                showSearching()
            } else {
                hideSearching()
            }
        }
    }


    /**
     * This logs a join to Facebook, to the tracker and as an event_join string event.
     */
    override fun trackJoin() {
        var mEventAction = resources.getString(R.string.analytics_action_join)
        logFacebookEvent(mEventAction)

        val mEventCategory = resources.getString(R.string.analytics_category_event)
        val mEventActionJoin = resources.getString(R.string.analytics_action_join)
        trackEvent(mEventCategory, mEventActionJoin)
        SearchTracker.logStringEvent("event_join", null)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Copies the entries of status into the map this fragment already owns. For a home caller it
     * needs to run before onResume, which reads every key through applySavedFilters.
     */
    fun restoreFilters(status: HashMap<String, Any>) {
        this.filters.clear()
        this.filters.putAll(status)
    }

    /**
     * Handled as a back request, so the host decides where to go.
     */
    override fun onCovidBadgeClicked() {
        listener?.onBackRequested()
    }


    override fun hideLoading() {
        view?.findViewById<CustomSearchView>(R.id.locationSearchView)?.hideLoading()
    }


    /**
     * The listener is told first, then the presenter joins the plan with the id fixed in the
     * companion.
     */
    override fun joinEvent(event: Event) {
        listener?.onEventSaved(event)
        presenter.joinEvent(currentUserId, event)
    }


    /**
     * Hides the keyboard and builds the picker with arguments 1 and false. This fragment is
     * registered as its selection listener, so onSelected receives the city; the host only
     * displays it.
     */
    override fun openLocationPicker() {
        UrlTextUtils.hideKeyboard(requireActivity())
        val fragment = LocationChoiceFragment.newInstance(1, false)
        fragment.setSelectionListener(this)
        listener?.openLocationPicker(fragment)
    }


    /**
     * Sets frGetStartedReset to GONE; hide, further down, makes the same frame VISIBLE.
     */
    override fun reset() {
        view?.findViewById<FrameLayout>(R.id.frGetStartedReset)?.visibility = View.GONE
    }

    /**
     * This is the same tracking pattern as trackAgendaEventView, using the business_ parameter names and
     * event name.
     */
    override fun trackBusinessEventView(event: Event) {
        val params: MutableList<Pair<String, String?>> = ArrayList()
        params.add(Pair("business_event_description", TextUtils.truncate(event.getLocalizedDescription(Language.ENG.code), 100)))
        params.add(Pair("business_event_init_date", DateUtils2.formatDate(event.dateFrom)))
        params.add(Pair("business_event_place", TextUtils.truncate(event.placeName, 100)))
        params.add(Pair("business_event_category", TextUtils.truncate(event.categoriesSub, 100)))
        params.add(Pair("business_event_emoji", event.emoji))
        params.add(Pair("business_event_bus_owner_id", event.ownerId))
        params.add(Pair("business_event_id", event.id))

        val tracker = SearchTracker
        tracker.logStringEvent("business_event_view_discover", params)
        val mEventCategory = resources.getString(R.string.analytics_category_event)
        val mEventActionView = resources.getString(R.string.analytics_action_event_view)
        trackEvent(mEventCategory, mEventActionView)
        tracker.logStringEvent("event_view", null)
    }

    /**
     * Only acts when hosted by MainActivity; otherwise no sheet is shown. The activity prepares
     * its share layout for the event before the sheet opens.
     */
    override fun shareEvent(event: Event) {
        val activity = activity as? MainActivity
        activity?.also {
            activity.bindShareLayout(event)
            shareSheet = ShareBottomSheet.newInstance()
            shareSheet?.setListener(EventShareCallback(it, this, event))
            shareSheet?.show(activity.supportFragmentManager, "ShareBottomSheetFragment")
        }

    }

    /**
     * Keeps the chosen city, stores it in preferences under citySelectedSearch and gives it to the
     * presenter. The flag stops the next onResume from running its own search.
     */
    override fun onSelected(citySelected: PlaceAddress) {
        citySelectedFlag = true
        selectedCity = citySelected
        cityName = citySelected.locality
        PrefsHelper.put(prefs, "citySelectedSearch", citySelected)
        presenter.setCity(citySelected)
    }

    override fun hide() {
        view?.findViewById<FrameLayout>(R.id.frGetStartedReset)?.visibility = View.VISIBLE
    }

    /**
     * The locality received here is shown as the city name in the search view.
     */
    override fun showCityName(locality: String) {
        val locationSearchView = view?.findViewById<CustomSearchView>(R.id.locationSearchView)
        if (locationSearchView != null) {
            locationSearchView.setCityName(locality)
        }
    }

    /**
     * Hides the keyboard and logs the filter screen before the dialog opens.
     */
    fun showFilterDialog() {
        UrlTextUtils.hideKeyboard(requireActivity())

        val tracker = SearchTracker
        tracker.setScreen(requireActivity(), "s_2_7_filter")
        tracker.logStringEvent("s_2_7_filter", null)

        filter.show()
    }

    /**
     * Reads the arguments and prepares the presenter, adapter and filter dialog before any view
     * exists. The presenter is created first because setting the city, the filters and the
     * location all go through it, and the adapter is given it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Do adjust for android os
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        UrlTextUtils.hideKeyboard(requireActivity())
        newDesignEnabled = prefs.getBoolean("activateNewDiscoverDesign", false)
        presenter = DiscoverFilteredPresenter(this, requireContext())

        // A selected city goes to the presenter first, with false as second argument; then only
        // the fields of the caller type are read.
        arguments?.let {
            callerType = it.getInt("callerType")
            selectedCity = it.getSerializable("city_selected") as? PlaceAddress

            if (selectedCity != null) {
                presenter.setCity(selectedCity!!, false)
            }

            if (callerType == CALLER_TYPE_HOME) {
                latitude = it.getDouble("latitude", 0.0)
                longitude = it.getDouble("longitude", 0.0)
                cityName = it.getString("cityName", "")
            } else {
                searchText = it.getString("textToSearch", "")
            }
            fromHorizontalFilters = it.getBoolean("from_horizontal_filters")
        }
        // The map is handed over before the flag, so filtering starts enabled only when the
        // fragment came from the horizontal filters.
        presenter.restoreFilters(filters)
        presenter.setFiltersEnabled(fromHorizontalFilters)
        // A selected city's coordinates win over those in the arguments; for a search caller
        // without a city, both values are null.
        if (selectedCity != null) {
            presenter.updateLocation(selectedCity!!.lat, selectedCity!!.lon)
        } else {
            presenter.updateLocation(latitude, longitude)
        }

        val covidInfoEnabled = prefs.getBoolean("covid_info_enabled", false)
        // The adapter reads the same events list that showEvents refills, and is given this
        // fragment and the presenter.
        adapter = EventsAdapter(
                events,
                requireContext(),
                FirebaseFirestoreService.getFirebaseUser().uid,
                this,
                presenter,
                true,
                covidInfoEnabled,
                newDesignEnabled
        )
        filter = DiscoverFilterDialog(requireContext(), prefs)
        filter.setListener(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discover_with_filter, container, false)
    }

    /**
     * Runs on each return to the fragment and needs a MainActivity host for the cast. It loads
     * events, reapplies saved filters for a home caller and searches again unless a city was just
     * picked.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).hideBottomNav()
        presenter.loadEvents()
        trackSearchScreen()
        if (callerType == CALLER_TYPE_HOME) {
            applySavedFilters()
        }

        if (searchText.isEmpty()) {
            val locationSearchView = view?.findViewById<CustomSearchView>(R.id.locationSearchView)
            searchText = if (locationSearchView != null) {
                val textToSearch = locationSearchView.getTextTSearch()
                textToSearch ?: ""
            } else ""
        }

        // Skipped once right after onSelected; the flag is cleared either way, so the following
        // resume searches again.
        if (!citySelectedFlag) {
            presenter.search(searchText)
        }
        citySelectedFlag = false
        filter.updateSearchState()
    }

    /**
     * Runs after onCreate, so cityName, selectedCity and searchText from the arguments are set
     * before they are put on the search view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSearchHint(cityName)
        requireView().findViewById<CustomSearchView>(R.id.locationSearchView)?.setListener(this)

        // Without a selected city the search view drops back to its idle state
        var flagShowSearch = false
        if (selectedCity != null) {
            val locationSearchView = requireView().findViewById<CustomSearchView>(R.id.locationSearchView)
            locationSearchView?.clearCity()

            // The selected locality replaces cityName here, but the hint set above was already
            // filled with the earlier value.
            cityName = selectedCity!!.locality
            requireView().findViewById<CustomSearchView>(R.id.locationSearchView)?.apply {
                this.setCityName(selectedCity!!.locality)
            }
            flagShowSearch  = true
        }
        if (!flagShowSearch) {
            requireView().findViewById<CustomSearchView>(R.id.locationSearchView)?.hideLoading()
        }

        // Puts searchText back into the field, so the field and the field used by later searches
        // agree.
        requireView().findViewById<CustomSearchView>(R.id.locationSearchView)?.setTextSearch(searchText)

        setUpListeners()
        requireView().findViewById<RecyclerView>(R.id.rvEvents)?.also { rvEvents ->
            rvEvents.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
        // Rows are laid out vertically, with spacing built from 20 dp and 8 dp converted to
        // pixels.
        val rvEvents = requireView().findViewById<RecyclerView>(R.id.rvEvents)
        if (rvEvents != null) {
            rvEvents.adapter = adapter
        }
        rvEvents?.addItemDecoration(SpacingItemDecoration(Dimens.dpToPx(20), Dimens.dpToPx(8)))
        // Any touch on the list hides the keyboard; returning false lets the list still scroll and
        // handle taps.
        requireView().findViewById<RecyclerView>(R.id.rvEvents)?.also { rvEvents ->
            rvEvents.setOnTouchListener { v, event ->
                UrlTextUtils.hideKeyboard(requireActivity())
                false
            }
        }
    }


    /**
     * Handles the share sheet for one event. Each share through MainActivity locks the sheet and
     * shows loading, then unlocks and dismisses it in the callback of MainActivity.shareEvent,
     * casting the activity on every call.
     */
    class EventShareCallback(private val activity: FragmentActivity, private val fragment: DiscoverWithFilterFragment, private val event: Event) : ShareBottomSheet.ShareListener {
        override fun onDismiss() {
            fragment.trackSearchScreen()
        }

        override fun onMoreShare() {
            fragment.shareSheet?.showLoading()
            fragment.shareSheet?.setLocked(true)
            (activity as MainActivity).shareEvent(event) {
                fragment.shareSheet?.hideLoading()
                fragment.shareSheet?.setLocked(false)
                fragment.shareSheet?.dismiss()
            }
        }

        override fun onMessageShare() {
            fragment.shareSheet?.showLoading()
            fragment.shareSheet?.setLocked(true)
            (activity as MainActivity).shareEvent(event, isFullShare = true) {
                fragment.shareSheet?.hideLoading()
                Toast.makeText(activity, fragment.getString(R.string.share_event_11_2_link_copied),
                        Toast.LENGTH_LONG).show()
                fragment.shareSheet?.setLocked(false)
                fragment.shareSheet?.dismiss()
            }
        }

        /**
         * Unlike the other targets, the sheet is unlocked and dismissed right after
         * shareEventToGroup is called rather than in its callback. The callback only reports
         * target 2 with the group id to the host.
         */
        override fun onGroupSelected(group: Group) {
            fragment.shareSheet?.showLoading()
            fragment.shareSheet?.setLocked(true)
            fragment.presenter.shareEventToGroup(event, group) {
                fragment.listener?.onShareTarget(2, group.groupId)
            }
            fragment.shareSheet?.hideLoading()
            fragment.shareSheet?.setLocked(false)
            fragment.shareSheet?.dismiss()
        }

        override fun onFacebookShare() {
            fragment.shareSheet?.showLoading()
            fragment.shareSheet?.setLocked(true)
            (activity as MainActivity).shareEvent(event, isFacebook = true) {
                fragment.shareSheet?.hideLoading()
                fragment.shareSheet?.setLocked(false)
                fragment.shareSheet?.dismiss()
            }
        }

        override fun onEmailShare() {
            fragment.shareSheet?.showLoading()
            fragment.shareSheet?.setLocked(true)
            (activity as MainActivity).shareEvent(event, isEmail = true) {
                fragment.shareSheet?.hideLoading()
                fragment.shareSheet?.setLocked(false)
                fragment.shareSheet?.dismiss()
            }
        }

        override fun onCopyLink() {
            fragment.shareSheet?.showLoading()
            fragment.shareSheet?.setLocked(true)
            (activity as MainActivity).shareEvent(event, isCopy = true) {
                fragment.shareSheet?.hideLoading()
                fragment.shareSheet?.setLocked(false)
                fragment.shareSheet?.dismiss()
            }
        }
    }
}
