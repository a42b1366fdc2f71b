/*
 * Shows suggested cities in two blocks, one for the current country and one for other countries,
 * and hides the whole view while both stored lists are empty. Each setter stores its data and
 * rebuilds only the block it affects, while setCountryAndPlace rebuilds both through
 * refreshBlocks. Both blocks report clicks back to this view, which forwards them to the one
 * CitySelectionListener.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.event.DefaultCity
import com.google.android.gms.maps.model.LatLng
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.cv_cities_suggestion_component.view.*

class CitiesSuggestionComponent: LinearLayout, CitiesCardsBlockComponent.OnCitySelectedListener {
    interface CitySelectionListener {
        fun onCityClicked(citySelected: DefaultCity)
    }
    // Until setCountryAndPlace is called, both stay empty, and both update methods then hide their
    // blocks without filtering.
    private var countryCode = ""
    private var placeId = ""
    private val nearbyCities = mutableListOf<DefaultCity>()
    private val abroadCities = mutableListOf<DefaultCity>()
    // Shared by both list setters, and the last call wins. For example, setNearbyCities(list, loc)
    // followed by setAbroadCities(other, null) leaves it null, so the next nearby rebuild gets no
    // location.
    private var userLocation: LatLng? = null
    private var listener: CitySelectionListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflating into this view must come first, since setupListeners and every update look up
        // child views from this layout.
        LayoutInflater.from(context).inflate(R.layout.cv_cities_suggestion_component, this, true)
        setupListeners()
    }

    private fun updateVisibility() {
        // Checks the stored lists, not the filtered ones, so the view stays visible when filtering
        // leaves both blocks empty.
        if (nearbyCities.isEmpty() && abroadCities.isEmpty()) {
            visibility = View.GONE
        }else {
            if (visibility != View.VISIBLE)
                visibility = View.VISIBLE
        }
    }


    private fun updateAbroadBlock() {
        val citiesList = mutableListOf<DefaultCity>()

        if (countryCode == "" && placeId == "") {
            abroad_title.visibility = View.GONE
            abroad_city_block.visibility = View.GONE
        } else {
            // Keeps cities flagged abroad that lie outside the current country, minus the current
            // place. With country FR, an abroad city in IT is kept and an abroad city in FR is
            // dropped.
            citiesList.addAll(abroadCities.filter { it.abroad && it.country != countryCode && it.placeId != placeId })
        }

        if (citiesList.isEmpty()) {
            abroad_title.visibility = View.GONE
            abroad_city_block.visibility = View.GONE
        } else {
            abroad_title.visibility = View.VISIBLE
            abroad_city_block.visibility = View.VISIBLE
            // The divider is shown here only when the nearby block is shown; updateNearbyBlock
            // hides it again when nearby is hidden, so refreshBlocks runs nearby first.
            if (nearby_city_block.visibility == View.VISIBLE)
                divider.visibility = View.VISIBLE
            abroad_city_block.setCities(citiesList, 1)
        }
        updateVisibility()
    }

    private fun updateNearbyBlock() {
        val citiesList = mutableListOf<DefaultCity>()
        if (countryCode == "" && placeId == "") {
            nearby_title.visibility = View.GONE
            nearby_city_block.visibility = View.GONE
            divider.visibility = View.GONE
        } else {
            // Keeps same-country cities except the current place, ignoring the abroad flag. With
            // country FR and place p1, FR/p2 is kept while FR/p1 and IT/p3 are dropped.
            citiesList.addAll(nearbyCities.filter { it.country == countryCode && it.placeId != placeId })
        }

        if (citiesList.isEmpty()) {
            nearby_title.visibility = View.GONE
            nearby_city_block.visibility = View.GONE
            divider.visibility = View.GONE
        } else {
            // Only the nearby block receives the user location; the abroad block is given none.
            // Without a location the block hides itself, and the title and divider follow it.
            nearby_city_block.visibility = View.VISIBLE
            nearby_city_block.setCities(citiesList, 0, userLocation)
            // The title copies the block's visibility after setCities, so it follows whatever
            // state setCities leaves.
            nearby_title.visibility = nearby_city_block.visibility
            if (nearby_city_block.visibility != View.VISIBLE) divider.visibility = View.GONE
        }
        updateVisibility()
    }

    private fun refreshBlocks() {
        updateNearbyBlock()
        updateAbroadBlock()
    }

    private fun setupListeners() {
        nearby_city_block.setListener(this)
        abroad_city_block.setListener(this)
    }

    // Rebuilds only the abroad block; the stored location is not passed to it and is used at the
    // next nearby rebuild.
    fun setAbroadCities(citiesListAbroad: List<DefaultCity>, location: LatLng?) {
        abroadCities.clear()
        abroadCities.addAll(citiesListAbroad)
        userLocation = location
        updateAbroadBlock()
    }

    fun setCountryAndPlace(countryCode: String, placeId: String) {
        this.countryCode = countryCode
        this.placeId = placeId
        this.refreshBlocks()
    }


    fun setNearbyCities(citiesListNearby: List<DefaultCity>, location: LatLng?) {
        nearbyCities.clear()
        nearbyCities.addAll(citiesListNearby)
        userLocation = location
        updateNearbyBlock()
    }

    // With no listener set, the click is dropped.
    override fun onCityClicked(citySelected: DefaultCity) {
        listener?.onCityClicked(citySelected)
    }

    fun setListener(listener: CitySelectionListener?) {
        this.listener = listener
    }
}
