/*
 * Shows a notification settings screen with three switches and keeps them in step with the
 * signed-in user's stored settings. Each resume asks the presenter to load settings. The presenter
 * then clears the switch listeners, sets each switch through setSwitchState, and calls initViews
 * to attach the listeners again. A user toggle goes to presenter.updateSetting, which saves the
 * value and reloads, so the switches are set again from stored data. Some toggles also check
 * whether system notifications are enabled, ask for the calendar permission, or look up the last
 * known location.
 */
package app.notifications.settings

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import androidx.core.app.NotificationManagerCompat
import app.base.AnalyticsFragment
import app.model.UpFor
import com.firebase.geofire.core.GeoHash
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.nabinbhandari.android.permissions.PermissionHandler
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R

class NotificationsOptionsFragment : AnalyticsFragment(), NotificationsOptionsView {

    /**
     * Created in onCreate, so it exists before onResume or any switch listener uses it; every
     * setting change from the switches goes through it.
     */
    private lateinit var presenter: NotificationsOptionsPresenter
    /**
     * Set in onCreate and used by InterestSwitchListener to read the device's last known location.
     */
    private var locationClient: FusedLocationProviderClient? = null

    /**
     * Requests the calendar permission on behalf of this fragment.
     */
    interface PermissionRequester {
        /**
         * The result of the request comes back only through the callbacks of the given
         * PermissionHandler; this fragment always passes sendDoNotAskAgain as true.
         */
        fun requestPermissionsCalendar(listener: PermissionHandler, sendDoNotAskAgain: Boolean = false)
    }

    /**
     * Set from outside through setPermissionRequester; while it is null, turning the calendar
     * switch on requests nothing and saves nothing.
     */
    private var permissionRequester: PermissionRequester? = null

    fun setPermissionRequester(requester: PermissionRequester?) {
        this.permissionRequester = requester
    }


    override fun onResume() {
        super.onResume()
        val context = activity
        if (context != null){
            SearchTracker.helper.setScreen(context, "s_5_5_notifications")
            SearchTracker.helper.logStringEvent("s_5_5_notifications", null)
        }
        setupBackButton()
        // With no signed-in user the uid is null and becomes an empty string, which the presenter
        // ignores, so no settings load and the switch listeners are not attached by that path.
        val user = FirebaseAuth.getInstance().uid?:""
        presenter.loadUserSettings(user)
    }

    private fun setupBackButton() {
        val backImageView = requireView().findViewById<View>(R.id.notifications_options_back)
        backImageView.setOnClickListener { activity?.onBackPressed() }
    }

