package app.addwhen.hour

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.AnalyticsFragment
import app.online.MapCallback
import app.styles.ViewIds
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.SearchTracker
import es.melnevio.dornetra.R
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import meetup.model.Category

class SelectHourFragment2 :  AnalyticsFragment(), EventView {

    private lateinit var presenter: DateHourPickerPresenter
    private lateinit var listener :MapCallback
    private var dateSelectedFrom = Calendar.getInstance()
    private var dateSelectedEnd = Calendar.getInstance()
    private var currentCalendar: Calendar = Calendar.getInstance()
    private var needsDefaultDates = true

    private fun applySelectedDate(year: Int, month: Int, day: Int) {
        dateSelectedFrom.set(Calendar.DAY_OF_MONTH, day)
        dateSelectedFrom.set(Calendar.MONTH, month)
        dateSelectedFrom.set(Calendar.YEAR, year)

        val now = Calendar.getInstance()
        now.add(Calendar.MINUTE, 15)

        // A start that is less than 15 minutes from now is labelled "now" rather than shown as a
        // clock time.
        if (dateSelectedFrom.before(now)) {
            view?.findViewById<TextView>(ViewIds.frg_select_hour_hour_from_label)?.text = getString(R.string.now)
            // This second check is against the real current time, without the 15-minute margin.
            // Only a start that is already in the past is rewritten to the current hour.
            now.add(Calendar.MINUTE, -15)
            if(dateSelectedFrom.before(now)){
                val hours = now.get(Calendar.HOUR_OF_DAY)
                var minutes = now.get(Calendar.MINUTE)
                // Minutes are snapped to the half-hour grid used by the minute picker. 0–15 and
                // 45–59 map to :00 and 16–44 map to :30, so 10:50 becomes 10:00, not 11:00,
                // because the hour is kept.
                if (minutes in 0..15 || minutes in 45..59)
                    minutes = 0
                else
                    minutes = 30

                dateSelectedFrom.set(Calendar.MINUTE, minutes)
                dateSelectedFrom.set(Calendar.HOUR_OF_DAY, hours)
            }
        } else {
            view?.findViewById<TextView>(ViewIds.frg_select_hour_hour_from_label)?.text =
                DateUtils2.formatTime(dateSelectedFrom.time) + "h"
        }

        // The end keeps its hour and only takes the start's date. If that makes the
        // end earlier than the start, it moves one day forward.
        dateSelectedEnd.set(dateSelectedFrom.get(Calendar.YEAR), dateSelectedFrom.get(Calendar.MONTH), dateSelectedFrom.get(Calendar.DAY_OF_MONTH))
        if(dateSelectedEnd.before(dateSelectedFrom)){
            dateSelectedEnd.add(Calendar.DAY_OF_MONTH,1)
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<View>(ViewIds.frg_select_hour_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<FrameLayout>(ViewIds.frg_select_hour_date_from).setOnClickListener {
            val currentDate = Calendar.getInstance(Locale.getDefault())
            val day = currentDate.get(Calendar.DAY_OF_MONTH)
            val month = currentDate.get(Calendar.MONTH)
            val year = currentDate.get(Calendar.YEAR)

            // Open the DatePickerDialog
            val dpl = DatePickerDialog(requireContext(), { _,yearv, monthv, dayv ->
                // Format and normalize the selected date
                val normalizedDate = DateUtils2.normalizeDate("$yearv-${monthv + 1}-$dayv")

                // Create a Calendar instance for the selected date
                val calendar2 = Calendar.getInstance()
                // This holds only the date. It is used to decide whether the label says today,
                // tomorrow or the formatted date.
                calendar2.set(yearv, monthv, dayv)

                // Update the UI based on the selected date
                val dateText = when {
                    DateUtils2.isToday(calendar2.time) -> getString(R.string.today_string)
                    DateUtils2.isTomorrow(calendar2.time) -> getString(R.string.p_tomorrow)
                    else -> normalizedDate
                }
                requireView().findViewById<TextView>(ViewIds.frg_select_hour_date_from_label).text = dateText

                // Apply the selected date
                applySelectedDate(yearv, monthv, dayv)
            }, year, month, day)

            // Set the minimum date and show the DatePickerDialog
            val dateSelected = dpl.datePicker
            // Dates before today cannot be chosen. The minimum is the moment the dialog opened.
            dateSelected.minDate = currentDate.timeInMillis
            dpl.show()
        }


        requireView().findViewById<FrameLayout>(ViewIds.frg_select_hour_hour_from).setOnClickListener {
            // Call the function with an identifier for start date
            showTimePicker(0)
        }

        requireView().findViewById<FrameLayout>(ViewIds.frg_select_hour_hour_to).setOnClickListener{
            // Call the function with an identifier for end date
            showTimePicker(1)
        }


        // Set on click listener for the button
        requireView().findViewById<FrameLayout>(ViewIds.button_next_choose_day_hour).setOnClickListener {
            // Retrieve the selected dates and call presenter's method
            presenter.submitDateRange(dateSelectedFrom.time,dateSelectedEnd.time)
        }
    }



    private fun showTimePicker(pickerType: Int) {
        val currentDate = Calendar.getInstance(Locale.getDefault())
        val currentDay = currentDate.get(Calendar.DAY_OF_MONTH)
        val currentHour = currentDate.get(Calendar.HOUR_OF_DAY)

        // Inflate the custom layout
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.custom_time_picker, null)
        val hourPicker = view.findViewById<NumberPicker>(R.id.custom_time_picker_hour)
        val confirmButton = view.findViewById<Button>(R.id.custom_time_picker_accept)
        val cancelButton = view.findViewById<Button>(R.id.custom_time_picker_cancel)
        val titleTextView = view.findViewById<TextView>(R.id.custom_time_picker_title)

        // Set title based on picker type
        val title = when (pickerType) {
            0 -> getString(R.string.addwhen_hours_start)
            1 -> getString(R.string.addwhen_hours_end)
            else -> getString(R.string.addwhen_hours_start) // Default case
        }
        titleTextView.text = title

        // Determine the minimum hour value based on the selected day and current date
        var minHour = 0
        val selectedDay = dateSelectedFrom.get(Calendar.DAY_OF_MONTH)
        // Past hours are hidden only for the start time, and only when the chosen start date is
        // today. The end time may wrap into the next day, so all of its hours stay
        // available.
        if (pickerType == 0 && selectedDay == currentDay &&
            dateSelectedFrom.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) &&
            dateSelectedFrom.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            minHour = minOf(currentHour + 1, 23)
        }

        // Set the hour range
        hourPicker.minValue = 0
        // Only hours from minHour to 23 are offered. If it is 14:10 today, minHour is 15 and the
        // list holds 15..23, which is nine entries.
        val displayedHours = (minHour..23).map { if (it == 0) "00" else it.toString() }
        // The maximum index is the list size minus one. It is clamped at zero so the picker never
        // gets a negative maximum.
        hourPicker.maxValue = max(displayedHours.size - 1, 0) // Ensure maxValue is non-negative
        hourPicker.displayedValues = displayedHours.toTypedArray()

        val minutePicker = view.findViewById<NumberPicker>(R.id.custom_time_picker_minutes)
        val displayedMinutes = arrayOf("00", "30")
        minutePicker.minValue = 0
        minutePicker.maxValue = 1
        minutePicker.displayedValues = displayedMinutes

        // Create the AlertDialog
        val dialog = AlertDialog.Builder(requireContext()).create()
        // The custom layout replaces the default dialog content. The confirm and cancel buttons
        // live inside that layout, so they close the dialog themselves.
        dialog.setView(view)

        // Handle accept button click
        confirmButton.setOnClickListener {
            val currentDate = Calendar.getInstance()
            // The picker's value is an index into displayedValues, not the hour itself. When the
            // list starts at minHour, index 0 may mean, for example, 15, so the label text is
            // parsed to get the real hour.
            val selectedHour = hourPicker.displayedValues[hourPicker.value].toInt()
            var selectedMinute = minutePicker.displayedValues[minutePicker.value].toInt()

            // 0 means the start time and 1 means the end time. Any other value only changes the
            // title to the start text, and confirming with it changes nothing.
            when (pickerType) {
                0 -> {
                    dateSelectedFrom.set(Calendar.HOUR_OF_DAY, selectedHour)
                    dateSelectedFrom.set(Calendar.MINUTE, selectedMinute)
                    // A start time already passed today is moved to the same hour tomorrow. For
                    // example, picking 09:00 at 10:00 gives 09:00 the next day.
                    if (dateSelectedFrom.before(currentDate)) {
                        dateSelectedFrom.add(Calendar.DAY_OF_MONTH, 1)
                    }
                    // When start and end are exactly equal, the end is pushed 30 minutes later so
                    // the range is never empty.
                    if(dateSelectedFrom == dateSelectedEnd){
                        dateSelectedEnd.add(Calendar.MINUTE, 30)
                    }
                    // If the end is earlier than the start, it rolls forward one day. Otherwise it
                    // keeps its own hour and minute but takes the start's calendar date, moving one
                    // more day forward if that puts it before the start.
                    if(dateSelectedEnd.before(dateSelectedFrom)){
                        dateSelectedEnd.add(Calendar.DAY_OF_MONTH,1)
                    }else{
                        dateSelectedEnd.set(Calendar.DAY_OF_MONTH,dateSelectedFrom.get(Calendar.DAY_OF_MONTH))
                        dateSelectedEnd.set(Calendar.MONTH,dateSelectedFrom.get(Calendar.MONTH))
                        dateSelectedEnd.set(Calendar.YEAR,dateSelectedFrom.get(Calendar.YEAR))
                        if(dateSelectedEnd.before(dateSelectedFrom)){
                            dateSelectedEnd.add(Calendar.DAY_OF_MONTH,1)
                        }
                    }


                    this@SelectHourFragment2.view?.findViewById<TextView>(ViewIds.frg_select_hour_hour_from_label)?.text =
                        DateUtils2.formatTime(dateSelectedFrom.time) + "h"
                }
                1 -> {
                    dateSelectedEnd.set(Calendar.HOUR_OF_DAY, selectedHour)
                    dateSelectedEnd.set(Calendar.MINUTE, selectedMinute)
                    // An end hour earlier than the start is read as the next day. For example, a
                    // start of 22:00 and an end of 02:00 gives an end of 02:00 the following day.
                    if (dateSelectedEnd.before(dateSelectedFrom)) {
                        dateSelectedEnd.add(Calendar.DAY_OF_MONTH, 1)
                    }
                    requireView().findViewById<TextView>(ViewIds.frg_select_hour_hour_to_label).text =
                        DateUtils2.formatTime(dateSelectedEnd.time) + "h"
                }
            }
            dialog.dismiss()
        }

        // Handle cancel button click
        cancelButton.setOnClickListener(DismissOnClickListener(dialog))

        // Show the dialog
        dialog.show()
    }

