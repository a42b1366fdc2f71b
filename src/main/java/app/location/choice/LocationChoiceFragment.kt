/*
 * Shows a place search screen. Typed text feeds an autocomplete adapter. Tapping a prediction
 * either saves its place ID through the presenter and model, or resolves it to a city PlaceAddress
 * for the registered SelectionListener. onViewCreated sets up the presenter, the arguments, the
 * views and the GoogleApiClient. onResume connects that client and onPause disconnects it. The
 * text watcher only queries while the client is connected, and the presenter calls back through
 * LocationChoiceView to hand over the city or to go back.
 */
package app.location.choice

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AnalyticsFragment
import app.model.PlaceAddress
import app.places.GPlacesUtils
import app.styles.ViewIds
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.dornetra.Utils.CityDefaults
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R

class LocationChoiceFragment : AnalyticsFragment(),
        LocationChoiceView,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        PlaceAutocompleteAdapter.PlaceClickListener {

    /**
     * Built in onViewCreated. onResume, onPause and the text watcher dereference it with !!, so
     * they rely on that setup having run.
     */
    private var googleApiClient: GoogleApiClient? = null
    private lateinit var presenter: LocationChoicePresenter
    private lateinit var placeAutoCompleteAdapter: PlaceAutocompleteAdapter
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * Must be set through setSelectionListener before onCitySelected runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: SelectionListener

    /**
     * When true, a tapped prediction is saved for the user. When false, it is resolved to a city
     * and passed to the listener. onViewCreated overwrites it from the arguments.
     */
    private var saveUserLocation = true

    companion object Factory {
        /**
         * The bundle key for save_user_location must match the one read in onViewCreated. It
         * defaults to true.
         */
        fun newInstance(argsInstance: Int, save_user_location: Boolean = true): LocationChoiceFragment {
            val args = Bundle()
            args.putInt("argsInstance", argsInstance)
            args.putBoolean("save_user_location", save_user_location)
            val fragment = LocationChoiceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    interface SelectionListener {
        fun onSelected(citySelected: PlaceAddress)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.location_choice_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter gets this fragment as its view and a FirebaseLocationModel as its model.
        presenter = LocationChoicePresenter(this, FirebaseLocationModel(), requireContext())
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        // requireArguments throws if the fragment has no arguments bundle. getBoolean returns
        // false if the key is absent.
        saveUserLocation = requireArguments().getBoolean("save_user_location")
        showSearchInput()
        setupAutocompleteList()
        buildGoogleApiClient()
        setupClickListeners()
    }


    override fun onResume() {
        super.onResume()
        // Calls connect only when the client is neither connected nor connecting. The cast throws
        // if the host activity is not a MainActivity.
        if (!googleApiClient!!.isConnected && !googleApiClient!!.isConnecting) {
            googleApiClient!!.connect()
        }
        (activity as MainActivity).hideBottomNav()
    }


    override fun onPause() {
        super.onPause()
        // Disconnecting here keeps the client connected only while the screen is resumed. While it
        // is disconnected, the watcher clears results instead of querying.
        if (googleApiClient!!.isConnected) {
            googleApiClient!!.disconnect()
        }
        UrlTextUtils.hideKeyboard(requireActivity())
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onConnected(bundle: Bundle?) {
        // -- Nothing to do here
    }


    override fun onConnectionSuspended(i: Int) {
        // -- Nothing to do here
    }


    /**
     * Failure only shows a toast. Searching stays idle because the watcher needs a connected
     * client.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        val toast = Toast.makeText(requireActivity(), resources.getString(R.string.error_read_firebase), Toast.LENGTH_SHORT)
        toast.show()
    }


    override fun goBack() {
        activity?.onBackPressed()
    }


    fun setSelectionListener(listener: SelectionListener) {
        this.listener = listener
    }


    override fun onPlaceClicked(item: List<AutocompletePrediction>?, position: Int) {
        UrlTextUtils.hideKeyboard(requireActivity())
        // Assumes the adapter passes a non-null list in which position is a valid index.
        val prediction = item!![position]
        if (saveUserLocation) {
            // The model writes the place ID and then asks the presenter to close the view.
            presenter.requestLocationSave(prediction.placeId)
        } else {
            // Only the ID and coordinates are fetched. The empty failure listener leaves the
            // screen open with no feedback.
            val placeFields = listOf(Place.Field.ID, Place.Field.LAT_LNG)
            GPlacesUtils.getPlaceById(
                    requireContext(),
                    prediction.placeId,
                    OnSuccessListener<FetchPlaceResponse> { result -> selectPlace(result.place) },
                    OnFailureListener { },
                    placeFields,
                    "LocationChoiceFragment:onPlaceClick"
            )
        }
    }


    /**
     * Reached through presenter.forwardCitySelection. The listener is notified before the screen
     * is popped.
     */
    override fun onCitySelected(citySelected: PlaceAddress) {
        listener.onSelected(citySelected)
        activity?.onBackPressed()
    }


    private fun selectPlace(place: Place?) {
        // Starts from the default city, which stays in place if the place is null or no city name
        // is found.
        var placeAddress = CityDefaults.helper.getDefaultCity()

        place?.let {
            // -- Get user address/city location
            val addressList = GPlacesUtils.getAddressFromLocation(requireContext(),
                    it.latLng, tag = "LocationChoiceFragment:getAddressData")
            // Prefers the first address's locality, then its admin area, else "". For example,
            // locality null and adminArea "X" gives "X". An empty address list gives "".
            val city = if (addressList.isNotEmpty()) addressList[0].locality ?: addressList[0].adminArea ?: "" else ""

            // - build the selected city address
            if (city.isNotEmpty()) placeAddress = PlaceAddress(
                    addressList[0].latitude, addressList[0].longitude, addressList[0].countryCode, city, it.id ?: ""
            )
        }
        presenter.forwardCitySelection(placeAddress)
    }


    ////////////////////////////////////////////////////////////
    // -- Google API client
    ////////////////////////////////////////////////////////////

    @Synchronized
    private fun buildGoogleApiClient() {
        // Registers this fragment for connection callbacks and failures. The client is only
        // connected later, in onResume.
        googleApiClient = GoogleApiClient.Builder(requireContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
    }


    ////////////////////////////////////////////////////////////
    // -- Initial Setup
    ////////////////////////////////////////////////////////////

    private fun setupAutocompleteList() {
        // The bounds from CityDefaults are passed to the adapter together with this fragment as
        // the click listener.
        val bounds = CityDefaults.helper.getBounds()
        placeAutoCompleteAdapter = PlaceAutocompleteAdapter(context, R.layout.location_choice_view, bounds, this)
        val rec = requireView().findViewById<RecyclerView>(ViewIds.locationChoiceRecycler)
        rec.layoutManager = LinearLayoutManager(context)
        rec.adapter = placeAutoCompleteAdapter
        rec.setHasFixedSize(true)

        requireView().findViewById<EditText>(ViewIds.locationChoiceAutocomplete).addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Non-empty text with a connected client queries at lengths 1, 3, 6, 9 and
                        // so on. For example, typing "abcd" queries at "a" and "abc" only.
                        // Whitespace such as " " takes this branch too.
                        if (s.toString() != "" && googleApiClient!!.isConnected) {
                            // -- Only query on the first character and every third one
                            if (s!!.length == 1 || s.length % 3 == 0) {
                                placeAutoCompleteAdapter.filter.filter(s.toString())
                            }
                        } else if (s.toString().isBlank()) {
                            // Filtering with "" clears the list. This is skipped when the adapter
                            // holds no predictions yet.
                            if (placeAutoCompleteAdapter.predictions != null) {
                                placeAutoCompleteAdapter.filter.filter("")
                            }
                        } else if (!googleApiClient!!.isConnected) {
                            if (placeAutoCompleteAdapter.predictions != null) {
                                placeAutoCompleteAdapter.filter.filter("")
                            }
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        // -- Nothing to do here
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // -- Nothing to do here
                    }
                }
        )
    }


    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(ViewIds.locationChoiceClear).setOnClickListener {
            val inputView = requireView().findViewById<EditText>(ViewIds.locationChoiceAutocomplete)
            // Setting empty text fires the watcher, whose blank branch then clears the
            // predictions.
            if (!inputView.text.isBlank()) {
                inputView.text = Editable.Factory.getInstance().newEditable("")
            }
        }

        requireView().findViewById<ImageButton>(ViewIds.locationChoiceBack).setOnClickListener { goBack() }
    }


    private fun showSearchInput() {
        // The title reuses the profile_nationality_edit_title string.
        requireView().findViewById<TextView>(ViewIds.locationChoiceTitle).text = getString(R.string.profile_nationality_edit_title)
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard on the search field. The input method may ignore the
        // request.
        imm.showSoftInput(requireView().findViewById<EditText>(ViewIds.locationChoiceAutocomplete), InputMethodManager.SHOW_IMPLICIT)
    }
}
