/*
 * Shows a user's profile header above two plan lists: current plans, and older plans in an overlay
 * container that slides over them. onCreate builds both adapters over lists owned by the fragment
 * and asks ProfileViewModel for the profile named by the user_id argument. onViewCreated wires the
 * clicks, subscribes to the view model's LiveData and attaches the adapters. Each list observer
 * refills its backing list in place and notifies its adapter. The showingOldEvents flag, set by
 * showOlderPlans and cleared by showMyPlans, decides which screen onResume reports to
 * SearchTracker and whether the overlay stays visible.
 */
package app.events.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.AnalyticsFragment
import app.event.Event
import app.event.Group
import app.event.PrivateCommunity
import app.event.PublicCommunity
import app.data.firestore.Result
import app.events.presenter.PresenterView
import app.myzone.adapter.MyZoneAdapter
import app.myzone.adapter.ViewItem
import app.myzone.spacing.SectionSpacingDecoration
import app.ui.binding.FragmentUserProfileBinding
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ViewAnimator
import es.melnevio.dornetra.R

class PlansFragment : AnalyticsFragment(), PresenterView {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that span
     * throws.
     */
    private var _binding: FragmentUserProfileBinding? = null
    private val binding get() = _binding!!

    /**
     * Every call goes through ?., so while no listener is set, navigation clicks do nothing.
     */
    private var listener: Callbacks? = null
    /**
     * Kept across view recreation, so onResume can restore the overlay the user left open.
     */
    private var showingOldEvents = false
    /**
     * These same instances are handed to the adapters in onCreate, and the observers only clear
     * and refill them, so they must never be reassigned.
     */
    private val events = arrayListOf<ViewItem>()
    private val oldEvents = arrayListOf<ViewItem>()
    private lateinit var eventsAdapter: MyZoneAdapter
    private lateinit var oldEventsAdapter: MyZoneAdapter
    private lateinit var viewModel: ProfileViewModel

    interface Callbacks {
        fun openEvent(id: String, type: Int)
        fun onViewProfile(uid: String)
        fun onChangeInterest(uid: String)
    }