    override fun onDatesSaved() {

    }

    override fun submitInvitation() {

    }

    override fun closePicker() {
    }

    override fun reset() {
    }

    override fun onDateRangeReady(dataMap: HashMap<String, Any>) {
        // Results are forwarded to the listener. setListener must be called before results arrive,
        // or this throws because the lateinit field is unset.
        listener.onResultReady(dataMap)
    }

    override fun showShareDialog(show:  Boolean, privateCommunityID:String, userProID:String ) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //Dismiss dialog listener
    private class DismissOnClickListener(private val dialog : AlertDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }




    companion object FACTORY{
        /**
         * The arguments are stored under the keys "emoji", "dornetraPlan" and "args_is_invitation".
         * The plan must be Serializable to be put into the bundle.
         */
        fun newInstance(emojiUnicode : String, dornetraPlan: Category?, isInvitation : Boolean ) : SelectHourFragment2{
            val fragment =
                SelectHourFragment2()

            val args = Bundle()
            args.putString("emoji",emojiUnicode)
            args.putSerializable("dornetraPlan", dornetraPlan)
            args.putBoolean("args_is_invitation", isInvitation)
            fragment.arguments = args

            return fragment
        }
    }

    fun setListener(listener: MapCallback) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_hour, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Screen tracking uses different names depending on isActive.
        if(isInvitation()) {
            var screenName = resources.getString(R.string.analytics_screen_upfor_add_when)
            trackScreen2(screenName)

            activity?.let{
                SearchTracker.setScreen(requireActivity(), "s_8_1_upfor_when")
                SearchTracker.logStringEvent("s_8_1_upfor_when", null)
            }
        } else {
            var screenName = resources.getString(R.string.analytics_screen_add_when)
            trackScreen2(screenName)

            activity?.let{
                SearchTracker.setScreen(requireActivity(), "s_3_1_when")
                SearchTracker.logStringEvent("s_3_1_when", null)
            }
        }

