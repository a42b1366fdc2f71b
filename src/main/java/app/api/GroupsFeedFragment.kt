/*
 * Shows the user's groups, a horizontal strip of group invitations and a slide-in feed panel, and
 * passes user actions on to a host FeedListener. onCreate gets CommunityViewModel and
 * FeedViewModel, reads the "user_id" argument, and builds the adapters and the event and user
 * click callbacks. onCreateView inflates the binding and starts the LiveData observers, and
 * onViewCreated sets up the three RecyclerViews and the buttons. The feed panel follows
 * FeedViewModel's refreshing flag: true loads the feed and slides the panel in, false slides it
 * out and marks the feed read. Joins, shares and invitation answers go through CommunityViewModel
 * or MainActivity, with analytics logged alongside them, and the binding exists only between
 * onCreateView and onDestroyView.
 */
package app.api

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.myzone.adapter.MyZoneAdapter
import app.myzone.adapter.ViewItem
import app.events.listener.EventListener
import app.events.presenter.PresenterView
import app.myzone.spacing.SectionSpacingDecoration
import app.api.request.ErrorCallback
import app.api.request.FeedAdapter
import app.api.request.FeedHeaderDecoration
import app.api.request.FeedViewModel
import app.base.AnalyticsFragment
import app.chat.GroupTypeDialog
import app.chat.InvitationListAdapter
import app.data.firestore.Result
import app.editions.ShareBottomSheet
import app.event.Event
import app.event.Group
import app.event.PrivateCommunity
import app.event.PublicCommunity
import meetup.model.ConversationType
import app.chat.member.MemberActions
import app.model.PlaceAddress
import app.model.UserRole
import app.ui.binding.MyZoneGroupBinding
import app.decor.SpacingDecoration

import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TextUtils
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.ToolbarCustomView
import com.dornetra.main.MainActivity

import es.melnevio.dornetra.R

