/*
 * Binds Discover's home through view binding. The city, resolved once per fragment from saved
 * preferences, names the search box and anchors the suggestions, and both the search tap and a
 * suggested city hand a PlaceAddress to MainActivity. The suggested cities are fetched once per
 * view and split into nearby and abroad lists by their abroad flag; binding is cleared in
 * onDestroyView, so the asynchronous callback checks it first.
 */
package app.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.AnalyticsFragment
import app.data.firestore.FirestoreRepository
import app.event.DefaultCity
import app.model.PlaceAddress
import app.ui.binding.DiscoverSlownessBinding
import com.dornetra.Utils.CityDefaults
import com.dornetra.Utils.Language
import com.dornetra.customViews.CitiesSuggestionComponent
import com.dornetra.main.MainActivity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import es.melnevio.dornetra.R

/**
 * Discover's home (navigation_discover, s_2) on its layout: the search box opens the search
 * (SearchIntermediateFragment) and a suggested city the plans of that city. Its city is the one last
 * picked in the results (pref citySelectedSearch, emptied at login), else the default city.
 */
class DiscoverFragment : AnalyticsFragment(), CitiesSuggestionComponent.CitySelectionListener {

    private var binding: DiscoverSlownessBinding? = null
    /**
     * Resolved once per fragment instance; Gson answers null for a missing pref, and a parsed
     * place with an empty locality also falls back to the default city.
     */
    private val city: PlaceAddress by lazy {
        Gson().fromJson(prefs.getString("citySelectedSearch", null), PlaceAddress::class.java)
            ?.takeIf { it.locality.isNotEmpty() } ?: CityDefaults.getDefaultCity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DiscoverSlownessBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.searchDiscoverComponent.setCityName(city.locality)
        binding.searchDiscoverComponent.findViewById<View>(R.id.ivSearchField).apply {
            // Not focusable, so a tap opens the search screen instead of raising the keyboard.
            isFocusable = false
            setOnClickListener { (activity as? MainActivity)?.openSearch(city) }
        }
        binding.citiesSuggestion.setListener(this)
        binding.citiesSuggestion.setCountryAndPlace(city.countryCode, city.placeId)
        FirestoreRepository.getDiscoverDefaults(OnSuccessListener { cities ->
            this.binding?.citiesSuggestion?.apply {
                setNearbyCities(cities.filter { !it.abroad }, null)
                setAbroadCities(cities.filter { it.abroad }, null)
            }
        }, OnFailureListener { })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCityClicked(citySelected: DefaultCity) {
        // The city's name in the current language becomes the locality of the place opened.
        val place = PlaceAddress(citySelected.coordinate.latitude, citySelected.coordinate.longitude,
            citySelected.country, citySelected.getLocalizedName(Language.getCurrentLanguage()), citySelected.placeId)
        (activity as? MainActivity)?.openDiscoverResults(place)
    }
}
