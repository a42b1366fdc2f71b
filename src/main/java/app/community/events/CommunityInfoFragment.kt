/*
 * Shows one private community's page: a header image, name, description and member count, a
 * horizontal list of members' plans, a horizontal list of official community events, a full-screen
 * overlay for the "see all" lists and an options panel. The arguments built by newInstance supply
 * the community and owner IDs. On each onResume the fragment asks CommunityInfoPresenter to load
 * the community, and onPause cancels its observers. The overridden show*, add*, update* and
 * remove* callbacks receive the results; they edit the two backing lists, notify the matching
 * adapter and toggle section visibility. User actions such as opening an event, joining, viewing
 * members or leaving go out through CommunityInfoListener, which the host must set with
 * setListener before the fragment resumes.
 */
package app.community.events

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.AllEventsAdapter
import app.chat.list.EventsListAdapter
import app.api.model.ApiModel
import app.base.AnalyticsFragment
import app.data.firestore.FirebaseFirestoreService
import app.chat.member.FileActions
import app.chat.member.MemberActions
import app.event.Event
import app.event.PrivateCommunity
import app.model.EventEntry as PlanEvent
import app.community.discover.UniformSpacingDecoration
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.Language
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TextUtils
import com.dornetra.Utils.ViewAnimator
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R

class CommunityInfoFragment : AnalyticsFragment(), PostActions, MemberActions, FileActions {

    /**
     * Community shown here, read from the "id" argument in onCreate; it is an empty string when
     * newInstance was given neither a community nor an ID.
     */
    private lateinit var communityID: String
    /**
     * Host callbacks. This is lateinit, so setListener must run before onResume, the members click
     * or any event action, or the access throws UninitializedPropertyAccessException; only the
     * join button checks isInitialized first.
     */
    private lateinit var listener: CommunityInfoListener

    /**
     * Owner ID from the "ownerId" argument, or "" when the fragment was built from an ID alone;
     * setOwnerId overwrites it, and the join button passes whatever value it holds at click time.
     */
    private lateinit var communityProUserID: String

    /**
     * Backs the horizontal plans pager; add/update/remove keep one entry per event ID and order
     * new entries by dateFrom, and onResume empties it before each load.
     */
    private val userEvents = ArrayList<Event>()
    /**
     * Backs the official events pager under the same rules as userEvents.
     */
    private val communityEvents = ArrayList<Event>()
    /**
     * These two back the overlay adapters built in showAllEventsScreen; onResume leaves them
     * untouched.
     */
    private val allCommunityEvents = ArrayList<ApiModel>()
    private val allUserEvents = ArrayList<ApiModel>()

    /**
     * The two list adapters are created once per view in setupEventLists, while the two overlay
     * adapters are created again each time the overlay opens.
     */
    private lateinit var userEventsAdapter: EventsListAdapter
    private lateinit var allUserEventsAdapter: EventsAdapter
    private lateinit var communityEventsAdapter: EventsListAdapter
    private lateinit var allCommunityEventsAdapter: AllEventsAdapter

    /**
     * Created in onCreate with this fragment as its view, so it exists before onViewCreated and
     * onResume use it.
     */
    private lateinit var presenter: CommunityInfoPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without an arguments bundle; the
        // missing keys fall back to "".
        communityID = requireArguments().getString("id", "")
        communityProUserID = requireArguments().getString("ownerId", "")
        presenter = CommunityInfoPresenter(this, requireContext(), requireActivity(), CommunityModelImpl())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_community_info, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The lists are emptied so the new load rebuilds them; the add* methods only append or
        // update and never drop an entry, so stale ones would otherwise stay. The adapters are not
        // notified here; the next add* call refreshes them.
        userEvents.clear()
        communityEvents.clear()
        presenter.loadCommunity(communityID)
        requireView().findViewById<ConstraintLayout>(R.id.private_community_info_container).invalidate()
        // Uses the lateinit listener without a check, which is why setListener must come first.
        listener.onListenerResumed()

