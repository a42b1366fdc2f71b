/*
 * Lets the user pick a start date and time and an end time for a plan, optionally mark it online
 * with a link, and hands the result to DateHourPickerPresenter and to a SelectHourListener. The
 * picked range lives in two Calendar fields, selectedFrom and selectedEnd. onResume resets them to
 * now and six hours later, and the date dialog, both time dialogs and the next button rewrite
 * them, keeping the end on the start's date or the day after. The next button either gives the
 * range to the presenter directly when editing or opens a plan type selector, whose answers lead
 * to the link editor or to saveSelection. The link editor checks the link, reads the last known
 * location and passes dates and location to the presenter before ending through closePicker or
 * submitInvitation. onViewCreated must build the presenter and find the link views before
 * setupViews wires the callbacks that use them, and setListener must be called before any result
 * is reported.
 */
package app.addwhen.hour

import android.Manifest
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.location.Location
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import app.online.EditorStateViewModel
import app.online.SessionViewModel
import app.base.AnalyticsFragment
import app.styles.ViewIds
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.Place
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.dornetra.Utils.CityDefaults
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.TextViewWithBorder
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.SelectionPlanTypeView
import java.util.Calendar
import java.util.Locale

/**
 * The EventView overrides below pass presenter results on to the SelectHourListener set through
 * setListener.
 */
class SelectHourFragment : AnalyticsFragment(), EventView {
    private lateinit var selectionViewModel : SessionViewModel
    private lateinit var infoViewModel: EditorStateViewModel
    /**
     * Assigned in onViewCreated, so a call that reaches the presenter before then, such as
     * setPlace, throws because it is lateinit.
     */
    private lateinit var presenter: DateHourPickerPresenter

    /**
     * Stays null until onViewCreated creates it, and requestLocation returns without doing
     * anything while it is null.
     */
    private var locationClient: FusedLocationProviderClient? = null
    /**
     * Only setListener assigns it, so every callback that reports a result throws if setListener
     * was not called first.
     */
    private lateinit var listener: SelectHourListener
    /**
     * Both views are looked up inside online_link_layout in onViewCreated; if they are absent they
     * stay null and the safe calls on them do nothing.
     */
    private var onlineLinkView: TextViewWithBorder? = null
    private var linkBackButton: View? = null
    /**
     * When true the screen opens directly on the online link editor
     */
    private var blockForEdit = false
    /**
     * startCalendar, fromTime, toTime and fullDay are written only by the invitation branch of
     * saveSelection, right before being passed to presenter.updateDateTime.
     */
    private var startCalendar: Calendar = Calendar.getInstance()
    private var fromTime = "00:00"

    private var toTime = "24:00"
    private var fullDay = true

    // Selected start and end interval
    private var selectedFrom: Calendar = Calendar.getInstance()
    /**
     * The rules kept for this pair are applied by setSelectedDate, the end time dialog and the
     * next button. onResume replaces both objects with new instances on every resume.
     */
    private var selectedEnd: Calendar = Calendar.getInstance()

    /* Callbacks for the online/offline plan type selector */
    private var onYesAction: () -> Unit = {

    }
    /**
     * All four start as no-ops, and setupViews replaces them. SelectionPlanTypeView.setup receives
     * the values they hold at the moment of that call, so they must be assigned before it.
     */
    private var onOnlineAskAction:  () -> Unit = {

    }

    private var onNoAction:  () -> Unit = {

    }
    private var onHideAction:  () -> Unit = {

    }

