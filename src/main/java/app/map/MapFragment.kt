/*
 * The map screen. It hosts a MapView whose lifecycle it forwards, and once the map is ready it
 * builds the marker and cluster managers, asks for your upto and the day's plans, and moves the
 * camera to your last fix. Presenters answer through the view callbacks: showEvents feeds the
 * cluster manager, and showClusters draws upto markers directly on the map. Marker taps go either
 * to the invitation view or to the multi-card view. map, clusterManager and renderer stay null
 * until onMapReady, and the filter fields keep the dialog's last choices between openings.
 */
package app.map

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.api.model2.UtpClusterDto
import app.base.AnalyticsFragment
import app.editions.EditionCategory
import app.editions.MapFilterDialog
import app.event.Event
import app.model.MarkerTag
import app.onboarding.guidedtour.GuidedTourFragment
import app.model.UpForUser
import app.event.Business
import androidx.fragment.app.Fragment
import com.dornetra.customViews.MapInvitationCustomView
import com.dornetra.customViews.MapMultiCardEventView
import com.dornetra.customViews.UserRecord
import com.dornetra.main.MainActivity
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.MapUtils
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.rtchagas.pingplacepicker.PingPlacePicker
import es.melnevio.dornetra.R

/**
 * The map section: the people around (upto clusters of the REST API), your own upto, your position
 * and emoji, the plans of the day with their cards, driven by [EventPresenter] and
 * [MapNewBackendPresenter] over one [MapEventModel].
 */
