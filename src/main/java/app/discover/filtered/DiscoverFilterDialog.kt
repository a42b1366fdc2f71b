/*
 * Presents a full-screen dialog of chip groups for the day, hour, publisher, event type, travel
 * type and place type filters, and reports the chosen set to a FilterListener. The caller passes
 * the current state through setFilters before the dialog is first shown, because onCreate builds
 * the chip states from those fields. The chip listeners keep each group with a valid selection
 * while the dialog is open, and the fields are only rebuilt from the chips when Search is pressed.
 * Search then fills in fallbacks, works out the date string, logs one tracking event per filter,
 * saves the two travel flags to prefs and calls filterOptions. updateSearchState runs after each
 * change to the fields and tells the listener whether the filters differ from the all-default set.
 */
package app.discover.filtered

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import app.styles.ViewIds
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R
import java.util.Calendar

/**
 * The prefs instance is read in init and written on Search under the same two keys, so the travel
 * flags carry over from one dialog to the next.
 */
class DiscoverFilterDialog(
    context: Context,
    val prefs: SharedPreferences
) : Dialog(context, R.style.SlideInFromBottomFullScreenDialog) {

    /**
     * Null until setFilters or Search assigns it; onCreate treats null as DAY_ALL and Search falls
     * back to TODAY.
     */
    private var dayFilter: EventFilter? = null
    private var hoursFilter: EventFilter? = null
    private var publisherFilter: EventFilter? = null
    /**
     * The list objects passed to setFilters are kept as they are, but readChipSelections replaces
     * them with new lists, so reading the chips never changes the caller's lists.
     */
    private var eventTypeFilters: MutableList<EventFilter>? = null

    /**
     * Empty for DAY_ALL and WEEKEND, a date string for TODAY, TOMORROW and a picked day, and null
     * while DAY_CUSTOM has no day chosen yet.
     */
    private var selectedDay: String? = null
    /**
     * Starts as two empty strings and gets a real range only when Search is pressed with WEEKEND
     * selected.
     */
    private var selectedWeekend: Pair<String, String> = "" to ""

    private var travelTypeFilters: MutableList<EventFilter>? = null
    private var placeTypeFilters: MutableList<EventFilter>? = null

    /**
     * Must be set with setListener before updateSearchState can report anything; with no listener
     * the state changes are dropped.
     */
    private var listener: FilterListener? = null

    /**
     * Property initialisers run in order, so travelTypeFilters is still null here and a new list
     * is always created and filled from the two pref flags. setFilters later replaces this list
     * entirely.
     */
    init{
        // Leer los valores guardados en Prefs
        val showTourist = prefs.getBoolean("show_tourist_status_travel_activated", false)
        val showLocal = prefs.getBoolean("show_tourist_status_local_activated", false)

        // Asegurarse de que la lista exista
        if (travelTypeFilters == null) {
            travelTypeFilters = mutableListOf()
        }

        // Agregar o quitar TRAVEL_TOURIST de la lista según Prefs
        travelTypeFilters?.apply {
            if (showTourist) {
                if (!contains(EventFilter.TRAVEL_TOURIST)) add(EventFilter.TRAVEL_TOURIST)
            } else {
                if (contains(EventFilter.TRAVEL_TOURIST)) remove(EventFilter.TRAVEL_TOURIST)
            }
        }

        travelTypeFilters?.apply {
            if (showLocal) {
                if (!contains(EventFilter.TRAVEL_LOCAL)) add(EventFilter.TRAVEL_LOCAL)
            } else {
                if (contains(EventFilter.TRAVEL_LOCAL)) remove(EventFilter.TRAVEL_LOCAL)
            }
        }

        // No listener can be set yet, so this call has nothing to notify.
        updateSearchState()
    }

    /**
     * Keeps at least one travel chip checked: if the user unchecks the last one, Local is checked
     * again. That re-check fires this listener once more, finds Local checked and stops.
     */
    private fun ensureTravelChecked() {
        val touristChip = findViewById<Chip>(ViewIds.travel_chip_tourist)
        val localChip = findViewById<Chip>(ViewIds.travel_chip_local)

        if (!touristChip.isChecked && !localChip.isChecked) {
            findViewById<Chip>(ViewIds.travel_chip_local).isChecked = true  // por defecto "Local"
        }
    }

    /**
     * Unlike travel, an empty place selection falls back to both chips, matching the Offline plus
     * Online fallback on Search.
     */
    private fun ensurePlaceChecked() {
        val offlineChip = findViewById<Chip>(ViewIds.discover_travel_chip_place_offline)
        val onlineChip = findViewById<Chip>(ViewIds.discover_travel_chip_place_online)

        if (!offlineChip.isChecked && !onlineChip.isChecked) {
            // Si no hay ninguno seleccionado, marcar ambos por defecto
            findViewById<Chip>(ViewIds.discover_travel_chip_place_offline).isChecked = true
            findViewById<Chip>(ViewIds.discover_travel_chip_place_online).isChecked = true
        }
    }

    /**
     * Call this before the dialog is first shown. onCreate reads these fields only once, so values
     * set after that show up in the search state but not on the chips.
     */
    fun setFilters(
        dayFilter: EventFilter,
        hoursFilter: EventFilter,
        filterSelectedDay: String,
        eventTypeFilters: MutableList<EventFilter>,
        publisherFilter: EventFilter,
        travelTypeFilters: MutableList<EventFilter>,
        placeTypeFilters: MutableList<EventFilter>,
        selectedWeekend: Pair<String, String>
    ) {
        this.dayFilter = dayFilter
        this.hoursFilter = hoursFilter
        selectedDay = filterSelectedDay
        this.publisherFilter = publisherFilter
        this.eventTypeFilters = eventTypeFilters
        this.travelTypeFilters = travelTypeFilters
        this.placeTypeFilters = placeTypeFilters
        this.selectedWeekend = selectedWeekend

        // Lets the listener's search indicator reflect the new state right away, if a listener is
        // already set.
        updateSearchState()
    }
    /**
     * updateSearchState runs here so that a listener set after setFilters still gets the current
     * state straight away.
     */
    fun setListener(listener: FilterListener) {
        this.listener = listener



        updateSearchState()
    }

    /**
     * Implemented by the screen that opens the dialog; it is only notified through the calls in
     * this class.
     */
    interface FilterListener {
        /**
         * Called once per Search with every filter already non-null. applyDefaults is left at its
         * default of false by this dialog.
         */
        fun filterOptions(
            dayFilter: EventFilter,
            hoursFilter: EventFilter,
            publisherFilter: EventFilter,
            eventTypeFilters: List<EventFilter>,
            selectedDay: String?,
            travelTypeFilters: List<EventFilter>,
            placeTypeFilters: List<EventFilter>,
            selectedWeekend: Pair<String, String>,
            applyDefaults: Boolean = false
        )

        /**
         * Called only from the cancel button; nothing is saved or logged on that path.
         */
        fun onCancel()
        /**
         * True means at least one filter differs from the default set that updateSearchState
         * checks.
         */
        fun onSearchStateChanged(isSearch: Boolean)
    }

    /**
     * The chip listeners are bound only after the saved state is applied. Because of that, the
     * mutual exclusion between EVENT_ALL and the single event types has to be done by hand below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_discover_filter)

        // Every group is reset first, and only then are the saved selections checked on top.
        // Multi-select groups need EVENT_ALL and LOCAL cleared explicitly; that happens below for
        // travel and for event types.
        resetToDefaults()

        // ✅ Selecciones iniciales
        findViewById<ChipGroup>(ViewIds.discover_filter_date_chip_group)
            .findViewWithTag<Chip>(dayFilter?.label ?: EventFilter.DAY_ALL.label).isChecked = true

        // The hour and publisher groups follow the same pattern as the day group, with their own
        // ALL chips as the fallback.
        findViewById<ChipGroup>(ViewIds.discover_filter_time_chip_group)
            .findViewWithTag<Chip>(hoursFilter?.label ?: EventFilter.HOUR_ALL.label).isChecked = true

        findViewById<ChipGroup>(ViewIds.discover_filter_publisher_chip_group)
            .findViewWithTag<Chip>(publisherFilter?.label ?: EventFilter.PUBLISHER_ALL.label).isChecked = true

        // With a list present, only the six known types are checked; EVENT_ALL or other values in
        // it fall to the else branch, and EVENT_ALL stays checked from the reset.
        if (eventTypeFilters == null) {
            findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group)
                .findViewWithTag<Chip>(EventFilter.EVENT_ALL.label).isChecked = true
        } else {
            eventTypeFilters?.forEach { filter ->
                when (filter) {
                    EventFilter.MUSIC -> findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group).findViewWithTag<Chip>(EventFilter.MUSIC.label).isChecked = true
                    EventFilter.SPORT -> findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group).findViewWithTag<Chip>(EventFilter.SPORT.label).isChecked = true
                    EventFilter.CITY_LIFE -> findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group).findViewWithTag<Chip>(EventFilter.CITY_LIFE.label).isChecked = true
                    EventFilter.CULTURAL -> findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group).findViewWithTag<Chip>(EventFilter.CULTURAL.label).isChecked = true
                    EventFilter.SOCIAL -> findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group).findViewWithTag<Chip>(EventFilter.SOCIAL.label).isChecked = true
                    EventFilter.CUSTOM -> findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group).findViewWithTag<Chip>(EventFilter.CUSTOM.label).isChecked = true
                    else -> {} // ignorar otros
                }
            }
            // For example, a saved [MUSIC, SPORT] checks those two chips, and EVENT_ALL, checked
            // by the reset, is cleared here. A saved [EVENT_ALL] leaves EVENT_ALL checked.
            if (eventTypeFilters?.any { it in listOf(EventFilter.MUSIC, EventFilter.SPORT, EventFilter.CITY_LIFE, EventFilter.CULTURAL, EventFilter.SOCIAL, EventFilter.CUSTOM) } == true) {
                uncheckEventAll()
            }
        }


        // The reset checked Local, so both travel chips are cleared first. Otherwise a saved
        // [TRAVEL_TOURIST] would show Local as well.
        findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group)
            .findViewWithTag<Chip>(EventFilter.TRAVEL_LOCAL.label).isChecked = false

        findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group)
            .findViewWithTag<Chip>(EventFilter.TRAVEL_TOURIST.label).isChecked = false

        // ✅ Inicializar Travel Filters según datos recibidos
        if(travelTypeFilters.isNullOrEmpty()){
            // A null or empty saved list shows Local only, the same value Search falls back to.
            findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group)
                .findViewWithTag<Chip>(EventFilter.TRAVEL_LOCAL.label).isChecked = true
        }

        else{
                // Any value that is neither Local nor Tourist is shown as Local. For example,
                // [TRAVEL_TOURIST] checks only Tourist, and [TRAVEL_LOCAL, TRAVEL_TOURIST] checks
                // both.
                travelTypeFilters?.forEach { filters ->
                when (filters) {
                    EventFilter.TRAVEL_LOCAL -> findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group).findViewWithTag<Chip>(
                        EventFilter.TRAVEL_LOCAL.label).isChecked = true
                    EventFilter.TRAVEL_TOURIST -> findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group).findViewWithTag<Chip>(EventFilter.TRAVEL_TOURIST.label).isChecked = true
                    else -> findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group).findViewWithTag<Chip>(
                        EventFilter.TRAVEL_LOCAL.label).isChecked = true
                }
            }
        }


        // ✅ Restaurar etiqueta DAY_CUSTOM si corresponde
        dayFilter?.let { filter ->
            if (selectedDay != null && filter == EventFilter.DAY_CUSTOM) {
                // The custom chip shows the saved day in place of its label, with every dash
                // replaced by a slash, the same way the date picker callback shows it.
                val normalizedDate = DateUtils2.normalizeDate(selectedDay!!)
                findViewById<ChipGroup>(ViewIds.discover_filter_date_chip_group)
                    .findViewWithTag<Chip>(filter.label).text = normalizedDate.replace("-", "/")
            }
        }



        // 👇 Restaurar estado de place filters
        placeTypeFilters?.let { filters ->
            findViewById<ChipGroup>(ViewIds.discover_filter_place_type_chip_group)
                .findViewWithTag<Chip>(EventFilter.OFFLINE.label).isChecked = filters.contains(EventFilter.OFFLINE)

            // Each place chip mirrors membership in the saved list. If placeTypeFilters is null,
            // the reset has already checked both.
            findViewById<ChipGroup>(ViewIds.discover_filter_place_type_chip_group)
                .findViewWithTag<Chip>(EventFilter.ONLINE.label).isChecked = filters.contains(EventFilter.ONLINE)

            // Si quedó vacío, ambos activos por defecto
            if (!filters.contains(EventFilter.OFFLINE) && !filters.contains(EventFilter.ONLINE)) {
                // Neither value in the saved list, for example an empty list, means both chips are
                // shown checked.
                findViewById<ChipGroup>(ViewIds.discover_filter_place_type_chip_group)
                    .findViewWithTag<Chip>(EventFilter.OFFLINE.label).isChecked = true
                findViewById<ChipGroup>(ViewIds.discover_filter_place_type_chip_group)
                    .findViewWithTag<Chip>(EventFilter.ONLINE.label).isChecked = true
            }
        }

        // Bound after the initial state is set, so the setup above does not trigger the group
        // listeners or the fallbacks inside them.
        bindChipListeners()
        bindButtons()

        updateSearchState()
    }

    /**
     * Every group listener below keeps the chip it reports checked. If the reported id matches no
     * chip, such as View.NO_ID after the last chip is deselected, findViewById returns null, the
     * property access throws, and the catch checks that group's default chip.
     */
    private fun bindChipListeners(){

        // Checking a single type clears EVENT_ALL, and checking EVENT_ALL clears all six types.
        // Unchecking chips fires these listeners with false, which do nothing, so the two sides
        // never bounce back and forth.
        val eventChipGroup = findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group)

        // EVENT_ALL and the individual types exclude each other: checking one side unchecks the
        // other.
        eventChipGroup.findViewWithTag<Chip>(EventFilter.EVENT_ALL.label)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    uncheckOtherEvents()
                }
            }

        // Unchecking every single type leaves no event chip checked; Search then falls back to
        // EVENT_ALL.
        eventChipGroup.findViewWithTag<Chip>(EventFilter.MUSIC.label)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckEventAll()
            }
        eventChipGroup.findViewWithTag<Chip>(EventFilter.CITY_LIFE.label)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckEventAll()
            }
        eventChipGroup.findViewWithTag<Chip>(EventFilter.SOCIAL.label)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckEventAll()
            }
        eventChipGroup.findViewWithTag<Chip>(EventFilter.CULTURAL.label)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckEventAll()
            }
        eventChipGroup.findViewWithTag<Chip>(EventFilter.SPORT.label)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckEventAll()
            }
        eventChipGroup.findViewWithTag<Chip>(EventFilter.CUSTOM.label)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) uncheckEventAll()
            }

        // Only the day and hour groups write their field as soon as the selection changes; the
        // others are read from the chips on Search.
        findViewById<ChipGroup>(ViewIds.discover_filter_date_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                val chip = group.findViewById<Chip>(checkedId)
                if (!chip.isChecked) chip.isChecked = true

                when (chip.tag.toString()) {
                    EventFilter.DAY_ALL.label -> dayFilter = EventFilter.DAY_ALL
                    EventFilter.TODAY.label -> dayFilter = EventFilter.TODAY
                    EventFilter.TOMORROW.label -> dayFilter = EventFilter.TOMORROW
                    // The weekend range computed here is not kept; selectedWeekend is set again
                    // when Search is pressed.
                    EventFilter.WEEKEND.label -> {
                        dayFilter = EventFilter.WEEKEND
                        DateUtils2.getWeekendRange()
                    }
                    // The picker opens each time the custom chip is selected, and the picked day
                    // is stored by the picker's callback.
                    EventFilter.DAY_CUSTOM.label -> {
                        dayFilter = EventFilter.DAY_CUSTOM
                        openDatePicker()
                    }
                }
            } catch(e: Exception) {
                // For example, deselecting the only checked day chip reports no id, and this falls
                // back to DAY_ALL.
                findViewById<ChipGroup>(ViewIds.discover_filter_date_chip_group)
                    .findViewWithTag<Chip>(EventFilter.DAY_ALL.label).isChecked = true
            }

        }

        // The fallback for the hour group is HOUR_ALL.
        findViewById<ChipGroup>(ViewIds.discover_filter_time_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                val chip = group.findViewById<Chip>(checkedId)
                if (!chip.isChecked) chip.isChecked = true
                when (chip.tag.toString()) {
                    EventFilter.HOUR_ALL.label -> hoursFilter = EventFilter.HOUR_ALL
                    EventFilter.HOUR_MORNING.label -> hoursFilter = EventFilter.HOUR_MORNING
                    EventFilter.HOUR_AFTERNOON.label -> hoursFilter = EventFilter.HOUR_AFTERNOON
                    EventFilter.HOUR_NIGHT.label -> hoursFilter = EventFilter.HOUR_NIGHT
                }
            } catch(e: Exception) {
                findViewById<ChipGroup>(ViewIds.discover_filter_time_chip_group)
                    .findViewWithTag<Chip>(EventFilter.HOUR_ALL.label).isChecked = true
            }

        }


        // This only keeps a reported event chip checked; the EVENT_ALL rule is handled by the
        // per-chip listeners above.
        findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                val chip = group.findViewById<Chip>(checkedId)
                if (!chip.isChecked) chip.isChecked = true
            } catch(e: Exception) {
                findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group)
                    .findViewWithTag<Chip>(EventFilter.EVENT_ALL.label).isChecked = true
            }

        }




        // The group fallback is Local, the same default the travel chip listeners below enforce.
        findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                val chip = group.findViewById<Chip>(checkedId)
                if (!chip.isChecked) chip.isChecked = true
            } catch(e: Exception) {
                findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group)
                    .findViewWithTag<Chip>(EventFilter.TRAVEL_LOCAL.label).isChecked = true
            }

        }

        // These chips are looked up by id rather than by tag, unlike the group listener above.
        findViewById<Chip>(ViewIds.travel_chip_local).setOnCheckedChangeListener { _, _ ->
            ensureTravelChecked()
        }
        findViewById<Chip>(ViewIds.travel_chip_tourist).setOnCheckedChangeListener { _, _ ->
            ensureTravelChecked()
        }

        // Both place chips are rechecked only when neither is left checked.
        findViewById<Chip>(ViewIds.discover_travel_chip_place_offline).setOnCheckedChangeListener { _, _ ->
            ensurePlaceChecked()
        }
        findViewById<Chip>(ViewIds.discover_travel_chip_place_online).setOnCheckedChangeListener { _, _ ->
            ensurePlaceChecked()
        }


        // The fallback for the publisher group is PUBLISHER_ALL.
        findViewById<ChipGroup>(ViewIds.discover_filter_publisher_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                val chip = group.findViewById<Chip>(checkedId)
                if (!chip.isChecked) chip.isChecked = true
            } catch(e: Exception) {
                findViewById<ChipGroup>(ViewIds.discover_filter_publisher_chip_group)
                    .findViewWithTag<Chip>(EventFilter.PUBLISHER_ALL.label).isChecked = true
            }
        }

    }

    private fun bindButtons(){
        // Cancel leaves the fields, prefs and tracking as they were.
        findViewById<FrameLayout>(ViewIds.discover_filter_cancel_button).setOnClickListener {
            listener?.onCancel()
            dismiss()
        }

        // The order matters: read the chips, fill in fallbacks, work out selectedDay, log, save
        // the travel flags, notify the listener, then dismiss.
        findViewById<TextView>(ViewIds.discover_filter_search_button).setOnClickListener {
            readChipSelections()

            // Only a lookup that yields null lands here. Note that the day falls back to TODAY,
            // while onCreate and the reset use DAY_ALL.
            if (dayFilter == null) dayFilter = EventFilter.TODAY
            if (hoursFilter == null) hoursFilter = EventFilter.HOUR_ALL
            if (publisherFilter == null) publisherFilter = EventFilter.PUBLISHER_ALL
            // An empty event list, meaning no event chip was checked, becomes [EVENT_ALL]; travel
            // falls back to [TRAVEL_LOCAL] and place to both.
            if (eventTypeFilters.isNullOrEmpty()) {
                eventTypeFilters = mutableListOf(EventFilter.EVENT_ALL)
            }
            if (travelTypeFilters.isNullOrEmpty()) {
                travelTypeFilters = mutableListOf(EventFilter.TRAVEL_LOCAL)
            }
            // 👇 Fallback: si viene vacío => ambos (Offline + Online)
            if (placeTypeFilters.isNullOrEmpty()) {
                placeTypeFilters = mutableListOf(EventFilter.OFFLINE, EventFilter.ONLINE)
            }

            // Called before selectedDay is worked out, which is fine because the search state does
            // not depend on the date.
            updateSearchState()

            // DAY_CUSTOM and any other value reach else, which keeps the day already chosen in the
            // picker or passed to setFilters; that may still be null.
            when (dayFilter) {
                EventFilter.DAY_ALL -> {
                    selectedDay = ""
                }
                EventFilter.TODAY -> {
                    selectedDay = DateUtils2.getTodayString()
                }
                EventFilter.TOMORROW -> {
                    selectedDay = DateUtils2.getTomorrowDate()
                }
                EventFilter.WEEKEND -> {
                    selectedDay = ""
                    selectedWeekend = DateUtils2.getWeekendRange()
                }
                else -> {}
            }

            // The values are copied into locals so the null check below can smart-cast them. If
            // selectedDay is null, only the logging is skipped; the listener is still called.
            val day = dayFilter
            val hours = hoursFilter
            val day2 = selectedDay
            val filter = publisherFilter
            val type = eventTypeFilters
            val travelType = travelTypeFilters
            val typePlaceType = placeTypeFilters

            if (day != null && hours != null && day2 != null && filter != null && type != null && travelType != null && typePlaceType != null) {
                saveFilterState(
                    day,
                    hours,
                    day2,
                    filter,
                    type,
                    travelType,
                    typePlaceType,
                    selectedWeekend
                )
            }

            // These two flags are what init reads back the next time the dialog is constructed.
            // For example, [TRAVEL_TOURIST] saves tourist true and local false.
            val updatedTravelList = travelTypeFilters

            if (updatedTravelList != null) {
                PrefsHelper.put(
                    prefs, "show_tourist_status_travel_activated",
                    updatedTravelList.contains(EventFilter.TRAVEL_TOURIST)
                )

                PrefsHelper.put(
                    prefs, "show_tourist_status_local_activated",
                    updatedTravelList.contains(EventFilter.TRAVEL_LOCAL)
                )
            }

            // The non-null assertions hold because the fallbacks above filled every field.
            // selectedDay may still be null for a custom day that was never picked.
            listener?.filterOptions(
                dayFilter!!,
                hoursFilter!!,
                publisherFilter!!,
                eventTypeFilters!!,
                selectedDay,
                travelTypeFilters!!,
                placeTypeFilters!!,
                selectedWeekend
            )


            dismiss()
        }

    }

    /**
     * Sets one default chip per group. It neither clears the single event types nor clears the
     * Tourist chip, so onCreate does both itself where needed.
     */
    private fun resetToDefaults() {
        // Reset day filter
        findViewById<HorizontalScrollView>(ViewIds.discover_filter_date_chip_scroll)
            .findViewWithTag<Chip>(EventFilter.DAY_ALL.label).isChecked = true

        // Reset hour filter
        findViewById<ChipGroup>(ViewIds.discover_filter_time_chip_group)
            .findViewWithTag<Chip>(EventFilter.HOUR_ALL.label).isChecked = true

        // Reset event type filter
        findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group)
            .findViewWithTag<Chip>(EventFilter.EVENT_ALL.label).isChecked = true

        // Reset publisher filter
        findViewById<ChipGroup>(ViewIds.discover_filter_publisher_chip_group)
            .findViewWithTag<Chip>(EventFilter.PUBLISHER_ALL.label).isChecked = true

        // Reset place type filters
        findViewById<ChipGroup>(ViewIds.discover_filter_place_type_chip_group)
            .findViewWithTag<Chip>(EventFilter.OFFLINE.label).isChecked = true
        // Both place chips are checked by default, which together mean no place restriction.
        findViewById<ChipGroup>(ViewIds.discover_filter_place_type_chip_group)
            .findViewWithTag<Chip>(EventFilter.ONLINE.label).isChecked = true

        // Reset travel type filter
        findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group)
            .findViewWithTag<Chip>(EventFilter.TRAVEL_LOCAL.label).isChecked = true
    }

    // ✅ Apaga otros eventos cuando se selecciona "Todos los eventos"
    private fun uncheckOtherEvents() {
        // Each chip unchecked here fires its own listener with false, which does nothing, so
        // EVENT_ALL stays checked.
        val chipGroup = findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group)
        chipGroup.findViewWithTag<Chip>(EventFilter.MUSIC.label).isChecked = false
        chipGroup.findViewWithTag<Chip>(EventFilter.SPORT.label).isChecked = false
        chipGroup.findViewWithTag<Chip>(EventFilter.CITY_LIFE.label).isChecked = false
        chipGroup.findViewWithTag<Chip>(EventFilter.SOCIAL.label).isChecked = false
        chipGroup.findViewWithTag<Chip>(EventFilter.CULTURAL.label).isChecked = false
        chipGroup.findViewWithTag<Chip>(EventFilter.CUSTOM.label).isChecked = false
    }

    // ✅ Apaga "Todos los eventos" si seleccionás cualquier otro
    private fun uncheckEventAll() {
        // The EVENT_ALL listener does nothing on false, so the single types that are checked stay
        // checked.
        val chipGroup = findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group)
        chipGroup.findViewWithTag<Chip>(EventFilter.EVENT_ALL.label).isChecked = false
    }

    /**
     * Builds new lists from the chip states, in a fixed order whatever order the chips were tapped
     * in. For example, tapping Sport and then Music gives [MUSIC, SPORT].
     */
    private fun readChipSelections(){
        // For the three single-choice groups, the checked chip's tag is mapped back through
        // EVENT_ALL-style labels by EventFilter.fromLabel.
        val selectedDayChip = findViewById<ChipGroup>(ViewIds.discover_filter_date_chip_group).let { it.findViewById<Chip>(it.checkedChipId) }
        val selectedHourFilter = findViewById<ChipGroup>(ViewIds.discover_filter_time_chip_group).let { it.findViewById<Chip>(it.checkedChipId) }

        val selectedPublisherFilter = findViewById<ChipGroup>(ViewIds.discover_filter_publisher_chip_group).let { it.findViewById<Chip>(it.checkedChipId) }
        dayFilter = EventFilter.fromLabel(selectedDayChip.tag.toString())
        hoursFilter = EventFilter.fromLabel(selectedHourFilter.tag.toString())
        publisherFilter = EventFilter.fromLabel(selectedPublisherFilter.tag.toString())


        // An empty result here is turned into [EVENT_ALL] by the Search fallback.
        eventTypeFilters = mutableListOf()

        findViewById<ChipGroup>(ViewIds.discover_filter_event_type_chip_group).let { group ->
            if (group.findViewWithTag<Chip>(EventFilter.EVENT_ALL.label).isChecked) eventTypeFilters?.add(EventFilter.EVENT_ALL)
            if (group.findViewWithTag<Chip>(EventFilter.MUSIC.label).isChecked) eventTypeFilters?.add(EventFilter.MUSIC)
            if (group.findViewWithTag<Chip>(EventFilter.SPORT.label).isChecked) eventTypeFilters?.add(EventFilter.SPORT)
            if (group.findViewWithTag<Chip>(EventFilter.CITY_LIFE.label).isChecked) eventTypeFilters?.add(EventFilter.CITY_LIFE)
            if (group.findViewWithTag<Chip>(EventFilter.SOCIAL.label).isChecked) eventTypeFilters?.add(EventFilter.SOCIAL)
            if (group.findViewWithTag<Chip>(EventFilter.CULTURAL.label).isChecked) eventTypeFilters?.add(EventFilter.CULTURAL)
            if (group.findViewWithTag<Chip>(EventFilter.CUSTOM.label).isChecked) eventTypeFilters?.add(EventFilter.CUSTOM)
        }

        // Same approach for travel, in the order Local then Tourist.
        travelTypeFilters = mutableListOf()

        findViewById<ChipGroup>(ViewIds.map_filter_travel_chip_group).let { group ->
            if (group.findViewWithTag<Chip>(EventFilter.TRAVEL_LOCAL.label).isChecked) travelTypeFilters?.add(
                EventFilter.TRAVEL_LOCAL
            )
            if (group.findViewWithTag<Chip>(EventFilter.TRAVEL_TOURIST.label).isChecked) travelTypeFilters?.add(
                EventFilter.TRAVEL_TOURIST
            )
        }

        // Same approach for place, in the order Offline then Online.
        placeTypeFilters = mutableListOf()

        findViewById<ChipGroup>(ViewIds.discover_filter_place_type_chip_group).let { group ->
            if (group.findViewWithTag<Chip>(EventFilter.OFFLINE.label).isChecked) {
                placeTypeFilters?.add(EventFilter.OFFLINE)
            }
            if (group.findViewWithTag<Chip>(EventFilter.ONLINE.label).isChecked) {
                placeTypeFilters?.add(EventFilter.ONLINE)
            }
        }
    }

    /**
     * Sends one tracking event per filter value. For example, day, hour and publisher plus [MUSIC,
     * SPORT], [TRAVEL_LOCAL] and [OFFLINE, ONLINE] produce 3 + 2 + 1 + 2 = 8 events.
     */
    private fun saveFilterState(
        dayFilter: EventFilter,
        hoursFilter: EventFilter,
        selectedDay: String,
        publisherFilter: EventFilter,
        eventTypeFilters: MutableList<EventFilter>,
        travelTypeFilter: MutableList<EventFilter>,
        placeTypeFilter: MutableList<EventFilter>,
        selectedWeekend: Pair<String, String>
    ){
        // One tracking event per selected filter; only the day event carries the selected day
        var filters: MutableList<Pair<String, String>> = mutableListOf()
        // The selected day goes into this single parameter pair and is attached only to the day
        // event.
        filters.add(Pair("search_filter_disc_day_selected_day", selectedDay))
        SearchTracker.logStringEvent(SearchTracker.getDiscoveryFilterEvent(dayFilter), filters)
        // The same list object is cleared here, so every event after the day event is passed an
        // empty parameter list.
        filters.clear()

        SearchTracker.logStringEvent(SearchTracker.getDiscoveryFilterEvent(hoursFilter), filters)
        SearchTracker.logStringEvent(SearchTracker.getDiscoveryFilterEvent(publisherFilter), filters)

        for (eventTypeFilter in eventTypeFilters) {
            SearchTracker.logStringEvent(SearchTracker.getDiscoveryFilterEvent(eventTypeFilter), filters)
        }

        for (travelTypeFiltro in travelTypeFilter) {
            SearchTracker.logStringEvent(SearchTracker.getDiscoveryFilterEvent(travelTypeFiltro), filters)
        }

        for (placeTypeFiltro in placeTypeFilter) {
            SearchTracker.logStringEvent(SearchTracker.getDiscoveryFilterEvent(placeTypeFiltro), filters)
        }

    }

    /**
     * The picker opens on the current day, and minDate is set from the same Calendar instance so
     * that earlier days cannot be chosen.
     */
    private fun openDatePicker() {
        val calendar = Calendar.getInstance()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)


        // The callback's month is zero-based, hence the +1. Neither month nor day is zero-padded
        // before normalizeDate runs. If the user cancels, the callback never runs, so selectedDay
        // and the chip text keep their earlier values.
        val datePicker = DatePickerDialog(context, { _, year, month, dayOfMonth ->
            selectedDay = "$year-${month + 1}-$dayOfMonth"

            val datePicked = DateUtils2.normalizeDate(selectedDay!!)

            findViewById<ChipGroup>(ViewIds.discover_filter_date_chip_group).findViewWithTag<Chip>(EventFilter.DAY_CUSTOM.label).text = datePicked.replace("-", "/")

        }, year, month, day)

        // The minimum is the exact current moment, which still allows today to be picked.
        datePicker.datePicker.minDate = calendar.timeInMillis
        datePicker.show()
    }

    /**
     * Reports whether the state differs from the defaults, and needs all six filter fields to be
     * set for the full check. selectedDay and selectedWeekend are not part of the comparison.
     */
    fun updateSearchState() {
        if (dayFilter != null && hoursFilter != null && publisherFilter != null &&
            eventTypeFilters != null && travelTypeFilters != null && placeTypeFilters != null
        ) {
            // The defaults are: DAY_ALL, HOUR_ALL, PUBLISHER_ALL, EVENT_ALL in the event list,
            // Local without Tourist, and both Offline and Online. For example, TODAY on its own,
            // or Local plus Tourist, makes this false, and the listener then receives true.
            val isDefault =
                dayFilter == EventFilter.DAY_ALL &&
                        hoursFilter == EventFilter.HOUR_ALL &&
                        publisherFilter == EventFilter.PUBLISHER_ALL &&
                        eventTypeFilters?.contains(EventFilter.EVENT_ALL) == true &&
                        travelTypeFilters?.contains(EventFilter.TRAVEL_TOURIST) == false &&
                        travelTypeFilters?.contains(EventFilter.TRAVEL_LOCAL) == true &&
                        placeTypeFilters?.contains(EventFilter.OFFLINE) == true &&
                        placeTypeFilters?.contains(EventFilter.ONLINE) == true

            // 👇 Notificar al listener del estado
            listener?.onSearchStateChanged(!isDefault)
            // The return keeps the partial check below from sending a second notification.
            return
        }

        // Without a complete filter set, only the tourist filter marks an active search
        if (travelTypeFilters?.contains(EventFilter.TRAVEL_TOURIST) == true) {
            // With fields still missing, as after init's prefs-based travel list, only an active
            // Tourist flag is reported; in every other case the listener is not called.
            listener?.onSearchStateChanged(true)
        }
    }





}