    companion object {
        /**
         * Values go into arguments rather than fields so that they survive the fragment being
         * recreated by the system; onCreate reads only user_id.
         */
        fun newInstance(instance: Int = 0, userId: String = ""): PlansFragment {
            val args = Bundle()
            args.putInt("argsInstance", instance)
            args.putString("user_id", userId)
            val fragment = PlansFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Returning true claims every touch, so touches on the overlay do not fall through to the
     * current-plans list beneath it.
     */
    private object TouchConsumer : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    override fun onInvitationOwnerClicked(ownerId: String) {

    }

    override fun clearCommunityNotification(communityId: String) {

    }

    override fun openPrivateCommunity(privateCommunity: PrivateCommunity) {

    }

    override fun openPublicCommunity(publicCommunity: PublicCommunity) {

    }

    override fun openGroup(group: Group) {

    }

    override fun showGroupTypeDialog() {

    }

    override fun clearGroupNotification(groupId: String) {

    }

    /**
     * Both helpers read binding, so they must run after onCreateView; the adapters already exist
     * because onCreate ran first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        observeViewModel()

        with(binding.eventsRecyclerview) {
            layoutManager = LinearLayoutManager(context)
            adapter = eventsAdapter
            setHasFixedSize(true)
            addItemDecoration(SectionSpacingDecoration())
        }

        with(binding.oldEventsRecycler) {
            layoutManager = LinearLayoutManager(context)
            adapter = oldEventsAdapter
            setHasFixedSize(true)
            addItemDecoration(SectionSpacingDecoration())
        }
    }

    fun setListener(listener: Callbacks?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers use viewLifecycleOwner, so they stop here along with the dropped binding.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Requests plans again each time the fragment returns to the foreground.
        viewModel.loadEvents()
        // Reapplies the overlay's visibility, since a recreated view starts from its layout
        // defaults.
        if (showingOldEvents) {
            binding.oldEventsContainer.visibility = View.VISIBLE
            activity?.also {
                SearchTracker.setScreen(it, "s_4_1_older_plans")
                SearchTracker.logStringEvent("s_4_1_older_plans", null)
            }
        } else
        activity?.also {
            SearchTracker.setScreen(it, "s_4_my_plans")
            SearchTracker.logStringEvent("s_4_my_plans", null)
        }
    }


    private fun bindClickListeners() {
        binding.apply {
            profileClickableZone.setOnClickListener {
                // When getUserId returns null, the click is ignored.
                viewModel.getUserId()?.let { listener?.onViewProfile(it) }
            }
            oldEventsCrossButton.setOnClickListener {
                showMyPlans()
            }
            oldEventsContainer.setOnTouchListener(TouchConsumer)

            changeInterestButton.setOnClickListener {
                viewModel.getUserId()?.let { listener?.onChangeInterest(it) }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any view exists so onViewCreated can attach them; each keeps its list
        // reference and this fragment as its PresenterView.
        eventsAdapter = MyZoneAdapter(requireContext(), events, this)
        oldEventsAdapter = MyZoneAdapter(requireContext(), oldEvents, this)
        // Scoped to this fragment, so the view model is retained across configuration changes.
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        // The ?: "" covers missing arguments; the default covers a missing key.
        val uid = arguments?.getString("user_id", "") ?: ""

        viewModel.loadUserProfile(uid)
    }

    override fun showEmptyState() {
    }

    override fun reset() {
        // Called once user data has loaded; hide does the opposite and is called while loading.
        binding.loading.visibility = View.GONE
    }

    override fun hide() {
        binding.loading.visibility = View.VISIBLE
    }

    private fun observeViewModel() {

        viewModel.userResult.observe(viewLifecycleOwner) {
            when (it) {
                // Loading shows the loader; an error or a Success with null data leaves the screen
                // through back navigation, and only non-null data reveals the content.
                Result.Loading -> hide()
                is Result.ErrorResult -> {
                    activity?.onBackPressed()
                }
                is Result.Success -> {
                    if (it.data == null) {
                        activity?.onBackPressed()
                    } else {
                        reset()
                    }
                }
            }
        }

        viewModel.profileComplete.observe(viewLifecycleOwner) {
            // true gives the completed label in gray; false gives the incomplete label in blue.
            if (it) {
                binding.completeProfileButton.text = getString(R.string.myplans_profile_cta_completed)
                binding.completeProfileButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.user_profile_gray))
            }
            else {
                binding.completeProfileButton.text = getString(R.string.myplans_profile_cta_incompleted)
                binding.completeProfileButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.user_profile_blue))
            }

        }
        viewModel.hasInvitations.observe(viewLifecycleOwner) {
            // With invitations pending, the change-interest button and guideline2 both disappear.
            if (it) {
                binding.changeInterestButton.visibility = View.GONE
                binding.guideline2.visibility = View.GONE
            } else {
                binding.changeInterestButton.visibility = View.VISIBLE
                binding.guideline2.visibility = View.VISIBLE
            }
        }

        viewModel.userName.observe(viewLifecycleOwner) {
            binding.userName.text = it
        }

        viewModel.avatar.observe(viewLifecycleOwner) {
            // Redraws only when the first part is non-empty or the second is non-null; otherwise
            // the current image stays.
            if (it.first.isNotEmpty() || it.second != null) {
                binding.userImageProfile.showProfile(it.first, "", it.second)
            }
        }
        viewModel.items.observe(viewLifecycleOwner) {
            events.clear()
            // A null list clears the current plans.
            events.addAll(it.orEmpty())
            eventsAdapter.notifyDataSetChanged()
        }

        viewModel.planResult.observe(viewLifecycleOwner) {
            // Any result other than Loading, success or error, hides the list loader.
            if (it == Result.Loading) {
                binding.loadingRecycler.visibility = View.VISIBLE
            } else {
                binding.loadingRecycler.visibility = View.GONE
            }
        }

        viewModel.pastEvents.observe(viewLifecycleOwner) {
            oldEvents.clear()
            // filterNotNull drops null entries, so the adapter only ever holds real items; a null
            // list clears the older plans.
            oldEvents.addAll(it.orEmpty().filterNotNull())
            oldEventsAdapter.notifyDataSetChanged()
        }

        viewModel.eventResult.observe(viewLifecycleOwner) {
            // Drives the progress view inside the overlay the same way planResult drives the main
            // list's loader.
            if (it == Result.Loading) {
                binding.oldEventsProgress.visibility = View.VISIBLE
            } else {
                binding.oldEventsProgress.visibility = View.GONE
            }
        }
    }

    // type 1 opens an event, type 0 an invitation
    override fun openEvent(event: Event) {
        listener?.openEvent(event.id, 1)
    }

    override fun openInvitation(invitationId: String) {
        listener?.openEvent(invitationId, 0)
    }

    override fun declineInvitation(invitationId: String) {
        // Invitation actions only reach the view model; the fragment never edits its lists here,
        // so any change must arrive through the observers.
        viewModel.declineInvitation(invitationId)
    }

    override fun acceptInvitation(invitationId: String) {
        viewModel.acceptInvitation(invitationId)
    }

    override fun clearEventNotification(planId: String) {
        viewModel.clearEventNotification(planId)
    }

    fun showMyPlans() {
        // The flag is cleared so the next onResume reports the current-plans screen and leaves the
        // overlay alone.
        ViewAnimator.hideToRight(requireContext(), binding.oldEventsContainer)
        showingOldEvents = false
        activity?.also {
            SearchTracker.setScreen(it, "s_4_my_plans")
            SearchTracker.logStringEvent("s_4_my_plans", null)
        }

    }

    override fun showOlderPlans() {
        ViewAnimator.showRightToLeft(requireContext(), binding.oldEventsContainer)
        activity?.also {
            SearchTracker.setScreen(it, "s_4_1_older_plans")
            SearchTracker.logStringEvent("s_4_1_older_plans", null)
        }
        // Set after the animation starts; onResume reads it to keep the overlay visible.
        showingOldEvents = true
    }

    /**
     * Lets the host ask whether the older-plans overlay is currently shown.
     */
    fun getShowingOldEvents(): Boolean {
        return showingOldEvents
    }
}