class MapFragment : AnalyticsFragment(), CalendarView, OnMapReadyCallback,
    ClickableMarkerManager.MarkerEventListener, ClusterMarkerManager.CameraIdleListener, MapFilterDialog.FilterListener,
    GuidedTourFragment.Listener, MapInvitationCustomView.InvitationListener, MapMultiCardEventView.MultiCardListener {

    /**
     * Set in onViewCreated and used afterwards by click lambdas and view callbacks. Reading either
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var eventPresenter: EventPresenter
    private lateinit var presenterNew: MapNewBackendPresenter
    /**
     * Null until onMapReady and again from onDestroyView, so every method that needs the map
     * returns early while it is null.
     */
    private var map: GoogleMap? = null
    /**
     * Created in onMapReady; events passed to showEvents before then are not kept.
     */
    private var clusterManager: ClusterManager<ClusterItem>? = null
    /**
     * Holds markerEvents, which showPlansOf looks up when a plan marker is tapped.
     */
    private var renderer: EventClusterManager? = null

    /** Marker icons by name; "event_cluster_zoom" is drawn by [ClusterBitmapConsumer]. */
    internal val eventIcons = HashMap<String, BitmapDescriptor>()

    /** The upto clusters last shown, drawn again by [refreshMarkers]. */
    private var clusters: List<UtpClusterDto> = emptyList()
    /**
     * Markers that refreshMarkers adds straight onto the map, outside the cluster manager. They
     * are kept so the next refresh can remove them.
     */
    private val clusterMarkers = ArrayList<Marker>()

    /** The filter last applied, shown again when the filter opens. */
    private var dateFilter = EditionCategory.TODAY
    private var timeFilter = EditionCategory.TIMEBAR
    private var selectedDay = DateUtils2.getTodayString()
    private var eventTypeFilters = mutableListOf(EditionCategory.EVENT_ALL)
    private var publisherFilter = EditionCategory.PUBLISHER_ALL
    /**
     * Blank means no special edition. applyFilters then loads by selectedDay, exactly as it does
     * for NO_SPECIAL_EDITION's label.
     */
    private var specialEdition = ""
    private var specialEditionDaySelected = ""
    private var specialEditionHours = ""
    private var travelTypeFilters = mutableListOf(EditionCategory.TRAVEL_LOCAL)
    private var placeTypeFilters = mutableListOf(EditionCategory.OFFLINE, EditionCategory.ONLINE)
    private var selectedWeekend = Pair("", "")

    /** What the invitation has chosen so far. */
    private val invitation = UserRecord(app.data.firestore.FirestoreRepository.getCurrentUserId() ?: "")

    /** Your last known position. */
    private var position: LatLng? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both presenters get the same model instance.
        val model = MapEventModel(repository)
        eventPresenter = EventPresenter(this, model, requireContext())
        presenterNew = MapNewBackendPresenter(this, model, requireContext())
        // The emoji arrives later through showOwnEmoji.
        eventPresenter.loadOwnEmoji()
        view.findViewById<Button>(R.id.map_upto_button).visibility = View.VISIBLE
        // Sends your last fix, or the camera centre when there is none; with neither, the tap does
        // nothing. showUptoActive and showUptoInactive later replace this listener.
        view.findViewById<Button>(R.id.map_upto_button).setOnClickListener { (position ?: map?.cameraPosition?.target)?.let { presenterNew.onUserLocationChanged(it) } }
        // Built once, so that the special editions it loads are there when it opens.
        val filter = MapFilterDialog(requireContext(), prefs)
        // applyFilters receives the dialog's choices.
        filter.setFilterListener(this)
        view.findViewById<Button>(R.id.map_filter_button).setOnClickListener { openFilter(filter) }
        // The guided tour, over the map, the first time the map opens.
        if (savedInstanceState == null && !prefs.getBoolean("guided_tour", false)) {
            // The savedInstanceState check keeps a recreated fragment from adding a second tour
            // over the one the child fragment manager restores. The tour starts at page 0 and
            // reports to onFinished.
            val tour = GuidedTourFragment.newInstance(0)
            tour.setListener(this)
            childFragmentManager.beginTransaction().add(R.id.map_tour_container, tour).commit()
        }
        // The invitation to the people of a tapped cluster: its users, then the plan sent to them.
        view.findViewById<MapInvitationCustomView>(R.id.map_invitation).apply {
            setListener(this@MapFragment)
            setPrefs(prefs)
            // The view works on the same UserRecord that onInvitationSent stamps and prepareUpdate
            // hands back.
            setPresenter(invitation)
        }
        // The card of a plan marker's plans, square cards with their join and share.
        view.findViewById<MapMultiCardEventView>(R.id.map_multicard).apply {
            setListener(this@MapFragment)
            setUpRecycler(true)
        }
        val mapView = view.findViewById<MapView>(R.id.map_view)
        // MapView must receive onCreate before getMapAsync. onMapReady then runs later, on the
        // main thread.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
    }

    override fun onStart() {
        super.onStart()
        // MapView needs every lifecycle call forwarded. Start and resume are forwarded after
        // super, and pause and stop before it, so the map runs only while the fragment does.
        view?.findViewById<MapView>(R.id.map_view)?.onStart()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<MapView>(R.id.map_view)?.onResume()
    }

    override fun onPause() {
        view?.findViewById<MapView>(R.id.map_view)?.onPause()
        super.onPause()
    }

    override fun onStop() {
        view?.findViewById<MapView>(R.id.map_view)?.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<MapView>(R.id.map_view)?.onLowMemory()
    }

    override fun onDestroyView() {
        // map is cleared so that camera, filter and presenter callbacks arriving after the view is
        // gone return early.
        view?.findViewById<MapView>(R.id.map_view)?.onDestroy()
        map = null
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // A screen opened over the map before it was ready: the map is set up when it shows again.
        if (view == null) return
        map = googleMap
        // This fragment is the marker listener and receives the upto, event and event-cluster
        // taps.
        val markerManager = ClickableMarkerManager(googleMap, this)
        // This fragment is also the camera-idle listener, through onCameraIdle.
        val clusterManager = ClusterMarkerManager<ClusterItem>(requireContext(), googleMap, markerManager, this)
        @Suppress("UNCHECKED_CAST")
        this.clusterManager = clusterManager as ClusterManager<ClusterItem>
        // The renderer is installed before anything is clustered, so every marker it draws gets
        // its tag and its markerEvents entry.
        renderer = EventClusterManager(requireContext(), googleMap, clusterManager)
        clusterManager.setRenderer(renderer)
        // The map keeps one listener of each kind, so camera idle, marker taps and info-window
        // taps all go to a single ClusterListener that holds the cluster manager.
        val listener = ClusterListener(listOf(clusterManager))
        googleMap.setOnCameraIdleListener(listener)
        googleMap.setOnMarkerClickListener(listener)
        googleMap.setOnInfoWindowClickListener(listener)
        // A map tap hands its coordinates to the new-backend presenter.
        googleMap.setOnMapClickListener { presenterNew.onMapClick(it.latitude, it.longitude) }
        // The badge from clusterIcon goes to ClusterBitmapConsumer together with the root view.
        ClusterBitmapConsumer(requireView(), this).accept(clusterIcon())
        // Your stored upto, read without moving it.
        presenterNew.onMapClick(0.0, 0.0)
        // The plans of the day the filter starts on.
        eventPresenter.loadEventsForDay(selectedDay)
        // lastLocation can yield null when no fix is stored. position and the event presenter are
        // then left unchanged, but the camera still moves, to the fixed fallback point.
        LocationServices.getFusedLocationProviderClient(requireContext()).lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    position = LatLng(location.latitude, location.longitude)
                    eventPresenter.updateLocation(location.latitude, location.longitude)
                }
                val centre = position ?: LatLng(41.390205, 2.154007)
                MapUtils.moveToCity(centre.latitude, centre.longitude, googleMap)
            }
    }

    /** A round badge for the clusters of people. */
    private fun clusterIcon(): Bitmap {
        // The bitmap is 48 by 48 pixels with a circle of radius 24 at its centre, so the disc
        // touches all four edges. A new ARGB_8888 bitmap starts transparent, so the corners stay
        // clear.
        val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawCircle(24f, 24f, 24f, Paint().apply { color = Color.parseColor("#FF6F00") })
        return bitmap
    }

    private fun openFilter(dialog: MapFilterDialog) {
        // The dialog instance lives as long as the view, so it is refilled from these fields
        // before every show.
        dialog.setFilterValues(dateFilter, timeFilter, selectedDay, eventTypeFilters, publisherFilter, specialEdition,
            specialEditionDaySelected, specialEditionHours, travelTypeFilters, placeTypeFilters, selectedWeekend)
        dialog.show()
    }

    /** Keeps the choices for the next opening and loads the plans of the chosen day or special edition. */
    override fun applyFilters(dateFilter: EditionCategory, selectedDay: String, timeFilter: EditionCategory, eventTypeFilters: List<EditionCategory>, publisherFilter: EditionCategory, specialEdition: String, specialEditionDaySelected: String, specialEditionHours: String, travelTypeFilters: List<EditionCategory>, placeTypeFilters: List<EditionCategory>, selectedWeekend: Pair<String, String>) {
        this.dateFilter = dateFilter
        this.selectedDay = selectedDay
        this.timeFilter = timeFilter
        // toMutableList makes copies, so later changes to the dialog's lists do not reach these
        // fields.
        this.eventTypeFilters = eventTypeFilters.toMutableList()
        this.publisherFilter = publisherFilter
        this.specialEdition = specialEdition
        this.specialEditionDaySelected = specialEditionDaySelected
        this.specialEditionHours = specialEditionHours
        this.travelTypeFilters = travelTypeFilters.toMutableList()
        this.placeTypeFilters = placeTypeFilters.toMutableList()
        this.selectedWeekend = selectedWeekend
        // Example: specialEdition "" loads the plans of selectedDay. specialEdition "Fest" with
        // blank hours loads its tag, then its plans, with selectedDay used in place of the hours.
        if (specialEdition.isBlank() || specialEdition == EditionCategory.NO_SPECIAL_EDITION.label) {
            eventPresenter.loadEventsForDay(selectedDay)
        } else {
            eventPresenter.loadSpecialEditionTag(specialEdition)
            eventPresenter.loadSpecialEdition(specialEdition, specialEditionHours.ifBlank { selectedDay })
        }
        // Posted, so it runs on the main thread after applyFilters has returned.
        view?.post(DelayedMapSetup(requireContext(), this, 0))
    }

    override fun setResetEnabled(enabled: Boolean) {
    }

    /** The tour is over: the map shows again, with your upto as the tour left it. */
    override fun onFinished() {
        // Null once the tour is gone, so a repeated call removes nothing.
        childFragmentManager.findFragmentById(R.id.map_tour_container)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        presenterNew.onMapClick(0.0, 0.0)
    }

    override fun onCameraIdle() {
        val googleMap = map ?: return
        // The presenter gets the visible region, the zoom and the centre of where the camera came
        // to rest.
        presenterNew.onCameraChanged(googleMap.projection.visibleRegion, googleMap.cameraPosition.zoom, googleMap.cameraPosition.target)
    }

    /** Draws the upto clusters: one marker each, a cluster of several with the cluster icon. */
    fun refreshMarkers() {
        val googleMap = map ?: return
        // The old markers go first; otherwise each refresh would stack a new set over the last
        // one.
        clusterMarkers.forEach { it.remove() }
        clusterMarkers.clear()
        for (cluster in clusters) {
            // A null coordinate becomes 0.0 and a null count 0. The title carries the cluster id
            // that onUpForMarkerClick sends to the presenter.
            val options = MarkerOptions().position(LatLng(cluster.lat ?: 0.0, cluster.lng ?: 0.0))
                .title(cluster.id).snippet((cluster.count ?: 0).toString())
            // Example: count 3 gets the cluster icon, once ClusterBitmapConsumer has stored it,
            // and the CLUSTER_UPFOR tag. Count 1 or null keeps the default pin and UP_FOR. Before
            // the icon exists, a cluster of several also gets the default pin but still gets
            // CLUSTER_UPFOR.
            val several = (cluster.count ?: 0) > 1
            eventIcons["event_cluster_zoom"]?.takeIf { several }?.let { options.icon(it) }
            val marker = googleMap.addMarker(options)
            marker.tag = if (several) MarkerTag.CLUSTER_UPFOR else MarkerTag.UP_FOR
            clusterMarkers.add(marker)
        }
    }

    override fun onUpForMarkerClick(marker: Marker) {
        // The tapped spot reaches the invitation view even for a marker without a title. The
        // presenter is called only when there is a title, with zoom 0 once the map is gone.
        view?.findViewById<MapInvitationCustomView>(R.id.map_invitation)?.setUpLocation(marker.position)
        presenterNew.onClusterClicked(marker.title ?: return, map?.cameraPosition?.zoom ?: 0f)
    }

    override fun onEventMarkerClick(marker: Marker) = showPlansOf(marker)

    override fun onClusterEventClick(marker: Marker) = showPlansOf(marker)

    /** The card of the plans a marker holds: its one plan, or the several of a cluster. */
    private fun showPlansOf(marker: Marker) {
        // Markers from refreshMarkers have no entry here, so only markers drawn by the renderer
        // open the card.
        val plans = renderer?.markerEvents?.get(marker) ?: return
        view?.findViewById<MapMultiCardEventView>(R.id.map_multicard)?.replaceEvents(plans, false)
    }

    /** The plans of the chosen day or special edition, drawn as markers. */
    override fun showEvents(events: List<Event>) {
        val manager = clusterManager ?: return
        // The items are replaced as a whole and clustered again. The render that follows rebuilds
        // the renderer's markerEvents.
        manager.clearItems()
        manager.addItems(events)
        manager.cluster()
    }

    override fun showTitle(name: String) {
        view?.findViewById<TextView>(R.id.map_zoom_text)?.text = name
    }

    override fun showClusters(value: List<UtpClusterDto>) {
        // Kept so that a later refreshMarkers, such as the one through the top-level wrapper,
        // draws the same clusters again.
        clusters = value
        refreshMarkers()
        // The count shown comes from the presenter, not from the size of value.
        showPointCount(presenterNew.getPointCount())
    }

    override fun showPointCount(novel: Int) {
        view?.findViewById<TextView>(R.id.map_point_count)?.text = getString(R.string.map_point_count, novel)
        EventEmptyStateHandler(this).invoke(novel)
    }

    override fun showClusterUsers(fields: List<String>) {
        view?.findViewById<MapInvitationCustomView>(R.id.map_invitation)?.apply {
            // The ids are copied into a mutable list before the invitation moves to its users
            // step.
            setUpUptosInZone2(fields.toMutableList())
            showUsersStep()
        }
    }

    /** Your upto is active: the button hides you. */
    override fun showUptoActive(value: UpForUser) {
        view?.findViewById<Button>(R.id.map_upto_button)?.apply {
            // This listener replaces both the one from onViewCreated and the one set by
            // showUptoInactive.
            setText(R.string.map_upto_hide)
            setOnClickListener { presenterNew.deactivateUpFor() }
        }
    }

    /** Your upto is inactive: the button shows you again where you are. */
    override fun showUptoInactive(value: UpForUser) {
        view?.findViewById<Button>(R.id.map_upto_button)?.apply {
            setText(R.string.map_upto_show)
            // Without a fix, the stored upto's own lat and lon are sent, so the tap still sends a
            // point.
            setOnClickListener { presenterNew.onUserLocationChanged(position ?: LatLng(value.upFor.lat, value.upFor.lon)) }
        }
    }

    override fun showKindChange(newObject: Event, oldObject: Event) {
    }

    override fun hideProgress() {
    }

    /** Sent: the next invitation waits 30 minutes from now. */
    override fun onInvitationSent() {
        // The send time is stored on the shared UserRecord before the view goes back to its first
        // step.
        invitation.setTimestamp(DateUtils2.getCurrentTimeMillis())
        view?.findViewById<MapInvitationCustomView>(R.id.map_invitation)?.resetSteps()
    }

    /** The people the invitation goes to. */
    override fun inviteUsers(uptos: List<String>, event: Event?) {
        (activity as? MainActivity)?.inviteUsers(uptos, false, event)
    }

    /** The minutes left before another invitation can be sent. */
    override fun showInvitationWait(minutes: Int) {
        // Duration 0, a null error flag and a null action are passed through; nothing is shown
        // when the host is not MainActivity.
        showMessage(getString(R.string.map_invitation_wait, minutes), 0, null, null)
    }

    /** The same wait as the map invitation's, for the invitation card (InvitationView). */
    override fun showMinutesLeft(minutes: Int) = showInvitationWait(minutes)

    /** The invitation's place, from the place picker; it answers in [onActivityResult]. */
    override fun openPlacePicker() {
        // The request code is the one onActivityResult checks.
        startActivityForResult(PingPlacePicker.IntentBuilder().build(requireActivity()), MainActivity.PLACE_PICKER_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests, cancelled picks and empty results are ignored.
        if (requestCode != MainActivity.PLACE_PICKER_REQUEST || resultCode != Activity.RESULT_OK || data == null) return
        val place = PingPlacePicker.getPlace(data) ?: return
        // The picked place reaches the invitation view under the key "place".
        view?.findViewById<MapInvitationCustomView>(R.id.map_invitation)?.onResultReady(hashMapOf("place" to place))
    }

    override fun onEventSelected(event: Event) {
    }

    /** A step of the invitation, over the map until it ends ([prepareUpdate]) or back closes it. */
    override fun showFragment(fragment: Fragment) {
        // Becoming the parent's primary navigation fragment makes back presses pop this fragment's
        // child back stack first, which closes the step.
        parentFragmentManager.beginTransaction().setPrimaryNavigationFragment(this).commit()
        // The step is added to the tour container with a back-stack entry, so prepareUpdate's
        // popBackStack removes it.
        childFragmentManager.beginTransaction().add(R.id.map_tour_container, fragment).addToBackStack(null).commit()
    }

    /** The step is over: the map shows again, and the invitation what has been chosen. */
    override fun prepareUpdate() {
        childFragmentManager.popBackStack()
        view?.findViewById<MapInvitationCustomView>(R.id.map_invitation)?.setPresenter(invitation)
    }

    override val userCount: Int get() = 0

    override fun showMessage(message: String, duration: Int, isError: Boolean?, action: String?) {
        (activity as? MainActivity)?.showMessage(message, duration, isError, action)
    }

    override val eventFilter: Business? get() = null

    override fun showMaxInvitationsReached() {
    }

    override fun hasCompleteInfo(): Boolean = false

    override fun trackScreen(screen: String) {
    }

    override fun openUserProfile(userId: String) {
        (activity as? MainActivity)?.openUserProfile(userId, true)
    }

    override fun openProfile(ownerId: String, ownerName: String) {
    }

    /** A venue's card opens the venue's page. */
    override fun openVenuePage(provider: String, venueId: String) {
        val main = activity as? MainActivity ?: return
        // The venue screen gets MainActivity as its listener before it is shown.
        main.showScreen(app.chat.view.BusinessEventFragment.createForThirdParty(provider, venueId).also { it.setListener(main) })
    }

    override fun openEvent(eventId: String) {
    }

    override fun getEventLabel(ownerId: String): String = ""

    override fun onOwnerLoaded(ownerId: String, ownerName: String) {
    }

    /** A card opens its plan: the info (0) or the chat (1). */
    override fun openEventDetail(eventId: String, page: Int) {
        (activity as? MainActivity)?.onEventOpened(eventId, page)
    }

    /** A card's join: you join the plan, and its chat gets the joined message. */
    override fun joinEvent(eventId: String, userId: String, message: String) {
        // Handed to the event presenter unchanged: the plan id, the user and the joined message.
        eventPresenter.joinEventWithInvitation(eventId, userId, message)
    }

    /** The people of a card's plan. */
    override fun inviteUsers(usersSelected: List<String>, saveLastUserSelected: Boolean, event: Event?) {
        (activity as? MainActivity)?.inviteUsers(usersSelected, saveLastUserSelected, event)
    }

    override fun onSheetHidden() {
    }

    override fun onSheetDismissed() {
    }

    override fun onCancel() {
    }

    override fun onShareTo(type: Int, id: String) {
    }

    /** Your own emoji (empty when you have none). */
    override fun showOwnEmoji(emoji: String) {
        // An empty string clears the text.
        view?.findViewById<TextView>(R.id.map_own_emoji)?.text = emoji
    }
}

/** The marker icons of the map fragment, by name. */
fun getEventIcons(fragment: MapFragment): MutableMap<String, BitmapDescriptor> = fragment.eventIcons

/**
 * Once an icon has been stored in eventIcons, calling this redraws the upto markers so they use
 * it.
 */
fun refreshMarkers(fragment: MapFragment) = fragment.refreshMarkers()
