/*
 * A block of four city cards that picks which cities to show and relays card clicks to its owner.
 * setCities copies the list, orders it by mode, and binds the first four entries to the four cards
 * in order; cards left without a city hide themselves. Each card reports clicks back to this block
 * through OnCityClickListener, and the block passes the city on to its own OnCitySelectedListener.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.event.DefaultCity
import app.styles.ViewIds
import com.google.android.gms.maps.model.LatLng
import com.dornetra.Utils.ShareHelper
import es.melnevio.dornetra.R
import java.util.Collections

class CitiesCardsBlockComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CardCityWithNameComponent.OnCityClickListener {

    private var mode: Int = MODE_1
    private var listener: OnCitySelectedListener? = null
    /**
     * Copy of the last list given to setCities; sorting and shuffling happen here, never on the
     * caller's list.
     */
    private val cities = mutableListOf<DefaultCity>()

    init {
        initializeLayout()
        registerListeners()
    }

    private fun initializeLayout() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.cv_cities_block_distributed, this, true)
    }

    private fun registerListeners() {
        findViewById<CardCityWithNameComponent>(ViewIds.cityCard1).setListener(this)
        findViewById<CardCityWithNameComponent>(ViewIds.cityCard2).setListener(this)
        findViewById<CardCityWithNameComponent>(ViewIds.cityCard3).setListener(this)
        findViewById<CardCityWithNameComponent>(ViewIds.cityCard4).setListener(this)
    }

    fun setCities(cities: List<DefaultCity>, mode: Int, location: LatLng? = null) {
        this.cities.clear()
        this.cities.addAll(cities)
        this.mode = mode
        // An empty list, an unknown mode, or MODE_1 without a location all hide the whole block.
        if (cities.size > 0) {
            when (mode) {
                MODE_1 -> {
                    // Obtain the cities and set cards
                    location?.let {
                        if (this.cities.size > 1) {
                            // Ascending distance to the given location, so the nearest city goes
                            // to cityCard1.
                            this.cities.sortWith(DistanceComparator(it))
                        }
                        bindCityCards()
                    } ?: run {
                        // Can't order by proximity since I don't have location
                        setVisibility(GONE)
                    }
                }
                MODE_2 -> {
                    // Obtain the cities and set cards
                    Collections.shuffle(this.cities)
                    bindCityCards()
                }
                else -> {
                    setVisibility(GONE)
                }
            }
        } else {
            setVisibility(GONE)
        }
    }

    override fun onCityClicked(citySelected: DefaultCity) {
        // A card has been clicked. We recognize it and call the view owner's listener
        listener?.onCityClicked(citySelected)
    }

    fun setListener(listener: OnCitySelectedListener?) {
        this.listener = listener
    }

    /**
     * Cards get indexes 0 to 3 in list order; with two cities, cards 1 and 2 show them while cards
     * 3 and 4 receive null and set themselves GONE.
     */
    private fun bindCityCards() {
        findViewById<CardCityWithNameComponent>(ViewIds.cityCard1).apply {
            setCity(getCity(0))
        }
        findViewById<CardCityWithNameComponent>(ViewIds.cityCard2).apply {
            setCity(getCity(1))
        }
        findViewById<CardCityWithNameComponent>(ViewIds.cityCard3).apply {
            setCity(getCity(2))
        }
        findViewById<CardCityWithNameComponent>(ViewIds.cityCard4).apply {
            setCity(getCity(3))
        }
    }

    private fun getCity(index: Int): DefaultCity? {
        // Any index beyond the list size throws and is turned into null, which is how a card
        // learns it has no city.
        return try {
            cities[index]
        } catch (ex: Exception) {
            null
        }
    }

    interface OnCitySelectedListener {
        fun onCityClicked(city: DefaultCity)
    }

    /**
     * Each comparison casts both items to DefaultCity and compares their distances to location
     * through ShareHelper, so it can only sort lists of cities.
     */
    private class DistanceComparator<T>(private val location: LatLng) : Comparator<T> {
        override fun compare(o1: T?, o2: T?): Int {
            var elo1 = o1 as DefaultCity
            var elo2 = o2 as DefaultCity
            val distance1 = ShareHelper.distanceBetween(elo1.coordinate, location)
            val distance2 = ShareHelper.distanceBetween(elo2.coordinate, location)
            return compareValues(distance1, distance2)
        }
    }

    companion object {
        const val MODE_1 = 0
        const val MODE_2 = 1
    }
}
