/*
 * Shows a full-screen sheet of chip groups for date, time, event type, publisher, travel type,
 * place type and special editions, and hands the chosen values to a FilterListener. The host first
 * stores earlier choices with setFilterValues. onCreate then resets every group to its defaults,
 * re-checks chips from the stored fields, binds the chip listeners and rebuilds the
 * special-edition chips from the list that onItems has filled. The chip listeners stop a group
 * from being left empty and keep "all" and specific event types apart. On apply, collectSelections
 * reads the chips back into the same fields, and the result goes to applyFilters before the dialog
 * closes.
 */
package app.editions

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.SpecialEdition
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.PrefsHelper
import com.dornetra.customViews.OnBoardTourismView
import es.melnevio.dornetra.R
import java.util.Calendar

/**
 * Implements ListCallback so the presenter, built with this instance, can deliver special editions
 * through onItems. The prefs passed in hold the tourist onboarding flags and receive the
 * travel-type flags written on apply.
 */
class MapFilterDialog(context: Context, private val prefs: SharedPreferences) : Dialog(context, R.style.SlideInFromBottomFullScreenDialog), ListCallback {

    /**
     * applyFilters receives every selection in one call. setResetEnabled receives true whenever
     * the state differs from the default set that restoreDefaultChips checks, or whenever a
     * special edition is active.
     */
    interface FilterListener {
        fun applyFilters(dateFilter: EditionCategory, selectedDay: String, timeFilter: EditionCategory, eventTypeFilters: List<EditionCategory>, publisherFilter: EditionCategory, specialEdition: String, specialEditionDaySelected: String, specialEditionHours: String, travelTypeFilters: List<EditionCategory>, placeTypeFilters: List<EditionCategory>, selectedWeekend: Pair<String, String>)
        fun setResetEnabled(enabled: Boolean)
    }

    /**
     * Stays null until setFilterValues or onCreate sets it. collectSelections overwrites it only
     * when no special edition is chosen.
     */
    private var dateFilter: EditionCategory? = null
    /**
     * Internal so SpecialDayListener can force it to TIMEBAR when a specific special-edition day
     * is picked.
     */
    internal var timeFilter: EditionCategory? = null
    private var publisherFilter: EditionCategory? = null
    /**
     * The list fields start null. collectSelections replaces each one with a new list rather than
     * adding to the existing list.
     */
    private var eventTypeFilters: MutableList<EditionCategory>? = null
    /**
     * Set by the today or tomorrow chips, by the date picker as "y-m-d" with unpadded parts, or by
     * the tag of a special-edition day chip.
     */
    private var selectedDay: String? = null
    private var listener: FilterListener? = null
    private var placeTypeFilters: MutableList<EditionCategory>? = null
    private var travelTypeFilters: MutableList<EditionCategory>? = null
    /**
     * Both strings stay empty until the weekend chip is checked, which fills the pair from
     * DateUtils2.getWeekendRange.
     */
    private var selectedWeekend: Pair<String, String> = Pair("", "")
    private val presenter = EditionsPresenter(this)
    /**
     * Holds each special edition once, because onItems skips any whose tag is already present. The
     * special-edition chips are built from this list in onCreate.
     */
    private val specialEditions: MutableList<SpecialEdition> = mutableListOf()
    /**
     * Holds the tag of the chosen special edition. Both an empty string and the NO_SPECIAL_EDITION
     * label mean that none is active.
     */
    private var specialEdition: String = ""
    /**
     * Holds an empty string, the SPECIAL_ALL_DAY label or the SELECT_DAY label, as written by
     * collectSelections.
     */
    private var specialEditionDaySelected: String = ""
    /**
     * While a special edition is active, the time-chip listener sets this to the tag of the
     * checked time chip. On apply it becomes selectedDay for a specific day, or empty for all day.
     */
    private var specialEditionHours: String = ""

    init {
        // Requests editions as soon as the dialog object exists. Only those stored by onItems
        // before onCreate runs get chips.
        presenter.loadEditions(DateUtils2.getCurrentDate())
    }

