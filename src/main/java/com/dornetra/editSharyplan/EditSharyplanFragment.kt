/*
 * Shows a plan being edited and forwards taps to an EditListener set by the host. The plan's
 * dates, location and description come from an activity-scoped EditorStateViewModel, not from the
 * Event passed in the arguments. onViewCreated fetches the view model, fills the views, then binds
 * the click handlers. refresh repeats the fill on demand. The listener is lateinit and every
 * handler dereferences it, so setEditListener must be called before the first tap.
 */
package com.dornetra.editSharyplan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import app.base.AnalyticsFragment
import app.event.Event
import app.online.EditorStateViewModel
import app.styles.ViewIds

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.SearchTracker

import es.melnevio.dornetra.R

class EditSharyplanFragment : AnalyticsFragment() {
    interface EditListener {
        fun onDeleteClicked()
        fun onEditHoursClicked()
        fun onEditDescriptionClicked()
        fun onEditLinkClicked()
        fun onEditCategoryClicked()
        fun onEditPlaceClicked()
    }

    companion object {
        private const val ARG = "arg_dornetraEvent_obj_edit"
        /**
         * Stores the event under ARG, and onViewCreated casts it back, so the bundle must carry an
         * Event there.
         */
        fun newInstance(argsInstance: Int, event: Event): EditSharyplanFragment {
            val args = Bundle()
            args.putInt("argsInstance", argsInstance)
            args.putSerializable(ARG, event)
            val fragment = EditSharyplanFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var viewModel: EditorStateViewModel? = null
    private var event: Event? = null
    private lateinit var listener: EditListener
    /**
     * Each handler reads listener only when tapped, so the listener need only be set before the
     * first tap.
     */
    private fun bindClickListeners() {
        val v = requireView()
        v.findViewById<FloatingActionButton>(ViewIds.edit_cancel_button)
            .setOnClickListener { listener.onEditCategoryClicked() }
        v.findViewById<FloatingActionButton>(ViewIds.edit_confirm_button)
            .setOnClickListener { listener.onEditHoursClicked() }
        v.findViewById<FloatingActionButton>(ViewIds.edit_online_button).setOnClickListener {
            viewModel?.apply {
                // Online plans open the link editor and others the place editor. isOnline must
                // already hold a value or the !! throws. With no view model the tap does nothing.
                if (isOnline.value!!)
                    listener.onEditLinkClicked()
                else
                    listener.onEditPlaceClicked()
            }
        }
        v.findViewById<FloatingActionButton>(ViewIds.edit_share_button)
            .setOnClickListener { listener.onEditDescriptionClicked() }
        v.findViewById<TextView>(ViewIds.edit_location_link).setOnClickListener { listener.onDeleteClicked() }

    }

    /**
     * Does nothing if the view model is absent. requireView throws unless the view exists.
     */
    private fun populateViews() {
        viewModel?.apply {
            val v = requireView()
            v.findViewById<TextView>(ViewIds.edit_event_emoji).text = getImageUrl()

            val startDate = dateStart
            val startD = DateUtils2.formatIsoDate(startDate)
            val startT = DateUtils2.formatTime(startDate)

            val endDate = dateEnd
            val endD = DateUtils2.formatIsoDate(endDate)
            val endT = DateUtils2.formatTime(endDate)
            // A plan within one day shows its date once, otherwise both dates
            if (startD == endD) {
                // For a same-day plan starting today, a today label replaces the date. If
                // formatTime gives 10:00 and 12:00, the text is the label, a newline, then 10:00 -
                // 12:00.
                if (DateUtils2.isTodayString(startD)) {
                    v.findViewById<TextView>(ViewIds.edit_date_text).text =
                        resources.getString(R.string.sharyplans_list_today) +
                                "\n$startT - $endT"
                } else {
                    v.findViewById<TextView>(ViewIds.edit_date_text).text =
                        "$startD\n" + "$startT - $endT"
                }
            } else {
                // A multi-day plan starting today shows the today and tomorrow labels joined by "
                // - ", whatever its real end date.
                if (DateUtils2.isTodayString(startD))
                    v.findViewById<TextView>(ViewIds.edit_date_text).text =
                        resources.getString(R.string.sharyplans_list_today) + " - " +
                                resources.getString(
                                    R.string.sharyplans_list_tomorrow
                                )
                                    .toString() + "\n$startT - $endT"
                else {
                    v.findViewById<TextView>(ViewIds.edit_date_text).text =
                        "$startD - $endD\n" + "$startT - $endT"
                }
            }
            // Only a true isOnline shows the info URL. For null or false, the place's name entry
            // is cast to String, which throws if it is missing or of another type.
            if (isOnline.value == true) {
                v.findViewById<AppCompatTextView>(ViewIds.edit_location_text).text = getInfoUrl()
            } else {
                v.findViewById<AppCompatTextView>(ViewIds.edit_location_text).text =
                    getPlace()["name"] as String
            }
            // The description map is keyed by the value Language.getCurrentLanguage returns. With
            // no entry for it, the view gets null and shows no text.
            val lang = Language.getCurrentLanguage()
            v.findViewById<AppCompatTextView>(ViewIds.edit_info_text).text = getDescriptionMap()[lang]
        }
    }

    fun setEditListener(listener: EditListener) {
        this.listener = listener
    }

    fun refresh() {
        populateViews()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(
            R.layout.fragment_edit_sharyplan,
            container, false
        )
        return v
    }

    override fun onResume() {
        super.onResume()
        trackScreen2(resources.getString(R.string.analytics_screen_event_edit))
        // Logging runs only while attached, so requireActivity inside cannot throw.
        activity?.let {
            SearchTracker.apply {
                setScreen(requireActivity(), "s_7_3_event_edit")
                logStringEvent("s_7_3_event_edit", null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        event = requireArguments().getSerializable(ARG) as Event

        // Scoped to the activity, so this fragment shares one EditorStateViewModel instance with
        // others in that activity.
        viewModel = ViewModelProvider(requireActivity()).get(EditorStateViewModel::class.java)

        populateViews()
        bindClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