    /**
     * Used by calendar dialog for store the selected date
     * @param year
     * @param month
     * @param day
     */
    private fun setSelectedDate(year: Int, month: Int, day: Int) {
        // Update day
        selectedFrom[Calendar.DAY_OF_MONTH] = day
        selectedFrom[Calendar.MONTH] = month
        selectedFrom[Calendar.YEAR] = year
        // realNow is the current time plus 15 minutes. A start at or before that point is labelled
        // with the "now" string instead of a clock time.
        val realNow = Calendar.getInstance()
        realNow.add(Calendar.MINUTE, 15)

        if (selectedFrom.before(realNow)){
            requireView().findViewById<TextView>(ViewIds.frg_select_hour_hour_from_label)?.setText(getString(R.string.now))
            realNow.add(Calendar.MINUTE, -15)
            // After the 15 minutes are taken off again, realNow is the current time, so only a
            // start that is already in the past has its hour and minute changed.
            if (selectedFrom.before(realNow)){
                val hour = realNow[Calendar.HOUR_OF_DAY]
                val minute = realNow[Calendar.MINUTE]
                // Minutes 16 to 44 give 30 and the rest give 0. For example, at 10:20 a past start
                // on today's date becomes 10:30.
                val halfEarly = if((minute in 0..15) || (minute in 45..59)) 0 else 30
                selectedFrom[Calendar.MINUTE] = halfEarly
                selectedFrom[Calendar.HOUR_OF_DAY] = hour
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.frg_select_hour_hour_from_label)?.setText(DateUtils2.formatTime(selectedFrom.time) + "h")
        }

        // If from day changes end date to day after
        selectedEnd[Calendar.DAY_OF_MONTH] = selectedFrom[Calendar.DAY_OF_MONTH]
        selectedEnd[Calendar.MONTH] = selectedFrom[Calendar.MONTH]
        selectedEnd[Calendar.YEAR] = selectedFrom[Calendar.YEAR]
        // Example: a start of the 12th at 22:00 with an end time of 02:00 first gives an end of
        // the 12th at 02:00. That is earlier than the start, so the end becomes the 13th at 02:00.
        if (selectedEnd.before(selectedFrom)) {
            selectedEnd.add(Calendar.DATE, 1)
        }
    }


    /**
     * Reports the visible screen to analytics and to SearchTracker. The invitation check comes
     * before the blockForEdit check, and only the invitation and plain branches call trackScreen2.
     * It runs on resume and whenever the link editor or the plan type selector closes, so the
     * reported screen matches what is shown again.
     */
    private fun trackWhenScreen() {

        if (isInvitation()) {
            val screenKey = resources.getString(R.string.analytics_screen_upfor_add_when)
            trackScreen2(screenKey)
            // The activity?.let guard keeps requireActivity from throwing once the fragment is
            // detached.
            activity?.let {
                SearchTracker.setScreen(requireActivity(), "s_8_1_upfor_when")
                SearchTracker.logStringEvent("s_8_1_upfor_when", null)
            }
        } else if (blockForEdit){
            activity?.let {
                SearchTracker.setScreen(requireActivity(), "s_3_2_2_link")
                SearchTracker.logStringEvent("s_3_2_2_link", null)
            }
        } else {
            val screenKey = resources.getString(R.string.analytics_screen_add_when)
            trackScreen2(screenKey)
            activity?.let {
                SearchTracker.setScreen(requireActivity(), "s_3_1_when")
                SearchTracker.logStringEvent("s_3_1_when", null)
            }
        }
    }

    /**
     * Invitations send the range as a start calendar, two formatted times and a flag for crossing
     * midnight through updateDateTime. Other plans send both instants and the edit flag through
     * onDatesSelected.
     */
    private fun saveSelection() {
        if (isInvitation()) {
            // The picked start and end, as the day, the hours and whether it ends the next day
            startCalendar = selectedFrom
            fromTime = DateUtils2.formatTime(selectedFrom.time)
            toTime = DateUtils2.formatTime(selectedEnd.time)
            // Only the day of year is compared. For example, 23:00 on the 5th to 01:00 on the 6th
            // gives true, and 09:00 to 17:00 on the same day gives false.
            fullDay = selectedEnd[Calendar.DAY_OF_YEAR] != selectedFrom[Calendar.DAY_OF_YEAR]
            presenter.updateDateTime(startCalendar, fromTime, toTime, fullDay)
        } else {
            presenter.onDatesSelected(selectedFrom.time, selectedEnd.time, isEdit())
        }
    }

