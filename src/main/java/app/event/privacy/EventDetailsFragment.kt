/*
 * Collects an event's description, category, time, location and privacy on one screen, then
 * submits the event. It shares an activity-scoped EventInfoViewModel with the sub-screens it
 * opens, so each choice is written into the view model from a callback here and shown again
 * through a LiveData observer. Sub-screens are never shown by this fragment; they are handed to
 * the host through EventDetailsListener.onFragmentOpened, so the host must call setListener first.
 * onCreate fetches the view model, onCreateView inflates the binding, and onViewCreated builds the
 * dialogs, configures the rows and starts observing.
 */
package app.event.privacy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.libraries.places.api.model.Place
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.SearchTracker
import com.dornetra.customViews.CustomToolbar
import com.dornetra.main.MainActivity
import app.base.AnalyticsFragment
import app.online.ActionListener
import app.online.MapCallback
import app.online.NavigationListener
import app.online.OnlineAskDialogFragment
import app.online.OnlineLinkFragment
import app.event.category.VelreZaFragment
import app.event.community.DescriptionFragment
import app.event.create.EventInfoViewModel
import app.addwhen.hour.SelectHourFragment2
import app.event.model.PrivacyBottomSheet
import app.event.model.PrivacyLevel
import meetup.model.Category
import app.event.Event
import app.ui.binding.CreateEventDetailsBinding
import es.melnevio.dornetra.R

