/*
 * Runs a step-by-step onboarding tour over a fixed, non-interactive map: an events card, a users
 * card and a final up-to stage where the user chooses whether to share their location. The step
 * field records the current stage, and onResume redraws that stage. Each show method reveals its
 * layout, hides earlier ones and rebinds the buttons that move the tour on. Location permission is
 * requested when the view is created and again when the social switch is turned on; a granted
 * permission sets locationEnabled and caches the last known fix in lastLocation. Pressing the
 * up-to button passes the switch state to submitUpTo, which saves the user's choice and then calls
 * the Listener's onFinished.
 */
package app.onboarding.guidedtour

import android.content.Context
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.AnalyticsFragment
import app.data.firestore.FirestoreRepository
import app.api.search.LocationRepository
import app.api.model2.GeoPoint
import app.api.model2.UptoDto
import app.api.model2.toUpForUser
import meetup.model.Status
import app.model.UpFor
import com.firebase.geofire.core.GeoHash
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.dornetra.Utils.CityDefaults
import com.dornetra.Utils.MapStyler
import com.dornetra.Utils.MapUtils
import com.dornetra.Utils.NetworkUtils
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.CustomRoundedSquareButton
import com.dornetra.customViews.GuidedCard
import com.dornetra.customViews.MaterialButton
import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.SocialMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements OnMapReadyCallback so that onViewCreated can pass itself to getMapAsync; the hosted
 * MapView gets each fragment lifecycle call passed on to it.
 */