        if (!needsDefaultDates) return
        needsDefaultDates = false

        /*Snap the minutes to :00 or :30*/
        dateSelectedFrom  = Calendar.getInstance()
        var minutes = dateSelectedEnd.get(Calendar.MINUTE)
                if(minutes in 0..15 || minutes in 45..59) {
                    minutes = 0
                } else {
                    minutes = 30
                }

        dateSelectedFrom.set(Calendar.MINUTE, minutes)
        dateSelectedFrom.set(Calendar.SECOND, 0)

        // Set the default time for dateSelectedEnd to 6 hours after the current time
        dateSelectedEnd = Calendar.getInstance()
        // Calendar.HOUR adds whole hours and rolls over into the next day when needed.
        dateSelectedEnd.add(Calendar.HOUR, 6)
        dateSelectedEnd.set(Calendar.MINUTE, minutes)
        dateSelectedEnd.set(Calendar.SECOND, 0)

        requireView().findViewById<TextView>(ViewIds.frg_select_hour_hour_to_label).text = DateUtils2.formatTime(dateSelectedEnd.time) + "h"
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        needsDefaultDates = true
        presenter =
            DateHourPickerPresenter(this,null,null)

        view.findViewById<TextView>(ViewIds.button_next_choose_day_hour_label).text = getString(R.string.edit_event_save)


        // Set click listeners for UI components
        setupClickListeners()


        // The presenter and click listeners are set up before calling the superclass, so they
        // already exist when the base class runs its own view setup.
        super.onViewCreated(view, savedInstanceState)
    }
}