class EventDetailsFragment : AnalyticsFragment(),
    PrivacyBottomSheet.PrivacyListener,
    MapCallback,
    NavigationListener,
    ActionListener,
    OnlineAskDialogFragment.DismissListener,
    OnlineLinkFragment.OnLinkSubmitListener {

    /**
     * Every call goes through ?. so, until setListener is called, clicks that would open a
     * sub-screen or finish the flow do nothing.
     */
    private var listener: EventDetailsListener? = null

    /**
     * Both modals are created once per view in onViewCreated and reused for every show.
     */
    private var privacySheet: PrivacyBottomSheet? = null
    private var confirmDialog: OnlineAskDialogFragment? = null

    /**
     * Taken from requireActivity(), so it is the same instance the other fragments of the activity
     * see; fetched in onCreate so it exists before any view code runs.
     */
    private lateinit var viewModel: EventInfoViewModel

    private var _binding: CreateEventDetailsBinding? = null
    /**
     * Throws if used outside the view's lifetime; observers are bound to viewLifecycleOwner so
     * they stop before the binding is cleared.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(EventInfoViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = CreateEventDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so a fragment kept on the back stack does not hold its
        // destroyed views.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Logs the screen each time it comes back to the foreground; onDismissed and onCancelled
        // log it again when a sub-screen closes.
        trackDetailsScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = this.activity as? MainActivity
        // Only a MainActivity host hides its bottom navigation; any other host skips this.
        context?.hideBottomNav()

        // Privacy
        privacySheet = PrivacyBottomSheet.newInstance()
        privacySheet?.setListener(this)

        // Location
        confirmDialog = OnlineAskDialogFragment.newInstance()
        // Primary action marks the event online, closes the dialog and opens the link screen,
        // whose result returns through onLinkSubmitted; secondary marks it offline and tells the
        // host the dialog was cancelled.
        confirmDialog?.let {
            it.setListener(this)
            it.setPrimaryAction {
                viewModel.setOnline(true)
                it.dismiss()

                val frag = OnlineLinkFragment.newInstance()
                frag.setListener(this)
                listener?.onFragmentOpened(frag)
            }
            it.setSecondaryAction {
                viewModel.setOnline(false)
                it.dismiss()

                listener?.onDialogCancelled()
            }
        }

        setupOptionViews()
        setupCreateButton()

        // Observers are started after the rows are configured, so the values they deliver replace
        // the defaults that configure sets.
        observeViewModel()
    }

    /**
     * PUBLIC logs add_publish, PRIVATE and GROUP both log add_publish_private, FRIENDS logs
     * add_publish_friends; any other level logs nothing.
     */
    private fun trackPublishType(event: Event) {
        when (event.privacy) {
            PrivacyLevel.PUBLIC -> {
                SearchTracker.logStringEvent("add_publish", null)
            }
            PrivacyLevel.PRIVATE -> {
                SearchTracker.logStringEvent("add_publish_private", null)
            }
            PrivacyLevel.FRIENDS -> {
                SearchTracker.logStringEvent("add_publish_friends", null)
            }
            PrivacyLevel.GROUP -> {
                SearchTracker.logStringEvent("add_publish_private", null)
            }
            else -> {
                // do nothing
            }
        }
    }

    //region setup Views

    private fun trackDetailsScreen() {
        // With no attached activity nothing is logged.
        activity?.let {
            SearchTracker.setScreen(it, "s_3_details")
            SearchTracker.logStringEvent("s_3_details", ArrayList())
        }
    }

    private fun setupCreateButton() {
        binding.createEventButton.setOnClick {
            // The block runs only with the event that submit hands back; both preference flags are
            // written before the host is told the event is ready. A failed save keeps the screen
            // and shows the error at the bottom.
            viewModel.submit({
                trackPublishType(it)
                PrefsHelper.put(requireContext(), "from_created_event", true)
                // True when the event has either a group or a community.
                PrefsHelper.put(requireContext(), "from_created_event_or_community", viewModel.hasGroup() || viewModel.hasCommunity())
                listener?.onEventUpdated(it)
                listener?.onEventReady(it)
            }, { (activity as? MainActivity)?.showMessage(it.localizedMessage ?: it.toString(), 1, true, null) })
        }
    }

    private fun observeViewModel() {
        // A true value hides the privacy arrow and false shows it.
        viewModel.getSubmitEnabled().observe(viewLifecycleOwner, Observer { hidePrivacyOption ->
            if (hidePrivacyOption) {
                binding.optionPrivacy.hideArrow()
            } else {
                binding.optionPrivacy.showArrow()
            }
            // The privacy option has no action of its own
            binding.optionPrivacy.setAction(View.OnClickListener { })
        })

        // A true value paints the description row in the error color until a later false or a new
        // description resets it.
        viewModel.getDescriptionError().observe(viewLifecycleOwner, Observer { showError ->
            if (showError) {
                binding.optionDescription.setErrorColor()
            } else {
                binding.optionDescription.setNormalColor()
            }
        })

        // A null description shows the empty placeholder in the highlight color; any set text
        // restores the normal color.
        viewModel.getDescriptionText().observe(viewLifecycleOwner, Observer { description ->
            if (description != null) {
                binding.optionDescription.setDescription(description)
                binding.optionDescription.setNormalColor()
            } else {
                binding.optionDescription.setDescription(getString(R.string.details_info_empty))
                binding.optionDescription.setHighlightColor()
            }
        })

        // first is the emoji and second the label; on null only the label resets, so the emoji
        // last shown (initially the one from configure) stays.
        viewModel.getCategoryPair().observe(viewLifecycleOwner, Observer { pair ->
            if (pair != null) {
                binding.optionCategory.setEmoji(pair.first)
                binding.optionCategory.setDescription(pair.second)
            } else {
                binding.optionCategory.setDescription(getString(R.string.sharyplan_beer))
            }
        })

        // Null clears the row to an empty string rather than a placeholder.
        viewModel.getDateText().observe(viewLifecycleOwner, Observer { text ->
            if (text != null) {
                binding.optionWhen.setDescription(text)
            } else {
                binding.optionWhen.setDescription("")
            }
        })

        viewModel.getLocationText().observe(viewLifecycleOwner, Observer { location ->
            if (location != null) {
                binding.optionWhere.setDescription(location)
            } else {
                binding.optionWhere.setDescription("")
            }
        })

        // Null falls back to the public label.
        viewModel.getPrivacyText().observe(viewLifecycleOwner, Observer { privacyText ->
            if (privacyText != null) {
                binding.optionPrivacy.setDescription(privacyText)
            } else {
                binding.optionPrivacy.setDescription(getString(R.string.details_privacy_public))
            }
        })
    }


    private fun setupOptionViews() {
        // Sets each row's emoji, title and default text, and what a click on it opens.
        binding.createEventButton.setText(getString(R.string.details_CTA))

        // Toolbar
        binding.toolbar.setTitle(getString(R.string.details_title))
        binding.toolbar.setListener(object : CustomToolbar.OnBackArrowClickListener {
            override fun onBackClick() {
                listener?.onDetailsDismissed()
            }
        })

        // Description
        binding.optionDescription.configure("✍️",
            getString(R.string.details_info_title),
            getString(R.string.details_info_empty),
            View.OnClickListener {
                // This fragment is the result listener, so a save returns through
                // onDescriptionSaved.
                val descriptionFragment = DescriptionFragment.newInstance("", true)
                descriptionFragment.setListener(this)
                listener?.onFragmentOpened(descriptionFragment)
            })

        // Category
        binding.optionCategory.configure("🍻",
            getString(R.string.details_CAT_title),
            getString(R.string.sharyplan_beer),
            View.OnClickListener {
                // The selection returns through onActionSelected.
                val descriptionFragment = VelreZaFragment.newInstance("", true)
                descriptionFragment.setListener(this)
                listener?.onFragmentOpened(descriptionFragment)
            })

        // When
        binding.optionWhen.configure("🕒",
            getString(R.string.details_when_title),
            "",
            View.OnClickListener {
                // The picked time returns through onResultReady as a map.
                val selectHourFragment = SelectHourFragment2.newInstance("", null, true)
                selectHourFragment.setListener(this)
                listener?.onFragmentOpened(selectHourFragment)
            })

        // Where
        binding.optionWhere.configure("📍",
            getString(R.string.details_where_title),
            "",
            View.OnClickListener { showLocationDialog() }
        )

        // Privacy
        binding.optionPrivacy.configure("👥",
            getString(R.string.details_privacy_title),
            "",
            View.OnClickListener { showPrivacyDialog() }
        )

    }

    //endregion

    //region modal sheets

    private fun showLocationDialog() {
        activity?.let {
            // The same dialog instance is shown each time; its tag comes from the companion's
            // toString.
            confirmDialog?.show(it.supportFragmentManager, OnlineAskDialogFragment.toString())
        }
    }
    private fun showPrivacyDialog() {
        activity?.let {
            // The sheet closes itself from onPrivacySelected once a level is chosen.
            privacySheet?.show(it.supportFragmentManager, PrivacyBottomSheet.toString())
        }
    }

    //endregion

    //region modals callbacks

    // Location Dialog
    fun resetConfirmed() {
        // Lets the host reset the online flag to false without opening the dialog.
        viewModel.setOnline(false)
    }

    fun setPlace(place: Place, cityName: String) {
        // Forwards a place chosen outside this fragment; the location row updates through the
        // getLocationText observer.
        viewModel.setPlace(place, cityName)
    }

    /**
     * Pass null to stop all host callbacks.
     */
    fun setListener(listener: EventDetailsListener?) {
        this.listener = listener
    }

    // DismissListener
    override fun onDismiss() {
        // Closing the online dialog this way asks the host to dismiss, without changing the online
        // flag.
        listener?.onDetailsDismissed()
    }

    override fun onDismissed() {
        trackDetailsScreen()
    }

    // Navigation
    override fun onDescriptionSaved(description: String) {
        // Stored first so the description row is updated before the host is told to dismiss.
        viewModel.setDescription(description)
        listener?.onDetailsDismissed()
    }

    override fun onCancelled() {
        trackDetailsScreen()
    }

    // Time picker

    override fun onResultReady(dataMap: HashMap<String, Any>) {
        // The map is parsed by the view model; the date row updates through getDateText.
        viewModel.setDatesFromMap(dataMap)
        listener?.onDetailsDismissed()
    }


    // Category
    override fun onActionSelected(emoji: String, eventType: Category, category: String, subCategoryText: String) {
        // The category row updates through getCategoryPair; the host is not told to dismiss here.
        viewModel.setCategory(emoji, eventType, category, subCategoryText)
    }

    // Privacy
    override fun onPrivacySelected(positionClicked: PrivacyLevel) {
        // Closes the sheet before storing the level, which the privacy row then shows through
        // getPrivacyText.
        privacySheet?.dismiss()
        viewModel.setPrivacy(positionClicked)
    }

    // Link
    override fun onLinkSubmitted(link: String) {
        // Stored before the host is told to dismiss, as with the description and time results.
        viewModel.setLink(link)
        listener?.onDetailsDismissed()
    }

    //endregion

    interface EventDetailsListener {
        fun onEventReady(event: Event)
        fun onEventUpdated(event: Event)
        fun onDetailsDismissed()
        fun onDialogCancelled()
        fun onFragmentOpened(fragment: Fragment)
    }

    companion object {

        /**
         * Puts argsInstance (default 0) into the arguments bundle so it is kept when the fragment
         * is recreated.
         */
        fun newInstance(argsInstance: Int = 0): EventDetailsFragment {
            val args = Bundle()
            val fragment = EventDetailsFragment()
            args.putInt("argsInstance", argsInstance)
            fragment.arguments = args
            return fragment
        }
    }
}