class GroupsFeedFragment :
    AnalyticsFragment(),
    PresenterView,
    EventListener {
    /**
     * Callbacks the host installs through setFeedListener. Every call site uses a safe call, so
     * with no listener set the action is silently dropped.
     */
    interface FeedListener {
        fun onGroupSelected(group: Group)
        /**
         * Callers in this class pass state 0 to open an event or plan and state 1 to open its
         * chat.
         */
        fun onEventAction(
            event: Event,
            state: Int,
        )

        fun onCreateGroup(
            isManual: Boolean,
            address: PlaceAddress?,
        )

        fun onCreateEvent()

        fun onEventOpened(event: Event)

        fun onFeedReady()

        fun onCustomPushAccepted()

        fun onUsersSelected(
            friendsId: List<String>,
            isManual: Boolean,
            event: Event?,
        )

        fun onPublicCommunitySelected(neighbourhood: PublicCommunity)

        fun openAddFriends()

        fun onUserSelected(
            otherId: String,
            deeplink: Boolean,
            secureExtras: Bundle?,
        )

        fun onRefresh()
    }

    /**
     * The same list instance is handed to MyZoneAdapter in onCreate, and the observers change it
     * in place. Reassigning it would leave the adapter showing a stale list.
     */
    private val groups = mutableListOf<ViewItem>()
    /**
     * Shared by reference with InvitationListAdapter in the same way as groups.
     */
    private val invitations = mutableListOf<Group>()
    private lateinit var groupsAdapter: MyZoneAdapter
    private var listener: FeedListener? = null
    private lateinit var groupsInvitationAdapter: InvitationListAdapter
    /**
     * Built on the first showGroupTypeDialog call and reused after that, so its listener is
     * installed only once.
     */
    private var shareSheet: GroupTypeDialog? = null
    private lateinit var feedViewModel: FeedViewModel
    private lateinit var feedAdapter: FeedAdapter
    private var eventListener: MemberActions? = null
    private var userClickListener: ErrorCallback? = null
    /**
     * Created once in onCreate. ShareOptionsListener drives its loading and locked state and
     * dismisses it when a share finishes.
     */
    private var shareDialog: ShareBottomSheet? = null
    /**
     * Starts from the persisted preference in onCreate and becomes true once the free-tier push
     * has been shown. Together these let that push appear at most once, even across launches.
     */
    private var customPushShown = false
    private lateinit var viewModel: CommunityViewModel
    /**
     * Captured when the fragment is constructed. The discover logs use it as the description
     * language, while logEventJoins always asks for the English description.
     */
    private val analyticsSource = Language.getCurrentLanguage()
    private var binding: MyZoneGroupBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, so only view-lifecycle code may
     * touch it.
     */
    private val requireBinding get() = binding!!

    companion object Factory {
        /**
         * The id is stored under "user_id", the key onCreate reads back. A fragment created any
         * other way runs with an empty user id.
         */
        fun newInstance(userID: String): GroupsFeedFragment {
            val fragment = GroupsFeedFragment()
            val args = Bundle()
            args.putString("user_id", userID)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Starts the feed load and clears feed notifications even when the fragment is detached; only
     * the slide-in animation needs a context.
     */
    private fun openFeedPanel() {
        feedViewModel.loadFeed()
        feedViewModel.clearFeedNotifications()
        context?.let {
            ViewAnimator.slideInFromRight(it, requireBinding.feedPanel)
        }
    }

    /**
     * The panel is marked read after it slides out, and this happens even when there is no context
     * to run the animation.
     */
    private fun dismissFeedPanel() {
        context?.let {
            ViewAnimator.slideOutToRight(it, requireBinding.feedPanel)
        }
        feedViewModel.markFeedRead()
    }

    /**
     * Only BUSINESS- and AGENDA-owned events are logged, and any other owner type logs nothing.
     * Description, place and category are truncated to 100 characters, and the date is formatted
     * by DateUtils2.
     */
    private fun logEventJoins(event: Event) {
        if (event.ownerType == UserRole.BUSINESS) {
            SearchTracker.helper.logStringEvent(
                "business_event_view_joins",
                listOf(
                    "business_event_description" to
                        TextUtils.truncate(
                            event.getLocalizedDescription(Language.ENG.code),
                            100,
                        ),
                    "business_event_init_date" to DateUtils2.formatDate(event.dateFrom),
                    "business_event_place" to TextUtils.truncate(event.placeName, 100),
                    "business_event_category" to TextUtils.truncate(event.categoriesSub, 100),
                    "business_event_emoji" to event.emoji,
                    "business_event_bus_owner_id" to event.ownerId,
                    "business_event_id" to event.id,
                ),
            )
        } else if (event.ownerType == UserRole.AGENDA) {
            SearchTracker.helper.logStringEvent(
                "agenda_agenda_joins",
                listOf(
                    "agenda_event_description" to
                        TextUtils.truncate(
                            event.getLocalizedDescription(Language.ENG.code),
                            100,
                        ),
                    "agenda_event_init_date" to DateUtils2.formatDate(event.dateFrom),
                    "agenda_event_place" to TextUtils.truncate(event.placeName, 100),
                    "agenda_event_category" to TextUtils.truncate(event.categoriesSub, 100),
                    "agenda_event_emoji" to event.emoji,
                    "agenda_event_agenda_owner_id" to event.ownerId,
                    "agenda_event_id" to event.id,
                ),
            )
        }
    }

    /**
     * Records one join in three sinks: a Facebook-style event, a category/action tracker event and
     * a plain "event_join" string event.
     */
    private fun trackJoinAnalytics() {
        logFacebookEvent(resources.getString(R.string.analytics_action_join))
        trackEvent(
            resources.getString(R.string.analytics_category_event),
            resources.getString(R.string.analytics_action_join),
        )
        SearchTracker.helper.logStringEvent("event_join", null)
    }

    /**
     * The feed button sets refreshing to true and the toolbar back button sets it to false. The
     * refreshing observer then opens or closes the panel, so these clicks never animate directly.
     */
    private fun bindClickListeners() {
        // This button calls onCreateEvent on the host.
        requireBinding.addFriend.setOnClickListener {
            listener?.onCreateEvent()
        }
        requireBinding.moreGroupsButton.setOnClickListener {
            showGroupTypeDialog()
        }
        requireBinding.buttonFeedContainer.setOnClickListener {
            feedViewModel.setRefreshing(true)
        }
        // The feed toolbar is shown with only its title and back button: the people and image
        // buttons are hidden.
        requireBinding.feedToolbar.setButtonPeopleVisibility(View.GONE)
        requireBinding.feedToolbar.setToolbarImageButtonVisible(View.GONE)
        requireBinding.feedToolbar.setTitle(getString(R.string.feed_title))
        requireBinding.feedToolbar.showFullTitle()
        requireBinding.feedToolbar.setListener(
            object : ToolbarCustomView.ToolbarListener {
                override fun onBackClicked() {
                    feedViewModel.setRefreshing(false)
                }

                override fun onPeopleButtonClicked() {}

                override fun onImageButtonClicked() {}
            },
        )
    }

    /**
     * Must run before FeedAdapter is built in onCreate, because the adapter receives eventListener
     * and userClickListener as they stand at that moment.
     */
    private fun createListeners() {
        eventListener =
            object : MemberActions {
                override fun openEvent(event: Event) {
                    listener?.onEventAction(event, 0)
                }

                override fun openPlan(event: Event) {
                    listener?.onEventAction(event, 0)
                }

                // Only works when the host activity is MainActivity. It binds the share layout,
                // points the share dialog's listener at this event, then shows the dialog.
                override fun shareEvent(event: Event) {
                    val activity = activity as? MainActivity
                    if (activity != null) {
                        activity.bindShareLayout(event)
                        showShareOptions(event)
                        shareDialog?.show(activity.supportFragmentManager, "ShareBottomSheetFragment")
                    }
                }

                // The users list is reported with isManual set to false.
                override fun showEventUsers(
                    usersId: List<String>,
                    event: Event?,
                ) {
                    listener?.onUsersSelected(usersId, false, event)
                }

                // Logs a discover view for an agenda event with the same truncated fields as the
                // join log, then the generic event_view tracking.
                override fun trackAgendaEventView(event: Event) {
                    SearchTracker.helper.logStringEvent(
                        "agenda_agenda_view_discover",
                        listOf(
                            "agenda_event_description" to
                                TextUtils.truncate(
                                    event.getLocalizedDescription(analyticsSource),
                                    100,
                                ),
                            "agenda_event_init_date" to DateUtils2.formatDate(event.dateFrom),
                            "agenda_event_place" to TextUtils.truncate(event.placeName, 100),
                            "agenda_event_category" to TextUtils.truncate(event.categoriesSub, 100),
                            "agenda_event_emoji" to event.emoji,
                            "agenda_event_agenda_owner_id" to event.ownerId,
                            "agenda_event_id" to event.id,
                        ),
                    )
                    trackEvent(
                        getString(R.string.analytics_category_event),
                        getString(R.string.analytics_action_event_view),
                    )
                    SearchTracker.helper.logStringEvent("event_view", null)
                }

                override fun openEventChat(event: Event) {
                    listener?.onEventAction(event, 1)
                }

                // The host hears about the event before the join request is sent. Both branches
                // use the same completion: join analytics, then feedViewModel.updateEvent so the
                // feed item shows the joined state.
                override fun joinEvent(event: Event) {
                    listener?.onEventOpened(event)
                    // Third-party events are joined through a separate view model call
                    if (event.id.startsWith("third_party_")) {
                        viewModel.joinEventToGroup(event) {
                            trackJoinAnalytics()
                            logEventJoins(event)
                            feedViewModel.updateEvent(event)
                        }
                    } else {
                        viewModel.joinEvent(event) {
                            trackJoinAnalytics()
                            logEventJoins(event)
                            feedViewModel.updateEvent(event)
                        }
                    }
                }

                override fun trackUserEventView() {
                    trackEvent(
                        getString(R.string.analytics_category_event),
                        getString(R.string.analytics_action_event_view),
                    )
                    SearchTracker.helper.logStringEvent("event_view", null)
                }

                // Business counterpart of the agenda discover logging in trackAgendaEventView, followed by
                // the same generic event_view tracking.
                override fun trackBusinessEventView(event: Event) {
                    SearchTracker.helper.logStringEvent(
                        "business_event_view_discover",
                        listOf(
                            "business_event_description" to
                                TextUtils.truncate(
                                    event.getLocalizedDescription(analyticsSource),
                                    100,
                                ),
                            "business_event_init_date" to DateUtils2.formatDate(event.dateFrom),
                            "business_event_place" to TextUtils.truncate(event.placeName, 100),
                            "business_event_category" to TextUtils.truncate(event.categoriesSub, 100),
                            "business_event_emoji" to event.emoji,
                            "business_event_bus_owner_id" to event.ownerId,
                            "business_event_id" to event.id,
                        ),
                    )
                    trackEvent(
                        getString(R.string.analytics_category_event),
                        getString(R.string.analytics_action_event_view),
                    )
                    SearchTracker.helper.logStringEvent("event_view", null)
                }

                override fun trackCommunityEventView(event: Event) {
                }

                // The badge click simply asks the host to refresh.
                override fun onCovidBadgeClicked() {
                    listener?.onRefresh()
                }
            }
        // A user tapped in the feed opens their profile with deeplink set to true and no extra
        // arguments.
        userClickListener =
            ErrorCallback { userId ->
                listener?.onUserSelected(userId, true, null)
            }
    }

    /**
     * Installs a new listener bound to this event on every share, so the single shared dialog
     * always acts on the event shared most recently.
     */
    private fun showShareOptions(eventBase: Event) {
        val mainActivity = activity as? MainActivity
        shareDialog?.setListener(ShareOptionsListener(mainActivity, eventBase))
    }

    /**
     * Does nothing outside MainActivity or when there is no profile link yet. The profile link is
     * inserted into the deeplink copy text.
     */
    override fun onInviteFriends() {
        val mainActivity = activity as? MainActivity ?: return
        val profileLink = viewModel.getProfileLink()
        if (profileLink != null) {
            SearchTracker.helper.logStringEvent("send_friend_link", null)
            val content = String.format(getString(R.string.profile_deeplink_copy), profileLink)
            ShareHelper.shareText(content, mainActivity)
        }
    }

    private fun observeViewModel() {
        // ErrorResult leaves the screen through back navigation. Loading calls hide(), which shows
        // the spinner, and Success calls reset(), which hides it again.
        viewModel.resultLiveData.observe(viewLifecycleOwner) { result ->
            if (result is Result.ErrorResult) {
                activity?.onBackPressed()
            } else if (result == Result.Loading) {
                hide()
            } else if (result is Result.Success<*>) {
                reset()
            }
        }
        // Replaces the whole contents of the shared groups list with the new sections.
        viewModel.sectionsLiveData.observe(viewLifecycleOwner) { sections ->
            groups.clear()
            groupsAdapter.notifyDataSetChanged()
            groups.addAll(sections)
        }
        // Invitations are replaced in full, then the adapter is told to redraw.
        viewModel.groupsLiveData.observe(viewLifecycleOwner) { requests ->
            invitations.clear()
            invitations.addAll(requests)
            groupsInvitationAdapter.notifyDataSetChanged()
        }
        // The feed button's badge shows the unread count.
        viewModel.unreadCount.observe(viewLifecycleOwner) { unread ->
            requireBinding.buttonFeed.setCounter(unread)
        }
        // The push is shown only if it has not been shown yet, the user is on the free tier and
        // the host is MainActivity. The preference and the flag are set before it is shown, so
        // later emissions skip it, and its call-to-action is forwarded as onCustomPushAccepted.
        viewModel.freeTierLive.observe(viewLifecycleOwner) { isFreeTier ->
            if (!customPushShown) {
                if (isFreeTier) {
                    val mainActivity = activity as? MainActivity
                    if (mainActivity != null) {
                        PrefsHelper.instance.put(
                            prefs,
                            "is_custom_push_contacts_showhed",
                            true,
                        )
                        customPushShown = true
                        mainActivity.showInAppPush(
                            getString(R.string.inapp_push_friends_title),
                            getString(R.string.inapp_push_friends_text),
                            getString(R.string.inapp_push_friends_CTA),
                            R.drawable.chat_friends_image,
                            {
                                listener?.onCustomPushAccepted()
                            },
                        )
                    }
                }
            }
        }
        // The adapter gets a mutable copy of the items. An empty list hides the recycler and shows
        // the empty-feed view, and any other list does the reverse.
        feedViewModel.getGroups().observe(viewLifecycleOwner) { events ->
            feedAdapter.submitItems(events.toMutableList())
            if (events.isEmpty()) {
                requireBinding.feedRecycler.visibility = View.GONE
                requireBinding.emptyFeed.visibility = View.VISIBLE
            } else {
                requireBinding.feedRecycler.visibility = View.VISIBLE
                requireBinding.emptyFeed.visibility = View.GONE
            }
        }
        feedViewModel.getLoading().observe(viewLifecycleOwner) { loading ->
            if (loading) {
                requireBinding.feedLoading.visibility = View.VISIBLE
            } else {
                requireBinding.feedLoading.visibility = View.GONE
            }
        }
        // true records the feed screen and opens the panel, false records the groups screen and
        // closes it. Because LiveData hands its current value to a new observer, a recreated view
        // goes back to the panel state it last held.
        feedViewModel.getRefreshing().observe(viewLifecycleOwner) {
            if (it) {
                activity?.let {
                    SearchTracker.helper.setScreen(it, "s_4_feed")
                    SearchTracker.helper.logStringEvent("s_4_feed", null)
                }
                openFeedPanel()
            } else {
                activity?.let {
                    SearchTracker.helper.setScreen(it, "s_4_my_groups")
                    SearchTracker.helper.logStringEvent("s_4_my_groups", null)
                }
                dismissFeedPanel()
            }
        }
    }

    /**
     * Called on Success: hides the loading spinner.
     */
    override fun reset() {
        requireBinding.loading.visibility = View.GONE
    }

    /**
     * Despite its name, this makes the loading spinner visible; it is called while a result is
     * Loading.
     */
    override fun hide() {
        requireBinding.loading.visibility = View.VISIBLE
    }

    /**
     * Sets refreshing to false, which through the observer closes the feed panel and marks the
     * feed read.
     */
    fun refreshFeedIfNeeded() {
        feedViewModel.setRefreshing(false)
    }

    fun setFeedListener(feedListener: FeedListener?) {
        listener = feedListener
    }

    /**
     * Needs a live binding, so callers must only ask while the view exists.
     */
    fun isFeedPanelVisible(): Boolean {
        return requireBinding.feedPanel.visibility == View.VISIBLE
    }

    /**
     * Logs a rejection and declines the group invitation.
     */
    override fun declineGroupInvitation(group: Group) {
        SearchTracker.helper.logStringEvent("reject_friend_request", null)
        viewModel.declineGroupInvitation(group)
    }

    /**
     * GENERAL conversations are logged as group requests, and every other type as friend requests.
     * Both then accept the invitation.
     */
    override fun acceptGroupInvitation(group: Group) {
        if (group.type == ConversationType.GENERAL) {
            SearchTracker.helper.logStringEvent("accept_group_request", null)
        } else {
            SearchTracker.helper.logStringEvent("accept_friend_request", null)
        }
        viewModel.acceptGroupInvitation(group)
    }

    /**
     * Opening a group only forwards it to the host.
     */
    override fun openGroup(group: Group) {
        listener?.onGroupSelected(group)
    }

    override fun onInvitationOwnerClicked(ownerId: String) {
    }

    override fun clearCommunityNotification(communityId: String) {
        viewModel.clearCommunityNotification(communityId)
    }

    override fun declineInvitation(invitationId: String) {
    }

    override fun clearGroupNotification(groupId: String) {
        viewModel.clearGroupNotification(groupId)
    }

    override fun openPublicCommunity(neighbourhood: PublicCommunity) {
        listener?.onPublicCommunitySelected(neighbourhood)
    }

    override fun openPrivateCommunity(privateCommunity: PrivateCommunity) {
    }

    override fun openInvitation(invitationId: String) {
    }

    override fun clearEventNotification(planId: String) {
    }

    override fun acceptInvitation(invitationId: String) {
    }

    override fun openEvent(event: Event) {
    }

    override fun onSectionLinkClicked() {
    }

    /**
     * Invited groups open through the same host callback as ordinary groups.
     */
    override fun openInvitedGroup(group: Group) {
        listener?.onGroupSelected(group)
    }

    /**
     * The view models come first so the observers and listeners can use them. The preference flag
     * must be read before any free-tier emission. createListeners must run before FeedAdapter is
     * built so the adapter gets non-null callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[CommunityViewModel::class.java]
        feedViewModel = ViewModelProvider(this)[FeedViewModel::class.java]
        customPushShown = prefs.getBoolean("is_custom_push_contacts_showhed", false)
        shareDialog = ShareBottomSheet.newInstance()
        // Stays empty when there are no arguments or no "user_id" entry, and that empty id goes to
        // both selectUser and FeedAdapter.
        var uuid = ""
        val args = arguments
        if (args != null) {
            uuid = args.getString("user_id", "") ?: ""
        }
        viewModel.selectUser(uuid)
        // The adapters are built here, not in onCreateView, so they keep their data while the view
        // is torn down and rebuilt.
        groupsAdapter = MyZoneAdapter(requireContext(), groups, this)
        createListeners()
        feedAdapter = FeedAdapter(uuid, eventListener, userClickListener)
        groupsInvitationAdapter = InvitationListAdapter(invitations, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // root itself.
        binding = MyZoneGroupBinding.inflate(inflater, container, false)
        // Must come after the binding is assigned, since observers write to it. They are tied to
        // viewLifecycleOwner, so they stop at onDestroyView and are added again with the next
        // view.
        observeViewModel()
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding means nothing holds on to destroyed views, and any later
        // requireBinding access fails fast.
        binding = null
    }

    /**
     * The groups screen is recorded on every resume.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            SearchTracker.helper.setScreen(it, "s_4_my_groups")
            SearchTracker.helper.logStringEvent("s_4_my_groups", null)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            UrlTextUtils.hideKeyboard(it)
        }
        // The host is told the feed is ready before the click listeners and recyclers below are
        // set up.
        listener?.onFeedReady()
        bindClickListeners()
        // The groups list is vertical, with spacing between its sections.
        with(requireBinding.groupsRecycler) {
            layoutManager = LinearLayoutManager(context)
            adapter = groupsAdapter
            setHasFixedSize(true)
            addItemDecoration(SectionSpacingDecoration())
        }
        // The feed list is vertical and uses the feed header decoration.
        with(requireBinding.feedRecycler) {
            layoutManager = LinearLayoutManager(context)
            adapter = feedAdapter
            setHasFixedSize(true)
            addItemDecoration(FeedHeaderDecoration())
        }
        // Invitations scroll horizontally with a spacing value of 16 passed to SpacingDecoration.
        with(requireBinding.groupsInvitationsRecycler) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = groupsInvitationAdapter
            setHasFixedSize(true)
            addItemDecoration(SpacingDecoration(context, 16))
        }
    }

    /**
     * Option one opens add-friends, option two asks the host to create a group with isManual true
     * and no address, and cancel just dismisses. It is shown under the same fragment tag the share
     * dialog uses.
     */
    override fun showGroupTypeDialog() {
        if (shareSheet == null) {
            shareSheet = GroupTypeDialog.Factory.newInstance()
            shareSheet?.setListener(
                object : GroupTypeDialog.GroupTypeListener {
                    override fun onCancelled() {
                        shareSheet?.dismiss()
                    }

                    override fun onOptionTwoSelected() {
                        listener?.onCreateGroup(true, null)
                        shareSheet?.dismiss()
                    }

                    override fun onOptionOneSelected() {
                        listener?.openAddFriends()
                        shareSheet?.dismiss()
                    }
                },
            )
        }
        activity?.let {
            shareSheet?.show(it.supportFragmentManager, "ShareBottomSheetFragment")
        }
    }

    /**
     * Each share option shows loading and locks the dialog, then calls MainActivity.shareEvent
     * with at most one channel flag set. Copy link sets the first flag, Facebook the second, email
     * the third and message the fourth, while "more" passes all four as false. The completion
     * unlocks the dialog, hides loading and dismisses it.
     */
    inner class ShareOptionsListener(private val activity: MainActivity?, private val event: Event) : ShareBottomSheet.ShareListener {
        /**
         * Choosing a group only shows loading and locks the dialog; no share call is made here.
         */
        override fun onGroupSelected(group: Group) {
            shareDialog?.showLoading()
            shareDialog?.setLocked(true)
        }

        override fun onFacebookShare() {
            shareDialog?.showLoading()
            shareDialog?.setLocked(true)
            if (activity != null) {
                activity.shareEvent(event, false, true, false, false) {
                    shareDialog?.hideLoading()
                    shareDialog?.setLocked(false)
                    shareDialog?.dismiss()
                }
            }
        }

        override fun onEmailShare() {
            shareDialog?.showLoading()
            shareDialog?.setLocked(true)
            if (activity != null) {
                activity.shareEvent(event, false, false, true, false) {
                    shareDialog?.hideLoading()
                    shareDialog?.setLocked(false)
                    shareDialog?.dismiss()
                }
            }
        }

        override fun onDismiss() {
        }

        override fun onCopyLink() {
            shareDialog?.showLoading()
            shareDialog?.setLocked(true)
            if (activity != null) {
                activity.shareEvent(event, true, false, false, false) {
                    shareDialog?.hideLoading()
                    shareDialog?.setLocked(false)
                    shareDialog?.dismiss()
                }
            }
        }

        /**
         * Same flow as the other channels, with one extra step: a long toast saying the link was
         * copied appears before the dialog is unlocked and dismissed.
         */
        override fun onMessageShare() {
            shareDialog?.showLoading()
            shareDialog?.setLocked(true)
            if (activity != null) {
                activity.shareEvent(event, false, false, false, true) {
                    shareDialog?.hideLoading()
                    Toast.makeText(
                        activity,
                        getString(R.string.share_event_11_2_link_copied),
                        Toast.LENGTH_LONG,
                    ).show()
                    shareDialog?.setLocked(false)
                    shareDialog?.dismiss()
                }
            }
        }

        /**
         * All four channel flags are false, so MainActivity.shareEvent gets no specific channel.
         */
        override fun onMoreShare() {
            shareDialog?.showLoading()
            shareDialog?.setLocked(true)
            if (activity != null) {
                activity.shareEvent(event, false, false, false, false) {
                    shareDialog?.hideLoading()
                    shareDialog?.setLocked(false)
                    shareDialog?.dismiss()
                }
            }
        }
    }
}