class GuidedTourFragment : AnalyticsFragment(), OnMapReadyCallback {
    companion object {
        /**
         * Stores the given number in the arguments under the key "argsInstance".
         */
        fun newInstance(instance: Int): GuidedTourFragment {
            val fragment = GuidedTourFragment()
            val args = Bundle()
            args.putInt("argsInstance", instance)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Called once the up-to stage has finished saving, or has given up, so the caller can leave
     * onboarding.
     */
    interface Listener {
        fun onFinished()
    }

    /**
     * Marker type with no members; onAttach keeps the attaching context in host only when it
     * implements this.
     */
    interface Host

    private lateinit var mGoogleMap: GoogleMap
    /**
     * True once location permission is known to be granted; refreshSocialMode uses it to set both
     * the social switch and its status text.
     */
    private var locationEnabled = false
    /**
     * Must be set through setListener before the up-to button is pressed, or submitUpTo throws on
     * the uninitialised property.
     */
    private lateinit var listener: Listener
    /**
     * Current tour stage: 0 before anything is shown, then 1 for events, 3 for users and 5 for
     * up-to.
     */
    private var step = 0
    lateinit var host: Host

    private var locationClient: FusedLocationProviderClient? = null
    /**
     * Last known device fix; null until the fused client reports one, and a later null report
     * never clears it.
     */
    private var lastLocation: Location? = null

    /**
     * Forces the switch to match locationEnabled, which undoes a manual toggle while permission is
     * missing; does nothing when there is no view.
     */
    private fun refreshSocialMode() {
        view?.findViewById<SocialMode>(R.id.onboard_upto_social_mode)?.isChecked = locationEnabled
        setSocialStatusText(locationEnabled)
    }

    private fun setSocialStatusText(on: Boolean) {
        val tv = view?.findViewById<TextView>(R.id.onboard_upto_social_status)
        tv?.text = getString(
            if (on) {
                R.string.onboard_upto_social_status_on
            } else {
                R.string.onboard_upto_social_status_off
            }
        )
    }

    /**
     * value is the switch state. On with a cached fix: saves an UpFor at that fix, with the emoji
     * from preferences and a geohash of the coordinates, then publishes ACTIVE there. On with no
     * fix: nothing is saved, and social mode is turned off. Off: publishes INACTIVE at the city
     * default location.
     */
    private fun submitUpTo(value: Boolean) {
        var uptoLocation: Location? = null
        var status = Status.INACTIVE

        if (value) {
            SearchTracker.logStringEvent("onboarding_upto_on", null)
            if (lastLocation != null) {
                val location = lastLocation!!
                val geoHash = GeoHash(location.latitude, location.longitude)
                val upFor = UpFor(
                    location.latitude,
                    location.longitude,
                    prefs.getString(
                        "user_preferences_emoji",
                        resources.getString(R.string.default_up_to_emoji)
                    )!!,
                    geoHash.geoHashString,
                )
                FirestoreRepository.saveUpFor(upFor)
                uptoLocation = lastLocation ?: CityDefaults.getDefaultLocation()
                status = Status.ACTIVE
            }
        } else {
            SearchTracker.logStringEvent("onboarding_upto_off", null)
            uptoLocation = CityDefaults.getDefaultLocation()
            status = Status.INACTIVE
        }

        // uptoLocation is null only when the switch was on but no fix had arrived yet.
        if (uptoLocation != null) {
            saveUpToLocation(status, uptoLocation) {
                listener.onFinished()
            }
        } else {
            // No location to publish: switch social mode off and finish
            FirestoreRepository.getCurrentUserId()?.let {
                FirestoreRepository.setSocialMode(it, false)
            }
            listener.onFinished()
        }
    }

    /**
     * Hides every stage layout except step_up_to, and also hides the skip button.
     */
    private fun hideStepViews() {
        view!!.findViewById<RelativeLayout>(R.id.step_event).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.step_idea).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.step_up_for).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.step_filter).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.button_skip).visibility = View.GONE
    }

    /**
     * Sets up the emoji buttons and the switch border once, before any stage is shown.
     */
    private fun initSocialControls() {
        view!!.findViewById<CustomRoundedSquareButton>(R.id.button_emoji_normal).setIconIndex(0)
        view!!.findViewById<CustomRoundedSquareButton>(R.id.button_emoji_happy).setIconIndex(2)
        view!!.findViewById<CustomRoundedSquareButton>(R.id.button_emoji_other).setSelectedState(false)
        view!!.findViewById<SocialMode>(R.id.onboard_upto_social_mode).disableBorder()
    }

    /**
     * Shows the up-to layout first and then hides the others. Calling it again on resume replaces
     * the earlier button and switch listeners.
     */
    private fun showUpToStep() {
        step = 5
        trackStep(5)
        ViewAnimator.showFast(requireContext(), view?.findViewById<RelativeLayout>(R.id.step_up_to))
        hideStepViews()
        refreshSocialMode()

        view!!.findViewById<MaterialButton>(R.id.onboard_upto_button).setListener(object :
            MaterialButton.ButtonListener {
            override fun onButtonClick() {
                val value = view!!.findViewById<SocialMode>(R.id.onboard_upto_social_mode).isChecked
                submitUpTo(value)
            }
        })

        // When location is off and the switch is turned on, this asks for permission, then
        // refreshSocialMode sets the switch back to locationEnabled. Unless permission is already
        // held, the switch stays off until onGranted refreshes it. Turning it off while location
        // is off leaves the text as it is. With location on, only the text follows the switch.
        view!!.findViewById<SocialMode>(R.id.onboard_upto_social_mode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val mode = view as SocialMode

                mode.toggle()

                if (!locationEnabled) {
                    if (mode.isChecked) {
                        requestLocation()
                        refreshSocialMode()
                    }
                } else {
                    setSocialStatusText(mode.isChecked)
                }
            }
        })
    }

    private fun showIdeaStep() {
    }

    private fun showFilterStep() {
    }

    /**
     * Stage 1: the card moves on to the users stage, while the skip button jumps straight to
     * up-to.
     */
    private fun showEventsStep() {
        step = 1
        trackStep(1)
        ViewAnimator.showFast(requireContext(), view?.findViewById<RelativeLayout>(R.id.step_event))
        view!!.findViewById<GuidedCard>(R.id.guided_card_event).setListener(object : GuidedCard.ContinueListener {
            override fun onContinue() {
                showUsersStep()
            }
        })
        view!!.findViewById<LinearLayout>(R.id.button_skip).setOnClickListener {
            SearchTracker.logStringEvent("onboarding_skip", null)
            showUpToStep()
        }
    }

    /**
     * Stage 3 hides the events and idea layouts but leaves the skip button showing; continuing
     * leads to up-to.
     */
    private fun showUsersStep() {
        step = 3
        trackStep(3)
        ViewAnimator.showFast(requireContext(), view?.findViewById<RelativeLayout>(R.id.step_up_for))
        view!!.findViewById<RelativeLayout>(R.id.step_event).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.step_idea).visibility = View.GONE
        view!!.findViewById<GuidedCard>(R.id.guided_card_users).setListener(object : GuidedCard.ContinueListener {
            override fun onContinue() {
                SearchTracker.logStringEvent("onboarding_skip", null)
                showUpToStep()
            }
        })
    }

    /**
     * Maps a stage to an analytics screen name and key. Any stage other than 1, 3 or 5 leaves both
     * empty, so nothing is logged; for example, 3 gives the users screen.
     */
    private fun trackStep(step: Int) {
        var screenId = ""
        var screenKey = ""

        when (step) {
            1 -> {
                screenId = resources.getString(R.string.analytics_screen_login_onboarding_events)
                screenKey = "s_0_1_onboarding_events"
            }
            3 -> {
                screenId = resources.getString(R.string.analytics_screen_login_onboarding_users)
                screenKey = "s_0_3_onboarding_users"
            }
            5 -> {
                screenId = resources.getString(R.string.analytics_screen_login_onboarding_upto)
                screenKey = "s_0_5_onboarding_upto"
            }
        }

        if (screenId.isNotEmpty() && screenKey.isNotEmpty()) {
            trackScreen2(screenId)
            // Needs an attached activity; trackScreen2 above runs either way.
            activity?.let {
                SearchTracker.setScreen(it, screenKey)
                SearchTracker.logStringEvent(screenKey, null)
            }
        }
    }

    /**
     * Without a non-empty user id, onDone runs at once, and neither the request nor the
     * social-mode write takes place.
     */
    private fun saveUpToLocation(status: Status, location: Location, onDone: () -> Unit) {
        val userId = FirestoreRepository.getCurrentUserId()?.takeIf { it.isNotEmpty() } ?: run {
            onDone(); return
        }
        // The emoji here is always the default resource string, not the stored preference used for
        // UpFor.
        val dto = UptoDto(
            idFirebase = userId,
            emoji = getString(R.string.default_up_to_emoji),
            status = status.name,
            point = GeoPoint(location.latitude, location.longitude),
        )

        // onDone runs whether the request succeeds or fails, so onboarding can always finish.
        LocationRepository.api.updateUpto(userId, dto)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ upto ->
                upto.toUpForUser()
                onDone()
            }, {
                onDone()
            })

        // Runs as soon as the request is subscribed, without waiting for its result; social mode
        // is on only for ACTIVE.
        FirestoreRepository.setSocialMode(userId, status == Status.ACTIVE)
    }

    /**
     * Without permission, shows a dialog the user cannot cancel, whose OK button starts the system
     * request; the answer arrives later through the handler. With permission, location is enabled
     * at once and the fused client is asked for the last fix.
     */
    fun requestLocation() {
        if (!NetworkUtils.hasLocationPermission(requireContext())) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.title_location_permission)
                .setMessage(R.string.dialogp_location_permission)
                .setPositiveButton(
                    R.string.btn_ok,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {
                            context?.let { ctx ->
                                Permissions.check(ctx, NetworkUtils.locationPermissions(), null, null, object : PermissionHandler() {
                                    // Blocked permission: shows a second dialog whose OK button
                                    // opens this app's settings page.
                                    override fun onBlocked(context: Context?, blockedList: ArrayList<String>?): Boolean {
                                        locationEnabled = false
                                        activity?.let {
                                            AlertDialog.Builder(it)
                                                .setTitle(R.string.title_location_permission)
                                                .setMessage(R.string.dialogp_location_permission)
                                                .setPositiveButton(
                                                    R.string.btn_ok,
                                                    SettingsOpenerListener(it),
                                                )
                                                .setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                                                    dialog.dismiss()
                                                }
                                                .create()
                                                .show()
                                        }
                                        return true
                                    }

                                    override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                                        locationEnabled = false
                                    }

                                    // Granted: turns location on, redraws the switch and caches
                                    // the last fix once it arrives; the listener is tied to the
                                    // activity's lifecycle.
                                    override fun onGranted() {
                                        locationEnabled = true
                                        refreshSocialMode()
                                        activity?.let {
                                            // locationClient is set in onViewCreated; if it is
                                            // still null, no fix is requested.
                                            locationClient?.lastLocation?.addOnSuccessListener(
                                                it,
                                                object : OnSuccessListener<Location> {
                                                    override fun onSuccess(location: Location?) {
                                                        if (location != null) {
                                                            lastLocation = location
                                                        }
                                                    }
                                                },
                                            )
                                        }
                                    }
                                })
                            }
                            dialogInterface.dismiss()
                        }
                    },
                )
                .setCancelable(false)
                .create()
                .show()
            // Runs as soon as the dialog appears, before any answer, so the switch shows the
            // current state of locationEnabled.
            refreshSocialMode()
        } else {
            locationEnabled = true
            refreshSocialMode()

            locationClient?.lastLocation?.addOnSuccessListener(
                requireActivity(),
                object : OnSuccessListener<Location> {
                    override fun onSuccess(location: Location?) {
                        if (location != null) {
                            lastLocation = location
                        }
                    }
                },
            )
        }
    }

    /**
     * Changes only the flag; the switch and its text catch up on the next refreshSocialMode.
     */
    fun disableLocation() {
        locationEnabled = false
    }

    fun enableLocation() {
        locationEnabled = true
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * host stays uninitialised when the context does not implement Host, and reading it then
     * throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Host) {
            host = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val v = inflater.inflate(R.layout.fragment_guided_tour, container, false)
        return v
    }

    /**
     * The Maps SDK needs its MapView to receive this and the other lifecycle calls from its host.
     */
    override fun onLowMemory() {
        view!!.findViewById<MapView>(R.id.map_view).onLowMemory()
        super.onLowMemory()
    }

    /**
     * Centres the map on fixed coordinates and turns off gestures and the my-location button, so
     * the map stays a still backdrop. If styling throws, the exception is swallowed and the
     * default style stays.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap

        MapUtils.moveToCity(41.390205, 2.154007, googleMap)

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL)

        try {
            MapStyler.applyStyle(context, mGoogleMap)
        } catch (e: Exception) {
        }

        this.mGoogleMap.uiSettings.isMyLocationButtonEnabled = false
        mGoogleMap.uiSettings.setAllGesturesEnabled(false)
    }

    override fun onPause() {
        view!!.findViewById<MapView>(R.id.map_view).onPause()
        System.gc()
        super.onPause()
    }

    /**
     * Redraws the stage stored in step; 0 means the first run, which starts at events.
     */
    override fun onResume() {
        view!!.findViewById<MapView>(R.id.map_view).onResume()
        when (step) {
            0, 1 -> showEventsStep()
            2 -> showFilterStep()
            3 -> showUsersStep()
            4 -> showIdeaStep()
            5 -> showUpToStep()
        }
        super.onResume()
    }

    override fun onStart() {
        view!!.findViewById<MapView>(R.id.map_view).onStart()
        super.onStart()
    }

    override fun onStop() {
        view!!.findViewById<MapView>(R.id.map_view).onStop()
        super.onStop()
    }

    /**
     * Destroys the MapView before the fragment releases its view.
     */
    override fun onDestroyView() {
        view!!.findViewById<MapView>(R.id.map_view).onDestroy()
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Must come before requestLocation below, which reads it when it fetches the last fix.
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        initSocialControls()

        // Called each time the view is created, before the user makes a new choice at the up-to
        // stage.
        FirestoreRepository.deleteUpto()

        // Sets the guided_tour preference to true as soon as the view exists, before any stage is
        // finished.
        PrefsHelper.put(prefs, "guided_tour", true)

        val mapView = view.findViewById<MapView>(R.id.map_view)
        // The MapView must get onCreate before getMapAsync; onMapReady is then called back later
        // with the map.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)

        requestLocation()
    }
}