        trackScreen2(resources.getString(R.string.analytics_screen_private_community))
        // The activity null check comes before requireActivity, which would otherwise throw once
        // the fragment is detached.
        if (activity != null) {
            SearchTracker.setScreen(requireActivity(),
                    "s_9_private_community")
            SearchTracker.logStringEvent(
                    "s_9_private_community", null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with loadCommunity in onResume, so each resume starts a fresh load.
        presenter.cancelObservers()
    }

    companion object Factory {
        /** The signed-in user, read at each use, so that another sign-in is picked up. */
        private val currentUserId get() = FirebaseFirestoreService.getFirebaseUser().uid

        /**
         * A non-null privateCommunity takes precedence and supplies both the ID and the owner.
         * With only privateCommunityID, no "ownerId" is stored, so the owner stays "" until
         * setOwnerId runs. If both are null, "id" is absent as well.
         */
        fun newInstance(
                params: Int,
                privateCommunity: PrivateCommunity?,
                privateCommunityID: String?
        ): CommunityInfoFragment {
            val args = Bundle()
            args.putInt("argsInstance", params)

            if (privateCommunity != null) {
                args.putString("id", privateCommunity.id)
                args.putString("ownerId", privateCommunity.ownerId)
            } else if (privateCommunityID != null) {
                args.putString("id", privateCommunityID)
            }

            val fragment = CommunityInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        setupEventLists()
    }

    /**
     * Swaps the empty-state placeholder with the events list and its see-all link. For example,
     * true hides the placeholder and shows the other two views, and false does the reverse. The
     * add and remove community event methods call it with communityEvents.size > 0.
     */
    private fun setSectionsVisible(visible: Boolean) {
        if (visible) {
            ViewAnimator.hideFast(requireContext(), requireView().findViewById<ConstraintLayout>(R.id.private_community_info_empty_events_layout))
            ViewAnimator.showFast(requireContext(), requireView().findViewById<ConstraintLayout>(R.id.private_community_info_events_layout))
            ViewAnimator.showFast(requireContext(), requireView().findViewById<TextView>(R.id.private_community_info_see_all_events))
        } else {
            ViewAnimator.hideFast(requireContext(), requireView().findViewById<ConstraintLayout>(R.id.private_community_info_events_layout))
            ViewAnimator.hideFast(requireContext(), requireView().findViewById<TextView>(R.id.private_community_info_see_all_events))
            ViewAnimator.showFast(requireContext(), requireView().findViewById<ConstraintLayout>(R.id.private_community_info_empty_events_layout))
        }
    }

    /**
     * Fills the overlay with a freshly inflated list. The default true shows official events
     * through AllEventsAdapter over allCommunityEvents. false shows members' plans through
     * EventsAdapter over allUserEvents. The presenter load runs last, after the adapter is
     * attached.
     */
    private fun showAllEventsScreen(setAllEvents: Boolean = true) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_community_info_see_all_events, null)
        val mBackButton = view.findViewById<View>(R.id.communities_info_all_events_back_button)
        val mEventsRv = view.findViewById<RecyclerView>(R.id.communities_info_all_events_recyclerview)

        mBackButton.setOnClickListener {
            // Back slides the overlay out to the right; the inflated view stays inside it until
            // the next removeAllViews.
            ViewAnimator.hideToRight(requireContext(), requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container))
        }