    private fun setupSwitchListeners() {
        requireView().findViewById<Switch>(R.id.notifications_options_user_interest_switch).setOnCheckedChangeListener(InterestSwitchListener())
        requireView().findViewById<Switch>(R.id.notifications_options_official_events_switch).setOnCheckedChangeListener { _, isChecked ->
            presenter.updateSetting("user_interest_official_events", isChecked)
            val ctxt = context
            if(ctxt != null && isChecked && !NotificationManagerCompat.from(ctxt).areNotificationsEnabled()){
                showNotificationsAccessDialog(requireView().findViewById<Switch>(R.id.notifications_options_official_events_switch))
            }
        }

        requireView().findViewById<Switch>(R.id.notifications_options_add_event_calendar_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                presenter.updateSetting("user_save_to_calendar", isChecked)
                return@setOnCheckedChangeListener
            }

            // Request calendar permission through the permission requester
            val listener = object : PermissionHandler() {
                // Every outcome other than a grant saves false; the reload triggered by
                // updateSetting then sets the switch back to off.
                override fun onBlocked(context: Context, deniedPermissions: ArrayList<String>): Boolean {
                    presenter.updateSetting("user_save_to_calendar", false)
                    return false
                }

                override fun onDenied(context: Context, deniedPermissions: ArrayList<String>) {
                    super.onDenied(context, deniedPermissions)
                    presenter.updateSetting("user_save_to_calendar", false)
                }

                override fun onGranted() {
                    // isChecked is always true here, because the false case returned earlier.
                    presenter.updateSetting("user_save_to_calendar", isChecked)
                }

                override fun onJustBlocked(context: Context, permissionResult: ArrayList<String>, rationaleList: ArrayList<String>) {
                    super.onJustBlocked(context, permissionResult, rationaleList)
                    presenter.updateSetting("user_save_to_calendar", false)
                }
            }

            // The switch stays checked until a callback saves a value and the settings are
            // reloaded.
            permissionRequester?.requestPermissionsCalendar(listener, sendDoNotAskAgain = true)
        }
    }

    /**
     * Does nothing if the fragment has no activity. Any exception while building or showing the
     * dialog is swallowed, so no dialog appears.
     */
    private fun showNotificationsAccessDialog(switch:Switch){
        try {
            val dialog = activity?.let {
                val builder = AlertDialog.Builder(it)
                builder.setTitle(getString(R.string._notifications_access_needed_title))
                builder.setMessage(getString(R.string._notifications_access_needed_text))
                builder.setPositiveButton(
                    getString(R.string._notifications_access_needed_cta),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                            // Opens the system details page for this app's package, where the user
                            // can turn notifications on.
                            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val uri = Uri.fromParts("package", activity?.packageName, null)
                            intent.data = uri
                            startActivity(intent)
                        }
                    })
                builder.setNegativeButton(
                    getString(R.string.btn_cancel),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                            // Unchecking the switch fires its change listener if one is attached,
                            // which saves the setting as off.
                            switch.isChecked = false
                        }
                    })

                builder.create()
            }

            dialog?.show()
        }catch ( ex: java.lang.Exception ){ }
    }



    /**
     * Called before the presenter sets switches in code, so that setSwitchState does not fire
     * updateSetting and start another save and reload.
     */
    override fun clearSwitchListeners() {
        view?.findViewById<Switch>(R.id.notifications_options_user_interest_switch)?.setOnCheckedChangeListener(null)
        view?.findViewById<Switch>(R.id.notifications_options_official_events_switch)?.setOnCheckedChangeListener(null)
        view?.findViewById<Switch>(R.id.notifications_options_add_event_calendar_switch)?.setOnCheckedChangeListener(null)
    }

    override fun setSwitchState(typeOfSwitch: String, isChecked: Boolean) {
        // requireView throws if the view is gone, for example when settings arrive after the view
        // was destroyed; the exception is swallowed and the switch is left unset.
        try {
            // Each setting key maps to one switch; unknown keys are ignored.
            when (typeOfSwitch) {
                "user_interest_official_events" -> {
                    requireView().findViewById<Switch>(R.id.notifications_options_official_events_switch).isChecked = isChecked
                }
                "user_save_to_calendar" -> {
                    requireView().findViewById<Switch>(R.id.notifications_options_add_event_calendar_switch).isChecked = isChecked
                }
                "user_interest_upto" -> {
                    requireView().findViewById<Switch>(R.id.notifications_options_user_interest_switch).isChecked = isChecked

                }
            }
        }catch ( ex: java.lang.Exception ){ }
    }

    /**
     * Saves the interest setting. Off clears the stored location entry. On either saves a location
     * entry when system notifications are enabled, or shows the notification access dialog.
     */
    private inner class InterestSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            presenter.updateSetting("user_interest_upto", checked)
            if (!checked) {
                // resetState deletes the stored location entry through the interactor.
                presenter.resetState()
                return
            }

            // If the fragment is detached, the setting is still saved but no location is looked
            // up.
            val context = context ?: return
            val activity = activity ?: return

            if(NotificationManagerCompat.from(context).areNotificationsEnabled()){
                // A failed lookup is dropped by IgnoreFailureListener, so only the setting change
                // remains.
                locationClient!!.lastLocation
                    .addOnSuccessListener(activity, LocationSuccessListener(context))
                    .addOnFailureListener(IgnoreFailureListener.INSTANCE)
            }else{
                showNotificationsAccessDialog(requireView().findViewById<Switch>(R.id.notifications_options_user_interest_switch))
            }
        }

        private inner class LocationSuccessListener(private val context: Context) : OnSuccessListener<Location?> {
            override fun onSuccess(location: Location?) {
                // The last known location can be null, for example when the device has no fix;
                // then nothing is saved.
                location?.let {

                    val latitude = it.latitude
                    val longitude = it.longitude
                    // The geohash is built from the same coordinates and stored as a string next
                    // to them.
                    val geohash = GeoHash(latitude, longitude)
                    val lat = it.latitude
                    val lon = it.longitude
                    // Reads the stored emoji and falls back to the default string resource when
                    // none is saved.
                    val emoji = prefs.getString(
                        "user_preferences_emoji",
                        resources.getString(R.string.default_up_to_emoji)
                    )!!

                    presenter.saveUpFor(UpFor(lat, lon, emoji, geohash.geoHashString))
                }
            }
        }

    }

    /**
     * Shared through one INSTANCE because it holds no state.
     */
    private class IgnoreFailureListener : OnFailureListener {
        override fun onFailure(exception: Exception) {
            // ignored...
        }

        companion object {
            val INSTANCE = IgnoreFailureListener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = NotificationsPresenter(this)
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Switches are looked up from this layout later; listeners are attached in initViews, not
        // here.
        return inflater.inflate(R.layout.fragment_notifications_options, container, false)
    }

    /**
     * Called by the presenter after it has set the switch states, so the listeners only see user
     * changes.
     */
    override fun initViews() {
        setupSwitchListeners()
    }

    companion object {

        /**
         * Stores the given number in the arguments under "argsInstance".
         */
        fun newInstance(instance: Int): NotificationsOptionsFragment {
            val args = Bundle()
            args.putInt("argsInstance", instance)

            val fragment = NotificationsOptionsFragment()
            fragment.arguments = args

            return fragment
        }
    }

}