    /**
     * A non-blank special edition other than the "none" label always enables reset. Otherwise
     * reset is reported only when every field is set, and it is disabled only when the full
     * default set holds. For example, TOMORROW with everything else at its default enables reset.
     * The method exits without telling the listener if any of the five fields checked at the start
     * is still null, or if no listener is set yet.
     */
    private fun notifyFilterStateChanged() {
        if (specialEdition.isNotBlank() && specialEdition != EditionCategory.NO_SPECIAL_EDITION.label) {
            listener?.setResetEnabled(true)
        } else {
            val date = dateFilter
            val time = timeFilter
            val publisher = publisherFilter
            val eventTypes = eventTypeFilters
            val travelTypes = travelTypeFilters
            if (date == null || time == null || publisher == null || eventTypes == null || travelTypes == null) return

            // The default state is TODAY, TIMEBAR, PUBLISHER_ALL, EVENT_ALL present, local but not
            // tourist travel, and both place types.
            val isDefaultState = date == EditionCategory.TODAY &&
                    time == EditionCategory.TIMEBAR &&
                    publisher == EditionCategory.PUBLISHER_ALL &&
                    eventTypes.contains(EditionCategory.EVENT_ALL) &&
                    !travelTypes.contains(EditionCategory.TRAVEL_TOURIST) &&
                    travelTypes.contains(EditionCategory.TRAVEL_LOCAL) &&
                    placeTypeFilters!!.contains(EditionCategory.OFFLINE) &&
                    placeTypeFilters!!.contains(EditionCategory.ONLINE)
            if (isDefaultState) {
                listener?.setResetEnabled(false)
            } else {
                listener?.setResetEnabled(true)
            }
        }
    }

    /**
     * Keeps at least one place chip checked. When the user unchecks the last one, both are checked
     * again. Setting them calls this listener again, and that call returns at once because a chip
     * is now checked.
     */
    private fun ensurePlaceChipsChecked() {
        if (findViewById<Chip>(R.id.travel_chip_place_offline).isChecked || findViewById<Chip>(R.id.travel_chip_place_online).isChecked) return
        findViewById<Chip>(R.id.travel_chip_place_offline).isChecked = true
        findViewById<Chip>(R.id.travel_chip_place_online).isChecked = true
    }

    /**
     * Runs only when the tourist chip is checked and "show_tourist_all_process" is true, which is
     * also its value when the key is absent. It moves both onboarding views forward and stores
     * false under "show_tourist_onboarding_in_filter", the flag that onCreate and show read.
     */
    private fun updateTouristOnboarding() {
        val isLocalChecked = findViewById<Chip>(R.id.travel_chip_local).isChecked
        val isTouristChecked = findViewById<Chip>(R.id.travel_chip_tourist).isChecked

        if (isTouristChecked && prefs.getBoolean("show_tourist_all_process", true)) {
            findViewById<OnBoardTourismView>(R.id.onboard_tourism_filter_view).showStep(4)
            findViewById<OnBoardTourismView>(R.id.onboard_tourism_chips_view).showStep(2)
            PrefsHelper.put(prefs, "show_tourist_onboarding_in_filter", false)
        }
    }

    /**
     * Called when a specific event type is checked, so "eventAll" and a specific type are not left
     * checked together.
     */
    private fun uncheckEventAll() {
        findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("eventAll").apply { isChecked = false }
    }