        // Clearing first ensures the overlay holds only this screen and not an earlier list or the
        // options panel.
        requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container).addView(view)
        ViewAnimator.showFast(requireContext(), requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container))
        mEventsRv.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        // The decoration goes onto a newly inflated RecyclerView each time, so decorations do not
        // pile up across openings.
        mEventsRv.addItemDecoration(EventItemDecoration())

        if (setAllEvents) {
            allCommunityEventsAdapter = AllEventsAdapter(allCommunityEvents, requireContext(), currentUserId, this)
            mEventsRv.setAdapter(allCommunityEventsAdapter)
        } else {
            allUserEventsAdapter = EventsAdapter(allUserEvents, requireContext(), currentUserId, this, presenter)
            mEventsRv.setAdapter(allUserEventsAdapter)
        }

        // Replaces any OptionsTouchConsumer set by the options button, so the overlay swallows
        // every touch while the list is shown.
        requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container).setOnTouchListener(TouchConsumer)

        if (setAllEvents) {
            presenter.loadAllCommunityEvents()
        } else {
            presenter.loadAllUserEvents()
        }
    }

    // Keeps touches from reaching the views below the overlay
    private object TouchConsumer : View.OnTouchListener {
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * Behaves like TouchConsumer; it is installed on the overlay while the options panel is open.
     */
    private object OptionsTouchConsumer : View.OnTouchListener {
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            return true
        }
    }

    /**
     * Places the given options layout in the overlay. Each button is looked up by ID through a
     * safe call, so a layout without one of them simply leaves that action unwired. Cancel only
     * hides the overlay, and leave passes the current user to the presenter; onCommunityLeft, when
     * called, goes back.
     */
    private fun showOptionsPanel(view: View) {
        requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container).addView(view)
        ViewAnimator.showFast(requireContext(), requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container))
        val cancelButton = view.findViewById<Button>(R.id.layout_view_options_cancel)
        val logoutButton = view.findViewById<Button>(R.id.layout_view_options__leave)
        val denounceButton = view.findViewById<Button>(R.id.layout_view_options_denounce)

        cancelButton?.let {
            cancelButton.setOnClickListener {
                ViewAnimator.hideFast(requireContext(), requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container))
            }
        }

        logoutButton?.let {
            logoutButton.setOnClickListener {
                presenter.leaveCommunity(currentUserId)
            }
        }

        denounceButton?.let {
            denounceButton.setOnClickListener {
                presenter.reportCommunity(requireContext())
            }
        }
    }

    /**
     * Wires the static buttons of the page. It runs from onViewCreated because every lookup goes
     * through requireView.
     */
    private fun setupClickListeners() {
        requireView().findViewById<View>(R.id.private_community_info_join_button).setOnClickListener {
            // Only this click checks the listener, so tapping join before setListener does nothing
            // instead of throwing.
            if (::listener.isInitialized)
                listener.onCommunityJoin(communityID, communityProUserID)
        }

        requireView().findViewById<View>(R.id.private_community_info_back_button).setOnClickListener { activity?.onBackPressed() }

        // Shows the options panel
        requireView().findViewById<View>(R.id.private_community_info_options_button).setOnClickListener {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_options, null)
            requireView().findViewById<FrameLayout>(R.id.community_info_overlay_container).setOnTouchListener(OptionsTouchConsumer)
            requireView().findViewById<NestedScrollView>(R.id.private_community_info_scroll_view).scrollTo(0, 0)
            showOptionsPanel(view)
        }

        requireView().findViewById<View>(R.id.private_community_info_share_button).setOnClickListener {
            // The share template is filled with the community name, the share link and the name
            // again, all taken from the presenter.
            val text = requireContext().getString(
                    R.string.myplans_communities_chat_list_sharies_share_text, presenter.getName(),
                    presenter.getShareLink(), presenter.getName())

            ShareHelper.shareText(text, requireContext())
        }

        requireView().findViewById<TextView>(R.id.private_community_info_see_all_events).setOnClickListener {
            showAllEventsScreen()

            trackScreen2(requireContext().getString(R.string.analytics_screen_private_community_all_events))
            if (activity != null) {
                SearchTracker.setScreen(requireActivity(),
                        "s_9_1_all_community_events")
                SearchTracker.logStringEvent(
                        "s_9_1_all_community_events", null)
            }
        }

        requireView().findViewById<TextView>(R.id.private_community_info_see_all_plans).setOnClickListener {
            showAllEventsScreen(false)

            trackScreen2(requireContext().getString(R.string.analytics_screen_private_community_all_plans))
            if (activity != null) {
                SearchTracker.setScreen(requireActivity(),
                        "s_9_2_all_community_plans")
                SearchTracker.logStringEvent(
                        "s_9_2_all_community_plans", null)
            }
        }

        requireView().findViewById<FrameLayout>(R.id.private_community_info_users_layout).setOnClickListener {
            // Passes the presenter's member IDs with isAskingFriends false and no event.
            listener.showUsers(presenter.memberIds, false, null)
        }
    }

    private fun setupEventLists() {
        // Reads a boolean preference from prefs, defaulting to false, and passes it as the last
        // adapter argument to both lists.
        val showRepost = prefs.getBoolean("covid_info_enabled", false)
        // A single spacing decoration of 8 dp, converted to pixels, is shared by both horizontal
        // lists.
        val decoration = UniformSpacingDecoration(Dimens.dpToPx(8))

        userEventsAdapter = EventsListAdapter(userEvents, requireContext(), currentUserId,
                this, presenter, false, showRepost)
        requireView().findViewById<RecyclerView>(R.id.private_community_info_users_events_pager).setLayoutManager(
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<RecyclerView>(R.id.private_community_info_users_events_pager).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.private_community_info_users_events_pager).setAdapter(userEventsAdapter)

        communityEventsAdapter = EventsListAdapter(communityEvents, requireContext(), currentUserId,
                this, presenter, false, showRepost)
        requireView().findViewById<RecyclerView>(R.id.private_community_info_official_events).setLayoutManager(
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        requireView().findViewById<RecyclerView>(R.id.private_community_info_official_events).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.private_community_info_official_events).setAdapter(communityEventsAdapter)
    }

    /**
     * Shows or hides the four views of the plans section together: title, see-all link, list
     * container and divider. The add and remove user event methods call it with userEvents.size >
     * 0.
     */
    private fun setPlansSectionVisible(visible: Boolean) {
        if (visible) {
            ViewAnimator.showFast(requireContext(), requireView().findViewById<TextView>(R.id.private_community_info_users_events_title))
            ViewAnimator.showFast(requireContext(), requireView().findViewById<TextView>(R.id.private_community_info_see_all_plans))
            ViewAnimator.showFast(requireContext(), requireView().findViewById<FrameLayout>(R.id.private_community_info_users_events_layout))
            ViewAnimator.showFast(requireContext(), requireView().findViewById<View>(R.id.private_community_info_users_events_divider))
        } else {
            ViewAnimator.hideFast(requireContext(), requireView().findViewById<TextView>(R.id.private_community_info_users_events_title))
            ViewAnimator.hideFast(requireContext(), requireView().findViewById<TextView>(R.id.private_community_info_see_all_plans))
            ViewAnimator.hideFast(requireContext(), requireView().findViewById<FrameLayout>(R.id.private_community_info_users_events_layout))
            ViewAnimator.hideFast(requireContext(), requireView().findViewById<View>(R.id.private_community_info_users_events_divider))
        }
    }

    /**
     * Replaces the owner taken from the arguments, which matters when the fragment was built from
     * an ID alone.
     */
    override fun setOwnerId(userProCommunityID: String) {
        communityProUserID = userProCommunityID
    }

    override fun showHeaderImage(headerImage: Uri) {
        // Every exception is swallowed, including requireView throwing after the view is gone, so
        // a late image result cannot crash the screen.
        try {
            val imageView = requireView().findViewById<ImageView>(R.id.private_community_info_header_image)

            if (imageView != null) {
                // fit waits for the ImageView to be measured and resizes to its bounds, and
                // centerCrop fills them, cropping the overflow.
                Picasso.get()
                        .load(headerImage)
                        .fit()
                        .centerCrop()
                        .into(imageView)
            }
        } catch (ignored: Exception) {
        }
    }

    override fun showMemberCount(size: String) {
        val tagsList = requireView().findViewById<TextView>(R.id.private_community_info_num_users)
        tagsList.text = size
    }

    override fun trackEventJoin() {
        logFacebookEvent(resources.getString(R.string.analytics_action_join))
        trackEvent(
                resources.getString(R.string.analytics_category_event),
                resources.getString(R.string.analytics_action_join))
        SearchTracker.logStringEvent(
                "event_join", null)
    }

    override fun showName(name: String) {
        val mTextView = requireView().findViewById<TextView>(R.id.private_community_info_community_name)
        mTextView.text = name
    }

    override fun showDescription(about: String) {
        val mTextView = requireView().findViewById<TextView>(R.id.private_community_info_about)
        mTextView.text = about
    }

    override fun setEmptyEventsText(name: String) {
        // String.format inserts the community name into the localized empty-events template.
        val membersString = String.format(requireContext().getString(R.string.myplans_privatecommunities_empty), name)
        val mTextView = requireView().findViewById<TextView>(R.id.private_community_info_next_events_empty_text)
        mTextView.text = membersString
    }

    override fun hide() = Unit
    /**
     * Searches userEvents first, then communityEvents, and opens the stored event's ID with
     * position 1. An event in neither list is ignored.
     */
    override fun openEvent(eventL: Event) {
        val eventToUpdate = userEvents.firstOrNull { it.id == eventL.id }

        if (eventToUpdate == null) {
            communityEvents.firstOrNull { it.id == eventL.id }?.let {
                // 1 is passed as the position for events opened from either list. openEventChat passes
                // 0 instead.
                listener.onEventOpened(it.id, 1)
            }
        } else {
            listener.onEventOpened(eventToUpdate.id, 1)
        }
    }

    /**
     * Logs a plan view. Free-text fields go through TextUtils.truncate with a limit of 100, while
     * the date, emoji and IDs are logged as they are; the values may be null, as the pair type
     * allows.
     */
    override fun trackPlanView(event: PlanEvent) {
        val dornetraEventData = event.dornetraEventData

        val items = ArrayList<Pair<String, String?>>()
        items.add(Pair("community_plan_description", TextUtils.truncate(dornetraEventData.description, 100)))
        items.add(Pair("community_plan_init_date", dornetraEventData.initialDate))
        items.add(Pair("community_plan_place", TextUtils.truncate(dornetraEventData.placeName, 100)))
        items.add(Pair("community_plan_category", TextUtils.truncate(dornetraEventData.category, 100)))
        items.add(Pair("community_plan_emoji", dornetraEventData.eventEmoji))
        items.add(Pair("community_plan_comm_owner_id", dornetraEventData.privateCommunityID))
        items.add(Pair("community_plan_id", event.dornetraID))
        SearchTracker.logStringEvent("community_plan_view", items)
    }

    override fun joinPlan(event: PlanEvent) = Unit

    override fun openUserProfile(userID: String) {
        listener.onUserOpened(userID, true)
    }

    override fun onPlanClicked(event: PlanEvent) = Unit
    override fun onJoinedButtonClicked(event: PlanEvent) = Unit
    override fun onCommunityLeft() {
        activity?.onBackPressed()
    }

    override fun openEventChat(event: Event) {
        listener.onEventOpened(event.id, 0)
    }

    override fun trackCommunityEventView(event: Event) {
        val items = ArrayList<Pair<String, String?>>()
        // The description is always requested in English via Language.ENG.code, and the start date
        // is formatted by DateUtils2.formatDate.
        items.add(Pair("community_event_description", TextUtils.truncate(event.getLocalizedDescription(Language.ENG.code), 100)))
        items.add(Pair("community_event_init_date", DateUtils2.formatDate(event.dateFrom)))
        items.add(Pair("community_event_place", TextUtils.truncate(event.placeName, 100)))
        items.add(Pair("community_event_category", TextUtils.truncate(event.categoriesSub, 100)))
        items.add(Pair("community_event_emoji", event.emoji))
        items.add(Pair("community_event_comm_owner_id", event.ownerCommunityId))
        items.add(Pair("community_event_id", event.id))
        SearchTracker.logStringEvent("community_event_view", items)
    }
    override fun openPlan(event: Event) {
        listener.onEventOpened(event.id, 1)
    }

    override fun trackAgendaEventView(event: Event) = Unit
    override fun trackBusinessEventView(event: Event) = Unit
    override fun shareEvent(event: Event) = Unit
    override fun reset() = Unit
    /**
     * Replaces the first event whose ID matches and redraws only that row. An unknown ID is
     * ignored, and the list is not re-sorted even if dateFrom changed.
     */
    override fun updateCommunityEvent(event: Event) {
        for (i in communityEvents.indices) {
            if (communityEvents[i].id == event.id) {
                communityEvents[i] = event
                communityEventsAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    override fun showEventUsers(userList: MutableList<String>, chatEvent: Event?) {
        listener.showUsers(userList, false, null)
    }

    /**
     * Orders events by dateFrom, earliest first; compareValues places a null date before any
     * non-null one.
     */
    class EventDateComparator : Comparator<Event> {
        override fun compare(event1: Event, event2: Event): Int {
            return compareValues(event1.dateFrom, event2.dateFrom)
        }
    }

    /**
     * Inserts a new plan or updates an existing one, then re-evaluates whether the plans section
     * should be visible.
     */
    override fun addUserEvent(event: Event) {
        var foundIndex = -1

        for (i in userEvents.indices) {
            if (userEvents[i].id == event.id) {
                foundIndex = i
                break
            }
        }

        if (foundIndex == -1) {
            userEvents.add(event)
            if (userEvents.size > 1)
                // Sorting is skipped for a single entry. notifyDataSetChanged is used because
                // sorting can move every row.
                userEvents.sortWith(EventDateComparator())
            userEventsAdapter.notifyDataSetChanged()
        } else if (event.usersList.contains(currentUserId) && !userEvents[foundIndex].usersList.contains(currentUserId)
                || !event.usersList.contains(currentUserId) && userEvents[foundIndex].usersList.contains(currentUserId)) {
            // This branch is reached only when the current user's membership differs between the
            // stored and incoming copies. For example, if the stored usersList lacks the user and
            // the incoming one has them, the entry is replaced. If membership is unchanged, the
            // incoming copy is dropped even when other fields differ.
            updateUserEvent(event)
        }

        // Runs after every call, so the first added plan reveals the section.
        setPlansSectionVisible(userEvents.size > 0)
    }

    /**
     * Replaces the matching entry in place without re-sorting; an ID that is not in the list is
     * ignored.
     */
    override fun updateUserEvent(event: Event) {
        var foundIndex = -1

        for (i in userEvents.indices) {
            if (userEvents[i].id == event.id) {
                foundIndex = i
                break
            }
        }

        if (foundIndex != -1) {
            userEvents[foundIndex] = event
            userEventsAdapter.notifyItemChanged(foundIndex)
        }
    }

    /**
     * Removes the first entry with that ID and animates its removal. The section visibility is
     * recomputed even when no entry matched.
     */
    override fun removeUserEvent(eventId: String) {
        var eventIndex = -1

        for (i in userEvents.indices) {
            if (userEvents[i].id == eventId) {
                eventIndex = i
                break
            }
        }

        if (eventIndex != -1) {
            userEvents.removeAt(eventIndex)
            userEventsAdapter.notifyItemRemoved(eventIndex)
        }

        setPlansSectionVisible(userEvents.size > 0)
    }

    override fun trackUserEventView() = Unit
    /**
     * The listener is told before the presenter joins; the localized "has joined" text is passed
     * along to the presenter.
     */
    override fun joinEvent(event: Event) {
        listener.onEventAdded(event)
        presenter.joinEvent(currentUserId, event.id,
                getString(R.string.has_joined))
    }

    override fun onCovidBadgeClicked() {
        listener.onListenerReady()
    }

    /**
     * Logs the community name and city, each truncated to 100, together with the raw ID.
     */
    override fun trackReadMore(communityID: String, communityName: String, cityName: String) {
        val params = ArrayList<Pair<String, String?>>()
        params.add(Pair("community_global_name", TextUtils.truncate(communityName, 100)))
        params.add(Pair("community_global_city", TextUtils.truncate(cityName, 100)))
        params.add(Pair("community_global_ID", communityID))
        SearchTracker.logStringEvent("community_global_read_more", params)
    }

    /**
     * Same ordering as EventDateComparator: by dateFrom, with nulls first. It is used for
     * communityEvents.
     */
    class EventDateSortComparator : Comparator<Event> {
        override fun compare(event1: Event, event2: Event): Int {
            return compareValues(event1.dateFrom, event2.dateFrom)
        }
    }

    /**
     * Follows the same rules as addUserEvent, applied to communityEvents: append and sort a new
     * ID, replace an existing one only when the current user's membership flips, then toggle the
     * events section.
     */
    override fun addCommunityEvent(event: Event) {
        var foundIndex = -1

        for (i in communityEvents.indices) {
            if (communityEvents[i].id == event.id) {
                foundIndex = i
                break
            }
        }

        if (foundIndex == -1) {
            communityEvents.add(event)
            if (communityEvents.size > 1)
                communityEvents.sortWith(EventDateSortComparator())
            communityEventsAdapter.notifyDataSetChanged()
        } else if (event.usersList.contains(currentUserId) && !communityEvents[foundIndex].usersList.contains(currentUserId)
                || !event.usersList.contains(currentUserId) && communityEvents[foundIndex].usersList.contains(currentUserId)) {
            updateCommunityEvent(event)
        }

        setSectionsVisible(communityEvents.size > 0)
    }

    /**
     * Removes the first matching official event, then shows the empty placeholder if no events
     * remain, even when the ID was not found.
     */
    override fun removeCommunityEvent(eventId: String) {
        var eventIndex = -1

        for (i in communityEvents.indices) {
            if (communityEvents[i].id == eventId) {
                eventIndex = i
                break
            }
        }

        if (eventIndex != -1) {
            communityEvents.removeAt(eventIndex)
            communityEventsAdapter.notifyItemRemoved(eventIndex)
        }

        setSectionsVisible(communityEvents.size > 0)
    }

    /**
     * Must be called before onResume, which calls the listener unconditionally.
     */
    fun setListener(listener: CommunityInfoListener) {
        this.listener = listener
    }

    /**
     * Implemented by the host to handle navigation and membership actions coming from this page.
     */
    interface CommunityInfoListener {

        /**
         * position is 0 when it comes from openEventChat and 1 from openEvent or openPlan.
         */
        fun onEventOpened(eventId: String, position: Int)

        /**
         * openUserProfile always passes true here.
         */
        fun onUserOpened(userID: String, isOwner: Boolean)

        /**
         * communityOwnerId can be "" when the fragment was created from an ID alone and setOwnerId
         * has not run yet.
         */
        fun onCommunityJoin(communityID: String, communityOwnerId: String)

        fun onEventAdded(event: Event)

        /**
         * Both call sites here pass isAskingFriends as false and a null event.
         */
        fun showUsers(userList: List<String>, isAskingFriends: Boolean, event: Event?)

        /**
         * Called here only from onCovidBadgeClicked.
         */
        fun onListenerReady()

        /**
         * Called on every onResume, after the community load has been requested.
         */
        fun onListenerResumed()
    }
}