    /**
     * Wires every click handler on the screen. The callbacks read presenter, linkBackButton and
     * onlineLinkView, so onViewCreated sets those first.
     */
    private fun setupViews() {
        // Choosing online marks the plan as online and slides in the link editor. Its back button
        // is wired here because it returns to the "when" screen and re-tracks it.
        onYesAction = action@{
            // If the fragment has no context, the whole action is skipped, so the requireContext
            // and requireView calls below cannot throw.
            context?.let {
                presenter.setOnline(true)

                ViewAnimator.showRightToLeft(requireContext(), requireView().findViewById(ViewIds.online_link_layout))

                activity?.let {
                    SearchTracker.setScreen(requireActivity(), "s_3_2_2_link")
                    SearchTracker.logStringEvent("s_3_2_2_link", null)
                }

                // A new click listener is installed each time online is chosen, replacing the
                // previous one. Going back re-tracks the "when" screen before the layout slides
                // out.
                linkBackButton?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        trackWhenScreen()
                        ViewAnimator.hideToRight(requireContext(), requireView().findViewById(ViewIds.online_link_layout))
                    }
                })

            }
        }

        // Choosing offline marks the plan as not online and saves the selection right away.
        onNoAction = action@{
            presenter.setOnline(false)
            saveSelection()
        }

        // Hides the overlay that the next button made visible and reports the "when" screen again.
        onHideAction = action@{
            trackWhenScreen()
            requireView().findViewById<View>(ViewIds.overlay)
                    ?.let { it.visibility = View.GONE }
        }

        // Only tracks that the online question was shown; it does not change any state.
        onOnlineAskAction = action@{
            activity?.let {
                SearchTracker.setScreen(requireActivity(), "s_3_2_1_online_ask")
                SearchTracker.logStringEvent("s_3_2_1_online_ask", null)
            }
        }

        // The first title, text, icon and callback describe the online choice and the second set
        // describes the offline choice, followed by the ask and hide callbacks.
        requireView().findViewById<SelectionPlanTypeView>(ViewIds.selection_plan_type_view)
            ?.setup(getString(R.string.online_ask_H1),
            getString(R.string.online_ask_1_title),
            getString(R.string.online_ask_1_text),
            R.drawable.ic_online_event_2x,
            onYesAction,
            getString(R.string.online_ask_2_title),
            getString(R.string.online_ask_2_text),
            R.drawable.ic_assignment_ind_ofline_2x,
            onNoAction,
                onOnlineAskAction,
            onHideAction)
        

        /* Close fragment button */
        requireView().findViewById<View>(ViewIds.frg_select_hour_back_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Closing is left to the activity's back handling rather than removing the
                    // fragment here.
                    requireActivity().onBackPressed()
                }
            })

        /* Layout with the selection link view */
        requireView().findViewById<FrameLayout>(ViewIds.online_link_layout)
            ?.let {
                // The save button of the link editor. An empty link shows the error without asking
                // the presenter.
                it.findViewById<FrameLayout>(R.id.frg_select_online_link_button)
                    ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Read view text
                            if (onlineLinkView?.isDescriptionEmpty() == true) {
                                onlineLinkView?.showError()
                            } else {

                                // If descriptionText is null, nothing happens on this click.
                                onlineLinkView?.descriptionText?.let {
                                    if (presenter.validateOnlineLink(it)) {
                                        // Only a link the presenter accepts continues, and
                                        // requestLocation finishes the flow from there.
                                        requestLocation()
                                    } else {
                                        onlineLinkView?.showError()
                                    }
                                }
                            }
                        }
                    })
            }


        //date picker for selecting from date
        requireView().findViewById<FrameLayout>(ViewIds.frg_select_hour_date_from)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // initialize a calendar
                    val today: Calendar = Calendar.getInstance(Locale.getDefault())
                    val day = today[Calendar.DAY_OF_MONTH]
                    val month = today[Calendar.MONTH]
                    val year = today[Calendar.YEAR]


                    // DatePickerDialog reports months starting at 0, which is why the label text
                    // adds 1 while setSelectedDate receives the month unchanged.
                    var dialog = DatePickerDialog(requireContext(), object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                            var date = DateUtils2.normalizeDate(year.toString() + "-" + (month + 1) + "-" + dayOfMonth)
                            val calendarSelected = Calendar.getInstance()
                            // This calls Calendar.set(year, month, day) on a calendar that keeps
                            // the current time of day. It is used only to choose the today or
                            // tomorrow label.
                            calendarSelected[year, month] = dayOfMonth
                            requireView().findViewById<TextView>(ViewIds.frg_select_hour_date_from_label).text = if (DateUtils2.isToday(calendarSelected.time)) getString(R.string.today_string) else if (DateUtils2.isTomorrow(calendarSelected.time)) getString(R.string.p_tomorrow) else date
                            // Runs after the date label is set, and it may replace the start time
                            // label with "now" or a new time.
                            setSelectedDate(year, month, dayOfMonth)
                        }
                    }, year, month, day)


                    val datePicker = dialog.datePicker
                    // Using the current instant as the minimum disables every earlier day in the
                    // picker.
                    datePicker.minDate = today.timeInMillis
                    dialog.show()
                }
            })

        /************ TYPE OF HOURS  *********************/
        //from Hours picker
        requireView().findViewById<FrameLayout>(ViewIds.frg_select_hour_hour_from)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The argument selects the start time (0) or the end time (1), as
                    // showTimePicker expects.
                    showTimePicker(0)
                }
            })
        //to Hours picker
        requireView().findViewById<FrameLayout>(ViewIds.frg_select_hour_hour_to)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showTimePicker(1)
                }
            })

        //next button: when joined the dates are saved, otherwise the plan type selector is shown
        requireView().findViewById<FrameLayout>(ViewIds.next_button)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // The same rule as the end time dialog, applied again because the start
                        // may have moved after the end was chosen. Example: a start on the 10th at
                        // 20:00 with an end on the 10th at 18:00 moves the end to the 11th at
                        // 18:00.
                        if (selectedEnd.before(selectedFrom)){
                            selectedEnd.add(Calendar.DATE, 1)
                        } else {
                            // If from day changes end date to day after
                            selectedEnd[Calendar.DAY_OF_MONTH] = selectedFrom[Calendar.DAY_OF_MONTH]
                            selectedEnd[Calendar.MONTH] = selectedFrom[Calendar.MONTH]
                            selectedEnd[Calendar.YEAR] = selectedFrom[Calendar.YEAR]
                            if (selectedEnd.before(selectedFrom)) selectedEnd.add(Calendar.DATE, 1)
                        }

                        // The overlay stays visible until onHideAction hides it again.
                        requireView().findViewById<View>(ViewIds.overlay)?.let { it.visibility = View.VISIBLE }

                        // Editing skips the online or offline question and hands the range to the
                        // presenter immediately.
                        if (isEdit()) {
                            presenter.onDatesSelected(selectedFrom.time, selectedEnd.time, isEdit())
                        } else {
                            requireView().findViewById<SelectionPlanTypeView>(ViewIds.selection_plan_type_view).let {
                                it.toggle()
                            }
                        }
                    }
                })
    }


    /**
     * Show Time Picker for selecting hour fromTime and toTime
     * pickerType 0 for from time, 1 for to time
     */
    private fun showTimePicker(pickerType: Int) {
        // The start list is limited only when the selected start has the same day of the month as
        // today's date.
        val calendar = Calendar.getInstance(Locale.getDefault())
        val today = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]


        // Create time dialog
        val inflater = LayoutInflater.from(requireContext())
        val view = inflater.inflate(R.layout.custom_time_picker, null, false)
        val hourPicker = view.findViewById<NumberPicker>(R.id.custom_time_picker_hour)
        val acceptButton = view.findViewById<Button>(R.id.custom_time_picker_accept)
        val cancelButton = view.findViewById<Button>(R.id.custom_time_picker_cancel)
        val minutePicker = view.findViewById<NumberPicker>(R.id.custom_time_picker_minutes)
        val label = view.findViewById<TextView>(R.id.custom_time_picker_title)
        label.text = when (pickerType) {
            0 -> getString(R.string.addwhen_hours_start)
            1 -> getString(R.string.addwhen_hours_end)
            else -> {
                getString(R.string.addwhen_hours_start)
            }
        }

        //only upcoming hours are offered when picking the start time on today's date
        val fromDay = selectedFrom[Calendar.DAY_OF_MONTH]
        // Example: at 14:10 with today as the start date, the start dialog offers hours 15 to 23.
        // At 23:xx, or for the end dialog, all hours from 0 are offered.
        val hourIn = if (pickerType == 0 && fromDay == today && hour < 23) hour + 1 else 0

        hourPicker.minValue = 0

        val hoursDisplay = ArrayList<String>()
        for (i in hourIn..23) {
            val value = if (i == 0) "00" else i.toString()
            hoursDisplay.add(value)
        }
        // hourIn is never above 23, so the list holds between 1 and 24 entries. The picker's value
        // is an index into this list, not the hour itself.
        hourPicker.maxValue = if (hoursDisplay.size - 1 < 0) 0 else hoursDisplay.size - 1
        hourPicker.displayedValues = hoursDisplay.toTypedArray()
        /* minutes picker */
        minutePicker.minValue = 0
        minutePicker.maxValue = 1
        // The minutes picker has two positions: index 0 shows 00 and index 1 shows 30.
        minutePicker.displayedValues = arrayOf("00", "30")
        val builder = AlertDialog.Builder(requireContext())

        val dialog = builder.create()
        dialog.setView(view)
        // Set click listener
        acceptButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val cal = Calendar.getInstance()
                val displayed5 = hourPicker.displayedValues
                // The hour is read back from the displayed text at the selected index, so "00"
                // parses to 0 and an offset list such as 15 to 23 still yields the real hour.
                val hora = displayed5[hourPicker.value].toInt()
                val displayedMin = minutePicker.displayedValues
                val minutes = displayedMin[minutePicker.value].toInt()

                when (pickerType) {
                    0 -> {
                        selectedFrom.set(Calendar.HOUR_OF_DAY, hora)
                        selectedFrom.set(Calendar.MINUTE, minutes)
                        // A start earlier than now moves to the next day. For example, at 23:40
                        // today, picking 10:00 gives tomorrow at 10:00.
                        if (selectedFrom.before(cal)){
                            selectedFrom.add(Calendar.DATE, 1)
                        }

                        // Calendar equality compares the instant and the calendar settings. A
                        // start that lands exactly on the end pushes the end 30 minutes later, so
                        // the range never has zero length.
                        if(selectedFrom == selectedEnd){
                            selectedEnd.add(Calendar.MINUTE, 30)
                        }

                        requireView().findViewById<TextView>(ViewIds.frg_select_hour_hour_from_label)?.setText(DateUtils2.formatTime(selectedFrom.time) + "h")
                    }
                    1 -> {
                        // Example: with a start on the 10th at 22:00 and an end on the 10th,
                        // picking 01:30 gives the 10th at 01:30. That is before the start, so the
                        // end becomes the 11th at 01:30.
                        selectedEnd.set(Calendar.HOUR_OF_DAY, hora)
                        selectedEnd.set(Calendar.MINUTE, minutes)
                        // An end before the start means the end is on the following day. Otherwise
                        // the end is put back on the start's date, and moved to the next day if it
                        // then falls before the start.
                        if (selectedEnd.before(selectedFrom)){
                            selectedEnd.add(Calendar.DATE, 1)
                        } else {
                            // If from day changes end date to day after
                            selectedEnd[Calendar.DAY_OF_MONTH] = selectedFrom[Calendar.DAY_OF_MONTH]
                            selectedEnd[Calendar.MONTH] = selectedFrom[Calendar.MONTH]
                            selectedEnd[Calendar.YEAR] = selectedFrom[Calendar.YEAR]
                            if (selectedEnd.before(selectedFrom)) selectedEnd.add(Calendar.DATE, 1)
                        }

                        requireView().findViewById<TextView>(ViewIds.frg_select_hour_hour_to_label).setText(DateUtils2.formatTime(selectedEnd.time) + "h")
                    }
                }

                // The picked values are applied before the dialog closes. Cancel closes it without
                // touching selectedFrom or selectedEnd.
                dialog.dismiss()
            }
        })
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()

    }

    /**
     * Implements EventView
     * @param dataMap
     */
    override fun onDateRangeReady(dataMap: HashMap<String, Any>) {

    }


    /**
     * Implements EventView
     */
    override fun onDatesSaved() {
       // Saved dates end the step through the listener with the active, admin and moderator
       // flags.
       listener.onSelectionSaved(isInvitation(), isFromCommunity(), isFromGroup())
    }

    /**
     * Implements EventView
     */
    override fun submitInvitation() {
        // Passes the invitation flag, the private community flag and id, and the user pro id, all
        // taken from the fragment, to the presenter.
        presenter.submitInvitation(isInvitation(), isFromPrivateCommunity(), getPrivateCommunityId(), getUserProId())
    }

    /**
     * The lint warning is suppressed because lastLocation is only read inside onGranted, after
     * Permissions.check has run.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation() {
        //LOCATION PERMISSIONS
        val locationManager = locationClient ?: return

        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        // This stops the flow before context!! could throw when the fragment is detached. A
        // refused permission leaves the flow at this point without reaching the presenter.
        if (context == null) return
        Permissions.check(context!!, permissions, null, null, object : PermissionHandler() {
            override fun onGranted() {

                var regex = Patterns.WEB_URL

                // lastLocation can complete with a null location, which is replaced by the default
                // city location below.
                locationManager.lastLocation
                        .addOnSuccessListener(object : OnSuccessListener<Location?> {
                            override fun onSuccess(locationReturned: Location?) {

                                // The dates are sent right before the location so the presenter
                                // holds both when closePicker or submitInvitation runs.
                                presenter.setDates(selectedFrom.time, selectedEnd.time)
                                presenter.setOnlineEvent(locationReturned ?: CityDefaults.getDefaultLocation())

                                // A plan being edited ends through closePicker, which reports a user cancel
                                // to the listener. Otherwise it continues as submitInvitation.
                                if (isEdit()) {
                                    closePicker()
                                } else {
                                    submitInvitation()
                                }
                            }
                        })
                        .addOnFailureListener(object : OnFailureListener {
                            // A failed location request also uses the default city location, so
                            // the plan continues in the same way as on success.
                            override fun onFailure(e: Exception) {
                                presenter.setDates(selectedFrom.time, selectedEnd.time)
                                presenter.setOnlineEvent(CityDefaults.getDefaultLocation())

                                if (isEdit()) {
                                    closePicker()
                                } else {
                                    submitInvitation()
                                }
                            }
                        })

            }
        })
    }

    fun setPlace(placeData: Place) {
        // Uses the presenter and requireContext, so it must not be called before onViewCreated or
        // after the fragment is detached.
        presenter.onPlacePicked(placeData, isInvitation(), requireContext())
    }

    /**
     * Implements EventView
     */
    override fun closePicker() {
        // Ending an edit is reported as a user cancel and not as a save.
        listener.onCancelledByUser()
    }

    /**
     * Set listener
     * @param listener
     */

    fun setListener(listener: SelectHourListener) {
        // Must be called before any step that reports back, because the listener field is
        // lateinit.
        this.listener = listener
    }

    fun onSaveClicked() {
        // Reports the same three flags as onDatesSaved, directly and without going through the
        // presenter.
        listener.onSelectionSaved(isInvitation(), isFromCommunity(), isFromGroup())
    }

    interface SelectHourListener {
        /**
         * The calls here pass isInvitation, isFromCommunity and isFromGroup, in that order, into
         * these three parameters.
         */
        fun onSelectionSaved(updatePlan: Boolean, fullData: Boolean, isFromGroup : Boolean)
        fun onCancelledByUser()

        /**
         * Used after an online plan, adding the share flag, the private community id and the user
         * pro id.
         */
        fun onOnlineSelectionSaved(updatePlan: Boolean, fullData: Boolean, shareOption: Boolean, privateCommunityId: String, userProId: String, isFromGroup : Boolean)
    }

    /**
     * Implements EventView
     */
    override fun showShareDialog(shareFlag: Boolean, privateCommunityID: String, userProID: String) {
        // Forwards the presenter's share flag and ids along with the fragment's own flags.
        listener.onOnlineSelectionSaved(isInvitation(), isFromCommunity(), shareFlag, privateCommunityID, userProID, isFromGroup())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once, with false as the default. requireArguments throws if the fragment was
        // created without arguments, which newInstance always provides.
        blockForEdit = requireArguments().getBoolean("block_for_edit_online", false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_hour, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The range is rebuilt on every resume, so any range picked before the fragment was left
        // is replaced.
        trackWhenScreen()

        //populate info
        selectedFrom = Calendar.getInstance()
        val mins = selectedEnd[Calendar.MINUTE]
        val halfEarly = if((mins in 0..15) || (mins in 45..59)) 0 else 30
        selectedFrom[Calendar.MINUTE] = halfEarly
        // The seconds are cleared so the start sits exactly on the minute chosen by halfEarly.
        selectedFrom[Calendar.SECOND] = 0

        selectedEnd = Calendar.getInstance()
        // The default end is six hours after now, using the same minute and with the seconds
        // cleared.
        selectedEnd.add(Calendar.HOUR, 6)
        selectedEnd[Calendar.MINUTE] = halfEarly
        selectedEnd[Calendar.SECOND] = 0

        // Only the end label is refreshed here. The start label keeps whatever the layout or an
        // earlier pick set.
        requireView().findViewById<TextView>(ViewIds.frg_select_hour_hour_to_label).setText(DateUtils2.formatTime(selectedEnd.time) + "h")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as? MainActivity)?.hideBottomNav()

        // Creates the client that requestLocation needs; before this line requestLocation does
        // nothing.
        locationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        infoViewModel = ViewModelProviders.of(requireActivity()).get(EditorStateViewModel::class.java)
        selectionViewModel = ViewModelProviders.of(requireActivity()).get(SessionViewModel::class.java)
        // Both view models are scoped to the activity, so the presenter shares their state with
        // the activity's other fragments that request the same classes.
        presenter = DateHourPickerPresenter(this, infoViewModel, selectionViewModel)

        requireView().findViewById<FrameLayout>(ViewIds.online_link_layout)?.let {
            linkBackButton = it.findViewById(R.id.frg_select_online_link_back_button)
        }

        // The link field shows one line and the no-link error message, with an example link as its
        // hint.
        this.onlineLinkView = requireView().findViewById<FrameLayout>(ViewIds.online_link_layout)?.findViewById(R.id.frg_select_online_link_link)
        onlineLinkView?.let {
            it.setDescriptionLines(1, 1)
            it.setErrorMessage(getString(R.string.online_link_nolink))
            it.textHint = getString(R.string.online_link_example)
        }

        // When editing, the close button is hidden and the next button is relabelled as save.
        requireView().findViewById<View>(ViewIds.frg_select_hour_back_button).visibility = if (isEdit()) {
            requireView().findViewById<TextView>(ViewIds.next_label).setText(R.string.edit_event_save)
            View.GONE
        } else View.VISIBLE

        // Must run after the presenter and the link views above are set, since the handlers it
        // installs use them.
        setupViews()

        // Opens straight on the link editor filled with the stored link. Hiding the link back
        // button leaves no way back to the time pickers from the editor.
        if (blockForEdit) {
            val layout = requireView().findViewById<FrameLayout>(ViewIds.online_link_layout)
            layout?.visibility = View.VISIBLE
            linkBackButton?.visibility = View.GONE
            layout?.let {
                it.findViewById<TextView>(R.id.frg_select_online_link_label)?.setText(getString(R.string.btn_save))
            }
            onlineLinkView?.descriptionText = infoViewModel.infoUrl
        }

        super.onViewCreated(view, savedInstanceState)
    }



    /* Activity bundle args */

    companion object {
        /**
         * Stores every flag and id under its key in the fragment's arguments; onCreate reads
         * block_for_edit_online back from them. blockForEdit is the only parameter with a default
         * value.
         */
        fun newInstance(instance: Int,
                        isEdit: Boolean,
                        isInvitation: Boolean,
                        isFromCommunity: Boolean,
                        isFromPrivateCommunity: Boolean,
                        privateCommunityID: String,
                        userProID: String,
                        blockForEdit: Boolean = false,
                        isFromGroup: Boolean
        ): SelectHourFragment {

            val args = Bundle()

            args.putInt("argsInstance", instance)
            args.putBoolean("args_is_edit", isEdit)
            args.putBoolean("args_is_invitation", isInvitation)
            args.putBoolean("args_is_from_community", isFromCommunity)
            args.putBoolean("args_is_from_group", isFromGroup)
            args.putBoolean("args_is_from_private_community", isFromPrivateCommunity)
            args.putString("args_private_community_id", privateCommunityID)
            args.putString("args_private_community_user_pro_id", userProID)
            args.putBoolean("block_for_edit_online", blockForEdit)

            val fragment = SelectHourFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