    /**
     * Called when "eventAll" is checked, to clear all six specific event-type chips.
     */
    private fun uncheckEventTypes() {
        findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).apply {
            findViewWithTag<Chip>("music").apply { isChecked = false }
            findViewWithTag<Chip>("sport").apply { isChecked = false }
            findViewWithTag<Chip>("cityLife").apply { isChecked = false }
            findViewWithTag<Chip>("social").apply { isChecked = false }
            findViewWithTag<Chip>("cultural").apply { isChecked = false }
            findViewWithTag<Chip>("custom").apply { isChecked = false }
        }
    }

    /**
     * Like the other show and hide helpers, this swallows any exception from the lookup or from
     * changing visibility, so a view missing from the layout does nothing.
     */
    private fun hideDateSpecialEditionSeparator() {
        try {
            findViewById<ConstraintLayout>(R.id.map_filter_date_special_edition_chips_separator_lb).visibility = View.GONE
        } catch (_ : Exception) { }
    }

    private fun hideTimeSeparator() {
        try {
            findViewById<ConstraintLayout>(R.id.map_filter_time_chips_separator_bl).visibility = View.GONE
        } catch (_ : Exception) { }
    }

    internal fun hideDateSeparator() {
        try {
            findViewById<ConstraintLayout>(R.id.map_filter_date_chips_separator_bl).visibility = View.GONE
        } catch (_ : Exception) { }
    }

    /**
     * Hides the event-type separator together with the published title and its chips. The
     * special-edition listener does this while an edition is selected.
     */
    private fun hidePublishedSection() {
        try {
            findViewById<View>(R.id.map_filter_event_type_chips_separator).visibility = View.GONE
            findViewById<TextView>(R.id.map_filter_published_title).visibility = View.GONE
            findViewById<HorizontalScrollView>(R.id.map_filter_published_chips).visibility = View.GONE
        } catch (_ : Exception) { }
    }

    /**
     * Removing the day chips means the next populateSpecialEditionDays starts from an empty group.
     */
    private fun hideSpecialEditionDaySection() {
        try {
            findViewById<ConstraintLayout>(R.id.map_filter_date_special_edition_title_bl).visibility = View.GONE
            findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group).removeAllViews()
        } catch (_ : Exception) { }
    }

    /**
     * Used when no special editions are known, so the section disappears entirely.
     */
    private fun hideSpecialEditionSection() {
        try {
            findViewById<ConstraintLayout>(R.id.map_filter_special_edition_title_bl).visibility = View.GONE
            findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).removeAllViews()
        } catch (_ : Exception) { }
    }

    /**
     * Runs after onCreate has restored the chip states, so that restoring does not fire the
     * exclusivity, date and time side effects bound here.
     */
    private fun bindChipListeners() {
        // Event type chip listeners
        findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).apply {
            // Only these six chips get listeners. Checking "eventAll" clears the specific types,
            // and checking one of the five specific types here clears "eventAll".
            findViewWithTag<Chip>("eventAll").setOnCheckedChangeListener { _, isChecked -> if (isChecked) uncheckEventTypes() }
            findViewWithTag<Chip>("music").setOnCheckedChangeListener { _, isChecked -> if (isChecked) uncheckEventAll() }
            findViewWithTag<Chip>("cityLife").setOnCheckedChangeListener { _, isChecked -> if (isChecked) uncheckEventAll() }
            findViewWithTag<Chip>("social").setOnCheckedChangeListener { _, isChecked -> if (isChecked) uncheckEventAll() }
            findViewWithTag<Chip>("cultural").setOnCheckedChangeListener { _, isChecked -> if (isChecked) uncheckEventAll() }
            findViewWithTag<Chip>("sport").setOnCheckedChangeListener { _, isChecked -> if (isChecked) uncheckEventAll() }
        }

        // Date chip listener
        findViewById<ChipGroup>(R.id.map_filter_date_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                // When the group is cleared the checkedId is View.NO_ID, so the lookup gives null
                // and reading isChecked throws. The catch then re-checks "today", so the date
                // group is never left empty.
                group.findViewById<Chip>(checkedId).apply {
                    if (isChecked.not()) isChecked = true
                    val tag = tag.toString()
                    // Each tag updates different state. Today and tomorrow set selectedDay,
                    // weekend sets selectedWeekend, and select-day opens the picker, which sets
                    // selectedDay only when a date is confirmed.
                    if (tag == EditionCategory.TODAY.label) selectedDay = DateUtils2.getTodayString()
                    else if (tag == EditionCategory.TOMORROW.label) selectedDay = DateUtils2.getTomorrowDate()
                    else if (tag == EditionCategory.WEEKEND.label) selectedWeekend = DateUtils2.getWeekendRange()
                    else if (tag == EditionCategory.SELECT_DAY.label) showDatePicker()
                }
            } catch (_ : Exception) {
                findViewById<ChipGroup>(R.id.map_filter_date_chip_group).findViewWithTag<Chip>("today").isChecked = true
            }
        }

        // Time chip listener
        findViewById<ChipGroup>(R.id.map_filter_time_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                // While a special edition is active, the tag of the checked time chip becomes
                // specialEditionHours. Otherwise that field is cleared.
                group.findViewById<Chip>(checkedId).apply {
                    if (isChecked.not()) isChecked = true
                    if (specialEdition.isNotBlank()) specialEditionHours = tag as String
                    else specialEditionHours = ""
                }
            } catch (_ : Exception) {
                // If the time group is cleared, the chip matching the current timeFilter label is
                // checked again. Nothing is re-checked while timeFilter is null.
                timeFilter?.let {
                    findViewById<ChipGroup>(R.id.map_filter_time_chip_group).findViewWithTag<Chip>(it.label).isChecked = true
                }
            }
        }

        // Event type filter chip listener
        findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                // This is the same fallback as the date group: a cleared event-type group goes
                // back to "eventAll".
                group.findViewById<Chip>(checkedId).apply {
                    if (isChecked.not()) isChecked = true
                }
            } catch (_ : Exception) {
                findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("eventAll").isChecked = true
            }
        }

        // Publisher filter chip listener
        findViewById<ChipGroup>(R.id.map_filter_publisher_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                // A cleared publisher group goes back to "publisherAll".
                group.findViewById<Chip>(checkedId).apply {
                    if (isChecked.not()) isChecked = true
                }
            } catch (_ : Exception) {
                findViewById<ChipGroup>(R.id.map_filter_publisher_chip_group).findViewWithTag<Chip>("publisherAll").isChecked = true
            }
        }

        // Travel type chip listener
        findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).setOnCheckedChangeListener { group, checkedId ->
            try {
                // A cleared travel group goes back to "travel_local".
                group.findViewById<Chip>(checkedId).apply {
                    if (isChecked.not()) isChecked = true
                }
            } catch (_ : Exception) {
                findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).findViewWithTag<Chip>("travel_local").isChecked = true
            }
        }

        // Tourist onboarding chips
        findViewById<Chip>(R.id.travel_chip_local).setOnCheckedChangeListener { _, _ -> updateTouristOnboarding() }
        // Both travel chips route through updateTouristOnboarding, which acts only when the
        // tourist chip ends up checked.
        findViewById<Chip>(R.id.travel_chip_tourist).setOnCheckedChangeListener { _, _ -> updateTouristOnboarding() }

        // Place type chips listener
        findViewById<Chip>(R.id.travel_chip_place_offline).setOnCheckedChangeListener { _, _ -> ensurePlaceChipsChecked() }
        // Both place chips share the rule that at least one must stay checked.
        findViewById<Chip>(R.id.travel_chip_place_online).setOnCheckedChangeListener { _, _ -> ensurePlaceChipsChecked() }
    }

    /**
     * Checks the same defaults that notifyFilterStateChanged treats as the reset state. onCreate
     * runs this before applying the stored values, so any group with no stored value shows its
     * default.
     */
    private fun restoreDefaultChips() {
        // Reset chips to default
        findViewById<ChipGroup>(R.id.map_filter_date_chip_group).findViewWithTag<Chip>("today").isChecked = true
        findViewById<ChipGroup>(R.id.map_filter_time_chip_group).findViewWithTag<Chip>("timebar").isChecked = true
        findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("eventAll").isChecked = true
        findViewById<ChipGroup>(R.id.map_filter_publisher_chip_group).findViewWithTag<Chip>("publisherAll").isChecked = true
        findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).findViewWithTag<Chip>("travel_local").isChecked = true
        findViewById<ChipGroup>(R.id.map_filter_place_type_chip_group).apply {
            findViewWithTag<Chip>(EditionCategory.OFFLINE.label).isChecked = true
            findViewWithTag<Chip>(EditionCategory.ONLINE.label).isChecked = true
        }
    }

    /**
     * Close dismisses without calling the listener, so nothing selected in this session is passed
     * on.
     */
    private fun bindButtonListeners() {
        // Close button
        findViewById<FrameLayout>(R.id.map_filter_close_button).setOnClickListener { dismiss() }

        // Apply button
        findViewById<TextView>(R.id.map_filter_save_button).setOnClickListener {
            // Capture selections first to know if special edition is selected
            collectSelections()
            // When a special edition is chosen, collectSelections returns before reading the date,
            // publisher, event, travel and place chips. These fields may still be null, so
            // defaults fill them before the non-null assertions in the applyFilters call.
            if (specialEdition.isNotEmpty()) {
                dateFilter ?: run { dateFilter = EditionCategory.TODAY }
                selectedDay ?: run { selectedDay = DateUtils2.getTodayString() }
                timeFilter ?: run { timeFilter = EditionCategory.TIMEBAR }
                if (eventTypeFilters.isNullOrEmpty()) {
                    eventTypeFilters = mutableListOf()
                    eventTypeFilters?.add(EditionCategory.EVENT_ALL!!)
                }
                if (travelTypeFilters.isNullOrEmpty()) {
                    travelTypeFilters = mutableListOf()
                    travelTypeFilters?.add(EditionCategory.TRAVEL_LOCAL!!)
                }
                if (placeTypeFilters.isNullOrEmpty()) {
                    placeTypeFilters = mutableListOf(EditionCategory.OFFLINE!!, EditionCategory.ONLINE!!)
                }
                publisherFilter ?: run {
                    publisherFilter = EditionCategory.PUBLISHER_ALL!!
                }
            }
            // Runs after the selections are collected, so setResetEnabled reflects the values
            // about to be applied.
            notifyFilterStateChanged()
            // For a specific day, collectSelections has put that day's chip tag into selectedDay,
            // and it is passed on as the hours. All day clears the hours and replaces timeFilter
            // with SPECIAL_ALL_DAY.
            if (specialEditionDaySelected == EditionCategory.SELECT_DAY.label) specialEditionHours = selectedDay!!
            else if (specialEditionDaySelected == EditionCategory.SPECIAL_ALL_DAY.label) {
                specialEditionHours = ""
                timeFilter = EditionCategory.SPECIAL_ALL_DAY
            }
            travelTypeFilters?.let {
                // Stores one boolean per travel type. For example, a list holding only
                // TRAVEL_LOCAL writes false for travel and true for local.
                PrefsHelper.put(getPrefs(), "show_tourist_status_travel_activated", it.contains(EditionCategory.TRAVEL_TOURIST))
                PrefsHelper.put(getPrefs(), "show_tourist_status_local_activated", it.contains(EditionCategory.TRAVEL_LOCAL))
            }

            // Runs before dismiss, so the listener receives the final values while the dialog
            // still exists.
            listener?.applyFilters(
                dateFilter!!, selectedDay!!, timeFilter!!, eventTypeFilters!!, publisherFilter!!,
                specialEdition, specialEditionDaySelected, specialEditionHours, travelTypeFilters!!, placeTypeFilters!!, selectedWeekend
            )
            dismiss()
        }
    }

    /**
     * Reads the checked chip of each single-choice group through checkedChipId. The
     * special-edition branch runs only when that chip group has children. When it is empty, the
     * special-edition fields keep whatever setFilterValues stored.
     */
    private fun collectSelections() {
        // Date chip
        val dateChip = findViewById<ChipGroup>(R.id.map_filter_date_chip_group).run { findViewById<Chip>(checkedChipId) }
        // Time chip
        val timeChip = findViewById<ChipGroup>(R.id.map_filter_time_chip_group).run { findViewById<Chip>(checkedChipId) }
        // Publisher chip
        val publisherChip = findViewById<ChipGroup>(R.id.map_filter_publisher_chip_group).run { findViewById<Chip>(checkedChipId) }
        // Special Edition chip
        if (findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).childCount != 0) {
            val specialEditionChip = findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).run { findViewById<Chip>(checkedChipId) }
            val specialEditionDay = findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group).run { findViewById<Chip>(checkedChipId) }
            // For a real edition, no checked day chip or the all-day chip both mean all day. Any
            // other day chip stores its tag as selectedDay and reads timeFilter from the time
            // chip.
            if (specialEditionChip.tag != EditionCategory.NO_SPECIAL_EDITION.label) {
                if (specialEditionDay == null) {
                    specialEditionDaySelected = EditionCategory.SPECIAL_ALL_DAY.label
                } else if (specialEditionDay.tag == EditionCategory.SPECIAL_ALL_DAY.label) {
                    specialEditionDaySelected = EditionCategory.SPECIAL_ALL_DAY.label
                } else {
                    specialEditionDaySelected = EditionCategory.SELECT_DAY.label
                    selectedDay = specialEditionDay.tag as String
                    timeFilter = EditionCategory.fromLabel(timeChip.tag.toString())
                }
                specialEdition = specialEditionChip.tag as String
                // Returning here leaves the date, publisher, event, travel and place fields as
                // they were.
                return
            }
            // "None" is selected, so all three special-edition fields are cleared before the
            // normal groups are read.
            specialEdition = ""
            specialEditionDaySelected = ""
            specialEditionHours = ""
        }
        // Chip tags are turned back into categories with EditionCategory.fromLabel. The same
        // labels are used in onCreate to find the chips.
        dateFilter = EditionCategory.fromLabel(dateChip.tag.toString())
        timeFilter = EditionCategory.fromLabel(timeChip.tag.toString())
        publisherFilter = EditionCategory.fromLabel(publisherChip.tag.toString())

       // Event types chips
        eventTypeFilters = mutableListOf<EditionCategory>().apply {
            findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).apply {
                if (findViewWithTag<Chip>(EditionCategory.EVENT_ALL.label).isChecked) add(EditionCategory.EVENT_ALL!!)
                if (findViewWithTag<Chip>(EditionCategory.MUSIC.label).isChecked) add(EditionCategory.MUSIC!!)
                if (findViewWithTag<Chip>(EditionCategory.SPORT.label).isChecked) add(EditionCategory.SPORT!!)
                if (findViewWithTag<Chip>(EditionCategory.CITY_LIFE.label).isChecked) add(EditionCategory.CITY_LIFE!!)
                if (findViewWithTag<Chip>(EditionCategory.SOCIAL.label).isChecked) add(EditionCategory.SOCIAL!!)
                if (findViewWithTag<Chip>(EditionCategory.CULTURAL.label).isChecked) add(EditionCategory.CULTURAL!!)
                if (findViewWithTag<Chip>(EditionCategory.CUSTOM.label).isChecked) add(EditionCategory.CUSTOM!!)
            }
        }
        // Travel types chips
        travelTypeFilters = mutableListOf<EditionCategory>().apply {
            findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).apply {
                if (findViewWithTag<Chip>(EditionCategory.TRAVEL_LOCAL.label).isChecked) add(EditionCategory.TRAVEL_LOCAL!!)
                if (findViewWithTag<Chip>(EditionCategory.TRAVEL_TOURIST.label).isChecked) add(EditionCategory.TRAVEL_TOURIST!!)
            }
        }
        // Place types chips
        placeTypeFilters = mutableListOf<EditionCategory>().apply {
            findViewById<ChipGroup>(R.id.map_filter_place_type_chip_group).apply {
                if (findViewWithTag<Chip>(EditionCategory.OFFLINE.label).isChecked) add(EditionCategory.OFFLINE!!)
                if (findViewWithTag<Chip>(EditionCategory.ONLINE.label).isChecked) add(EditionCategory.ONLINE!!)
            }
        }
    }

    private fun showSpecialEditionSeparator() {
        try {
            findViewById<ConstraintLayout>(R.id.map_filter_date_special_edition_chips_separator_lb).visibility = View.VISIBLE
        }  catch (_ : Exception) { }
    }

    /**
     * The picker opens on today, and minDate is set to now so earlier days cannot be picked. Its
     * month is zero-based, so the first month of year y, day 5, is stored as "y-1-5". The chip
     * shows the normalized form with slashes, while selectedDay keeps the unnormalized string.
     */
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(context, { _, y, m, d ->
            selectedDay = "$y-${m + 1}-$d"
            val normalizedDate = DateUtils2.normalizeDate(selectedDay!!)
            findViewById<ChipGroup>(R.id.map_filter_date_chip_group).apply { findViewWithTag<Chip>("selectDay").apply {
                text = normalizedDate.replace( "-", "/")
            }}
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        datePickerDialog.datePicker.minDate = calendar.timeInMillis
        datePickerDialog.show()
    }

    private fun showTimeSeparator() {
        try {
            findViewById<ConstraintLayout>(R.id.map_filter_time_chips_separator_bl).visibility = View.VISIBLE
        }  catch (_ : Exception) { }
    }

    /**
     * Internal, like hideDateSeparator, so SpecialDayListener can toggle the date separator.
     */
    internal fun showDateSeparator() {
        try {
            findViewById<ConstraintLayout>(R.id.map_filter_date_chips_separator_bl).visibility = View.VISIBLE
        }  catch (_ : Exception) { }
    }

    /**
     * Reverses hidePublishedSection when no special edition is selected.
     */
    private fun showEventTypeSection() {
        try {
            findViewById<View>(R.id.map_filter_event_type_chips_separator).visibility = View.VISIBLE
            findViewById<TextView>(R.id.map_filter_published_title).visibility = View.VISIBLE
            findViewById<HorizontalScrollView>(R.id.map_filter_published_chips).visibility = View.VISIBLE
        }  catch (_ : Exception) { }
    }

    /**
     * Rebuilds the day chips for the edition whose tag is s. If no edition matches, the group
     * stays empty and the title is left unchanged.
     */
    private fun populateSpecialEditionDays(s: String) {
        findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group).removeAllViews()
        val weekend = specialEditions.firstOrNull { it.tag == s }
        weekend?.let { we ->
            val allDayChip: Chip = layoutInflater.inflate(R.layout.chip_filter,findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group),false) as Chip
            allDayChip.apply {
                text = context.getString(R.string.filter_day_all)
                tag = EditionCategory.SPECIAL_ALL_DAY.label
                // Clicking the all-day chip before it joins the group and before the group
                // listener is set starts it checked without running SpecialDayListener.
                if (!isChecked) performClick()
            }
            findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group).addView(allDayChip as View)
            // If buildDayLabels returns null, only the all-day chip is shown.
            val days = presenter.buildDayLabels(Calendar.getInstance(), we) ?: emptyList()
            // Set after the all-day chip is added but before the day chips, so that re-selecting a
            // stored day below runs SpecialDayListener. That listener unchecks all-day and resets
            // the time to TIMEBAR.
            findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group).setOnCheckedChangeListener(SpecialDayListener(allDayChip, this))
            for (dayText in days) {
                val dayChip : Chip = layoutInflater.inflate(R.layout.chip_filter,findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group),false) as Chip
                dayChip.apply {
                    tag = dayText
                    text = dayText
                }
                findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group).addView(dayChip as View)
                // Restores a day picked earlier only when the stored mode is SELECT_DAY and the
                // chip label equals selectedDay.
                if (specialEditionDaySelected == EditionCategory.SELECT_DAY.label && dayChip.tag == selectedDay) {
                    dayChip.performClick()
                }
            }
            findViewById<ConstraintLayout>(R.id.map_filter_date_special_edition_title_bl).visibility = View.VISIBLE
        }
    }

    /**
     * Starts with a "none" chip that is checked before the group listener is attached, so that
     * first check does not run the handler. The group is wrapped in try, so a failure leaves the
     * section partly built without an error.
     */
    private fun populateSpecialEditions() {
        try {
            findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).removeAllViews()
            val nonSpecialEditionChip : Chip = layoutInflater.inflate(R.layout.chip_filter,findViewById<ChipGroup>(R.id.map_filter_date_chip_special_edition_group),false) as Chip

            nonSpecialEditionChip.apply {
                tag = EditionCategory.NO_SPECIAL_EDITION.label
                text = context.getString(R.string.filter_no_special_edition)
            }
            findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).addView(nonSpecialEditionChip as View)
            if (!nonSpecialEditionChip.isChecked) nonSpecialEditionChip.performClick()
            findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).setOnCheckedChangeListener { group, checkedId ->
                try {
                    group.findViewById<Chip>(checkedId).apply {
                        // A null chip means the group was cleared. "None" is clicked back on, and
                        // the normal time, event, published and date sections return.
                        if (this == null) {
                            nonSpecialEditionChip.performClick()
                            hideSpecialEditionDaySection()
                            showTimeSeparator()
                            showEventTypeSection()
                            showSpecialEditionSeparator()
                            showDateSeparator()
                            specialEdition = ""
                        } else if (this.tag == EditionCategory.NO_SPECIAL_EDITION.label || !isChecked) {
                            hideSpecialEditionDaySection()
                            showTimeSeparator()
                            showEventTypeSection()
                            showSpecialEditionSeparator()
                            showDateSeparator()
                            specialEdition = ""
                        } else {
                            // A real edition fills its day chips and hides the time, published and
                            // date separators that do not apply to special editions.
                            populateSpecialEditionDays(this.tag as String)
                            hideTimeSeparator()
                            hidePublishedSection()
                            hideDateSpecialEditionSeparator()
                            hideDateSeparator()
                            specialEdition = this.tag as String
                        }
                    }
                } catch (_: Exception) { }
            }
            // Each chip text is the edition's emoji followed by its name in the current language.
            // Its tag is the one compared with specialEdition.
            specialEditions.forEach { se ->
                val chip : Chip = layoutInflater.inflate(R.layout.chip_filter, findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group),false) as Chip
                chip.apply {
                    text = "${se.emoji} ${se.getName(Language.getCurrentLanguage())}"
                    tag = se.tag

                }
                findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).addView(chip as View)
                // Clicking the stored edition here runs the handler above, which rebuilds its days
                // and re-selects any stored day.
                if (chip.tag == specialEdition) {
                    chip.performClick()
                }
            }
            findViewById<ConstraintLayout>(R.id.map_filter_special_edition_title_bl).visibility = View.VISIBLE

        } catch (_: Exception) { }
    }

    /**
     * The old group listener is removed first, so that removeAllViews and the initial clicks in
     * populateSpecialEditions do not run the previous handler.
     */
    private fun refreshSpecialEditionSection() {
        if (specialEditions.isEmpty()) {
            hideSpecialEditionSection()
        } else {
            findViewById<ChipGroup>(R.id.map_filter_special_edition_chip_group).setOnCheckedChangeListener(null)
            populateSpecialEditions()
        }
    }

    /**
     * Adds only editions whose tag is not yet stored, so repeated or overlapping deliveries never
     * duplicate chips.
     */
    override fun onItems(specialEditionList: List<SpecialEdition>) {
        specialEditionList.forEach { se ->
            if (specialEditions.find{ it -> (it.tag == se.tag) } == null) {
                specialEditions.add(se)
            }
        }
    }

    /**
     * Call this before the dialog is first shown, because onCreate reads these fields to check
     * chips. The lists are kept as the same references passed in.
     */
    fun setFilterValues(
        dateFilter: EditionCategory, timeFilter: EditionCategory, selectedDay: String,
        eventTypeFilters: MutableList<EditionCategory>, publisherFilter: EditionCategory, specialEdition: String,
        specialEditionDaySelected: String, specialEditionHours: String, travelTypeFilters: MutableList<EditionCategory>,
        placeTypeFilters: MutableList<EditionCategory>, selectedWeekend: Pair<String, String>){
        this.dateFilter = dateFilter
        this.timeFilter = timeFilter
        this.selectedDay = selectedDay
        this.publisherFilter = publisherFilter
        this.eventTypeFilters = eventTypeFilters
        this.specialEdition = specialEdition
        this.specialEditionDaySelected = specialEditionDaySelected
        this.specialEditionHours = specialEditionHours
        this.travelTypeFilters = travelTypeFilters
        this.placeTypeFilters = placeTypeFilters
        this.selectedWeekend = selectedWeekend
        // Reports to the listener only if setFilterListener was called earlier.
        notifyFilterStateChanged()
    }

    fun setFilterListener(listener: FilterListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_map_filter)

        // The onboarding views skip ahead depending on the two prefs. If the whole tourist process
        // is finished, only the filter view moves to step 4. If only the in-filter part is
        // finished, both views do.
        if (!prefs.getBoolean("show_tourist_all_process", true))
            findViewById<OnBoardTourismView>(R.id.onboard_tourism_filter_view).showStep(4)
        else if (!prefs.getBoolean("show_tourist_onboarding_in_filter", true)) {
            findViewById<OnBoardTourismView>(R.id.onboard_tourism_filter_view)?.showStep(4)
            findViewById<OnBoardTourismView>(R.id.onboard_tourism_chips_view)?.showStep(4)
        }

        bindButtonListeners()
        // Defaults go in first, and the stored values below then override them group by group.
        restoreDefaultChips()
        if (timeFilter == null) timeFilter = EditionCategory.TIMEBAR
        if (dateFilter == null) dateFilter = EditionCategory.TODAY

        findViewById<ChipGroup>(R.id.map_filter_date_chip_group)
            .apply { findViewWithTag<Chip>(dateFilter?.label).isChecked = true }
        try {
            // A stored time with no chip in the time group, such as SPECIAL_ALL_DAY after a
            // special-edition apply, makes the lookup fail. TIMEBAR then replaces it.
            findViewById<ChipGroup>(R.id.map_filter_time_chip_group).findViewWithTag<Chip>(timeFilter?.label).isChecked = true
        } catch (_ : Exception) {
            timeFilter = EditionCategory.TIMEBAR
            findViewById<ChipGroup>(R.id.map_filter_time_chip_group).findViewWithTag<Chip>(timeFilter?.label).isChecked = true
        }

        findViewById<ChipGroup>(R.id.map_filter_publisher_chip_group)
            .apply { findViewWithTag<Chip>(publisherFilter?.label).isChecked = true }

        // EVENT_ALL falls into else because restoreDefaultChips has already checked its chip.
        eventTypeFilters?.forEach { eventType ->
            when(eventType) {
                EditionCategory.MUSIC -> findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("music").isChecked = true
                EditionCategory.SPORT -> findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("sport").isChecked = true
                EditionCategory.CITY_LIFE -> findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("cityLife").isChecked = true
                EditionCategory.CULTURAL -> findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("cultural").isChecked = true
                EditionCategory.SOCIAL -> findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("social").isChecked = true
                EditionCategory.CUSTOM -> findViewById<ChipGroup>(R.id.map_filter_event_type_chip_group).findViewWithTag<Chip>("custom").isChecked = true
                else -> {}
            }
        }

        placeTypeFilters?.let { placeTypes ->
            findViewById<ChipGroup>(R.id.map_filter_place_type_chip_group).findViewWithTag<Chip>(EditionCategory.OFFLINE.label).apply { isChecked = placeTypes.contains(EditionCategory.OFFLINE!!) }
            findViewById<ChipGroup>(R.id.map_filter_place_type_chip_group).findViewWithTag<Chip>(EditionCategory.ONLINE.label).apply { isChecked = placeTypes.contains(EditionCategory.ONLINE!!) }
            // If the stored list has neither place type, both chips are checked. This matches
            // ensurePlaceChipsChecked, whose listener is not bound yet.
            if (placeTypes.contains(EditionCategory.OFFLINE) == false && placeTypes.contains(EditionCategory.ONLINE!!) == false) {
                findViewById<ChipGroup>(R.id.map_filter_place_type_chip_group).findViewWithTag<Chip>(EditionCategory.OFFLINE.label).isChecked = true
                findViewById<ChipGroup>(R.id.map_filter_place_type_chip_group).findViewWithTag<Chip>(EditionCategory.ONLINE.label).isChecked = true
            }
        }

        // Both travel chips are cleared first, so only the stored types stay checked. A null or
        // empty list, or an unknown type, falls back to local.
        findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).findViewWithTag<Chip>("travel_local").apply { isChecked = false }
        findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).findViewWithTag<Chip>("travel_tourist").apply { isChecked = false }
        if (travelTypeFilters?.isNotEmpty() ?: false)
            travelTypeFilters?.forEach { travelType ->
                when(travelType) {
                    EditionCategory.TRAVEL_LOCAL -> findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).findViewWithTag<Chip>("travel_local").isChecked = true
                    EditionCategory.TRAVEL_TOURIST -> findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).findViewWithTag<Chip>("travel_tourist").isChecked = true
                    else -> findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).findViewWithTag<Chip>("travel_local").isChecked = true
                }
        } else findViewById<ChipGroup>(R.id.map_filter_travel_chip_group).findViewWithTag<Chip>("travel_local").isChecked = true
        // A stored picked day is shown on the select-day chip, formatted the same way as in the
        // date picker callback.
        if (dateFilter == EditionCategory.SELECT_DAY) {
            selectedDay?.let {
                val normalizedDate = DateUtils2.normalizeDate(it)
                findViewById<ChipGroup>(R.id.map_filter_date_chip_group).apply { findViewWithTag<Chip>(dateFilter?.label).apply {
                    text = normalizedDate.replace( "-", "/")
                }}
            }
        }

        // Listeners are bound only after every stored state is applied. The special-edition
        // section is rebuilt last, because restoring a stored edition clicks chips whose
        // time-group listener must already be bound.
        bindChipListeners()
        notifyFilterStateChanged()
        refreshSpecialEditionSection()
    }

    fun getPrefs(): SharedPreferences {
        return prefs
    }

    override fun show() {
        // On the first show the content is not set yet, so these lookups can yield null and the ?.
        // calls skip them. onCreate then applies the same check.
        if (!prefs.getBoolean("show_tourist_onboarding_in_filter", true)) {
            findViewById<OnBoardTourismView>(R.id.onboard_tourism_filter_view)?.showStep(4)
            findViewById<OnBoardTourismView>(R.id.onboard_tourism_chips_view)?.showStep(4)
        }
        super.show()
    }
}
