/*
 * Lets the user start or edit a plan by picking either a preset category from a circular list,
 * which then offers topic chips, or a free emoji from the activity's emoji keyboard. Every path
 * ends either in Listener.onSubmitEvent (edit mode) or in EventCreatePresenter.bind with the
 * activity-scoped EditorStateViewModel. Before any pick is accepted, a per-community plan limit
 * and a business-profile check are applied. State shared between the handlers lives in the emoji,
 * eventType and pendingTopicOpen fields. setListener must be called before the view is created,
 * and requestTopicOpen takes effect on the next onResume.
 */
package app.event.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import app.base.AnalyticsFragment
import app.data.firestore.FirebaseFirestoreService
import app.online.EditorStateViewModel
import app.online.SessionViewModel
import app.event.model.PrivacyBottomSheet
import app.event.model.PrivacyLevel
import app.event.Business
import meetup.model.Category as PlanType
import app.styles.ViewIds
import com.google.android.flexbox.FlexboxLayout
import com.dornetra.CircularRecyclerView.CircularAdapter
import com.dornetra.CircularRecyclerView.CircularListView
import com.dornetra.Utils.BusinessValidator
import com.dornetra.Utils.Category
import com.dornetra.Utils.EventCatalog.TopicRepository as EmojiTopics
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.TopicUtils
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.ButtonCustom
import com.dornetra.customViews.DornetraEventCircle
import com.dornetra.main.MainActivity
import com.dornetra.main.MainEmojiKeyboardLisener
import com.dornetra.main.StringResultCallback
import es.melnevio.dornetra.R

class CreateSharyplanFragment: AnalyticsFragment(),
    EventVisibilityView,
    StringResultCallback,
    PrivacyBottomSheet.PrivacyListener {


    /**
     * Set only through setListener; any click, setVisible or isBusinessRestricted call before that
     * throws because the property is lateinit.
     */
    private lateinit var listener: Listener
    /**
     * Obtained from the activity in onViewCreated, so privacy level and plan type are shared with
     * whatever else uses the same activity.
     */
    private var viewModel: EditorStateViewModel? = null
    private lateinit var presenter: EventCreatePresenter
    /**
     * Chosen plan type, read later when a chip or the continue button is pressed; list clicks, the
     * emoji circle and onResult write it before those reads.
     */
    private lateinit var eventType:PlanType
    private var bottomSheet: PrivacyBottomSheet? = null
    private var userViewModel: SessionViewModel? = null

    // A private community without a complete business profile may not create plans
    private fun isBusinessRestricted(): Boolean {
        // When the community is private but getCommunity returns null, the result is true, so a
        // missing profile counts as incomplete and blocks creation.
        return if (listener.isPrivateCommunity()) {
            listener.getCommunity()?.let { !BusinessValidator.isComplete(it) } ?: true
        } else {
            false
        }
    }

    /**
     * Raised by requestTopicOpen and cleared only after openPendingTopic succeeds, so a failed
     * attempt is retried on the next onResume.
     */
    private var pendingTopicOpen = false

    /**
     * Reopens the editor at the topic step for the plan type already stored in the view model.
     */
    private fun openPendingTopic() {
        if (pendingTopicOpen) {

            try {
                val cat = viewModel?.planType
                // The !! throws when the view model or its plan type is null; the catch below then
                // leaves pendingTopicOpen set.
                val topic = topicFromPlanType(cat!!)
                eventType = cat
                if (topic == null) {
                    // CUSTOM and FINISHED have no topic list, so the emoji circle's click handler
                    // runs instead, including its limit and business checks.
                    requireView().findViewById<DornetraEventCircle>(ViewIds.sharyplan_emoji_circle).performClick()
                } else {
                    showTopicChips(topic)

                    // The flag is still true inside showTopicChips, which therefore skips the
                    // animated transition; the screens are switched here directly, without
                    // animation.
                    requireView().findViewById<ConstraintLayout>(ViewIds.main_layout).visibility = View.INVISIBLE
                    requireView().findViewById<ConstraintLayout>(ViewIds.sharyplan_container_choose_topic).visibility = View.VISIBLE

                }
                // Cleared only after showTopicChips so that its showInterestsScreen call stays
                // suppressed.
                pendingTopicOpen = false


            } catch (e: Exception) {
                println("Trying to open viewModel info but is empty ")
            }


        }
    }


    companion object {

        /**
         * Packs the flags and community ids into the arguments bundle under fixed keys;
         * isFromGroup defaults to false when the caller omits it.
         */
        fun newInstance(
            instance: Int,
            isEdit: Boolean,
            isInvitation: Boolean,
            isFromCommunity: Boolean,
            isFromPrivateCommunity: Boolean,
            privateCommunityID: String,
            privateCommunityOwnerID: String,
            isFromGroup: Boolean = false
        ): CreateSharyplanFragment {
            val bundle = Bundle().apply {
                putInt("argsInstance",instance)
                putBoolean("args_is_edit",isEdit)
                putBoolean("args_is_invitation",isInvitation)
                putBoolean("args_is_from_community",isFromCommunity)
                putBoolean("args_is_from_group",isFromGroup)
                putBoolean("args_is_from_private_community",isFromPrivateCommunity)
                putString("args_private_community_id",privateCommunityID)
                putString("args_private_community_user_pro_id",privateCommunityOwnerID)
            }
            return CreateSharyplanFragment().apply { arguments = bundle }
        }
    }

    /**
     * Builds one chip per topic of the category and wires each chip to submit the plan using the
     * chip's tag as topic id.
     */
    private fun showTopicChips(category: Category){
        if(isEdit()){
            requireView().findViewById<Toolbar>(ViewIds.sharyplan_toolbar).visibility = View.GONE
        }
        else{
            requireView().findViewById<Toolbar>(ViewIds.sharyplan_toolbar).visibility = View.VISIBLE
        }
        val chips = TopicUtils.getChipsForCategory(
            category,
            context = requireContext()
        )

        chips.forEach { chip ->
            chip.setOnClickListener {
                // The tag holds the topic id; both the emoji and the subCategory come from it,
                // while eventType is whatever the caller set before showing the chips.
                emoji = TopicUtils.getTopicEmoji(it.tag.toString(),requireContext())
                if(isEdit())
                {
                    listener.onSubmitEvent(emoji, eventType,it.tag.toString())

                }else{
                    // Outside edit mode the plan is bound with the current user's uid as owner;
                    // viewModel!! assumes onViewCreated has already run.
                    presenter.bind(
                        emojiTypeSelected = emoji,
                        category = eventType,
                        viewModel = viewModel!!,
                        subCategory = it.tag.toString(),
                        ownerId = FirebaseFirestoreService.getFirebaseUser().uid
                    )

                }


            }
        }



        // Listeners are attached to the chips above even if the chip container is missing; without
        // it nothing is shown and the screen does not change.
        if (requireView().findViewById<FlexboxLayout?>(ViewIds.sharyplan_topic_chips) != null) {
            // Cleared first so picking another category does not append to the previous category's
            // chips.
            requireView().findViewById<FlexboxLayout>(ViewIds.sharyplan_topic_chips).removeAllViews()

            chips.forEach { chip ->
                requireView().findViewById<FlexboxLayout>(ViewIds.sharyplan_topic_chips).addView(chip)
            }
            setTopicTitle(category)
            // Suppressed during a pending open because openPendingTopic switches the screens
            // itself.
            if(!pendingTopicOpen) showInterestsScreen()
        }

    }

    /**
     * Replaces the main layout with the topic container and records the interests screen in
     * SearchTracker.
     */
    private fun showInterestsScreen() {
        ViewAnimator.hideFast(requireContext(),requireView().findViewById<ConstraintLayout?>(ViewIds.main_layout))
        ViewAnimator.showRightToLeft(
            requireContext(), requireView().findViewById(
                ViewIds.sharyplan_container_choose_topic
            )
        )

        activity?.let {
            SearchTracker.setScreen(
                it,
                "s_3_0_interests"
            )
            SearchTracker.logStringEvent(
                "s_3_0_interests",
                null
            )
        }
    }

    /**
     * Maps a plan type to its chip category; null means the type is picked by free emoji rather
     * than by topic.
     */
    private fun topicFromPlanType(planType: PlanType): Category? {
        return when(planType){
            PlanType.SPORT -> Category.SPORT
            PlanType.MUSIC -> Category.MUSIC
            PlanType.CULTURAL -> Category.CULTURAL
            PlanType.CITY_LIFE -> Category.CITY_LIFE
            PlanType.SOCIAL -> Category.SOCIAL
            PlanType.CUSTOM, PlanType.FINISHED -> null
        }
    }

    /**
     * Logs the add screen under two trackers, using the invitation screen names when the fragment
     * is opened for an invitation.
     */
    private fun trackScreenView() {
        if (isInvitation()) {
            activity?.let {
                SearchTracker.setScreen(
                    it,
                    "s_8_upfor_add"
                )
                SearchTracker.logStringEvent(
                    "s_8_upfor_add",
                    null
                )
            }

            trackScreen2(getResources().getString(R.string.analytics_screen_upfor_add))
        } else {
            trackScreen2(getResources().getString(R.string.analytics_screen_add))
            activity?.let {
                SearchTracker.setScreen(
                    it,
                    "s_3_add"
                )
                SearchTracker.logStringEvent(
                    "s_3_add",
                    null
                )
            }
        }

    }

    /**
     * Sets the topic screen heading from the category's own string resource.
     */
    private fun setTopicTitle(category: Category)
    {
        when(category)
        {
            Category.SOCIAL ->
                requireView().findViewById<TextView>(ViewIds.sharyplan_choose_topic_title).text = requireContext().resources.getString(R.string.choose_topic_social)

            Category.SPORT -> requireView().findViewById<TextView>(ViewIds.sharyplan_choose_topic_title).text = requireContext().resources.getString(R.string.choose_topic_sport)

            Category.CULTURAL -> requireView().findViewById<TextView>(ViewIds.sharyplan_choose_topic_title).text = requireContext().resources.getString(R.string.choose_topic_cultural)

            Category.MUSIC -> requireView().findViewById<TextView>(ViewIds.sharyplan_choose_topic_title).text = requireContext().resources.getString(R.string.choose_topic_music)

            Category.CITY_LIFE -> requireView().findViewById<TextView>(ViewIds.sharyplan_choose_topic_title).text = requireContext().resources.getString(R.string.choose_topic_city)
        }
    }

    /**
     * The insertion order defines the list positions 0 to 4 that onItemClick maps to plan types,
     * so reordering here requires changing that when.
     */
    private fun setupTopicList(){
        val items = arrayListOf<Category>()
        items.add(Category.MUSIC)
        items.add(Category.SOCIAL)
        items.add(Category.SPORT)
        items.add(Category.CITY_LIFE)
        items.add(Category.CULTURAL)


        val emojiCircleAdapter = EmojiCircleAdapter(context,layoutInflater,items)
        requireView().findViewById<CircularListView>(ViewIds.circular_list_view).adapter = emojiCircleAdapter


    }
    /**
     * Wires the emoji circle, the circular list and the continue button, which together produce
     * the emoji, plan type and topic for a submission.
     */
    private fun setupEmojiListeners()
    {
        // The megaphone emoji is the default shown until the user picks another.
        requireView().findViewById<DornetraEventCircle>(ViewIds.sharyplan_emoji_circle).setEmojiTextView(requireContext().getString(R.string.megaphone_emoji))

        requireView().findViewById<DornetraEventCircle>(ViewIds.sharyplan_emoji_circle).setOnClickListener {


            // Creation is refused once getCommunityCount reaches MainActivity.DEFAULT_EVENT_COUNT;
            // the business check is applied only when the count is still under it.
            if (listener.getCommunityCount() >= MainActivity.DEFAULT_EVENT_COUNT) {
                listener.onLimitReached()
            } else if (isBusinessRestricted()) {
                listener.showMessage(
                    getString(R.string.addwhat_business_missing),
                    1,
                    true,
                    "https://business.example"
                )
            } else {
                // Tapping the circle means a free emoji plan; onResult keeps CUSTOM when an emoji
                // arrives.
                eventType = PlanType.CUSTOM

                (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).showEmojiKeyboard()

                // Only when the list is still on screen are the controls moved up; resetLayout
                // moves the same four views back to 0, so both places must stay in step.
                if (isTopicListVisible()) {
                    ViewAnimator.fadeToInvisibleFast(
                        requireContext(),
                        requireView().findViewById<CircularListView?>(ViewIds.circular_list_view)
                    )

                    // Each view slides up by 200 pixels over 500 ms, making room for the emoji
                    // keyboard.
                    requireView().findViewById<DornetraEventCircle>(ViewIds.sharyplan_emoji_circle).animate()
                        .translationY(-200f)
                        .setDuration(500)
                        .start()

                    requireView().findViewById<EditText>(ViewIds.emoji_input).animate()
                        .translationY(-200f)
                        .setDuration(500)
                        .start()

                    requireView().findViewById<ButtonCustom>(ViewIds.continue_button).animate()
                        .translationY(-200f)
                        .setDuration(500)
                        .start()

                    requireView().findViewById<ButtonCustom>(ViewIds.cancel_button).animate()
                        .translationY(-200f)
                        .setDuration(500)
                        .start()

                    ViewAnimator.showFadeOut(
                        requireContext(),
                        requireView().findViewById<ButtonCustom?>(ViewIds.continue_button)
                    )
                    ViewAnimator.showFadeOut(
                        requireContext(),
                        requireView().findViewById<ButtonCustom?>(ViewIds.cancel_button)
                    )
                }
            }
        }
        // Same limit and business gates as the emoji circle, then a position-based choice of
        // emoji, plan type and chip category.
        requireView().findViewById<CircularListView>(ViewIds.circular_list_view).setOnItemClickListener(object :
            CircularAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (listener.getCommunityCount() >= MainActivity.DEFAULT_EVENT_COUNT) {
                    listener.onLimitReached()
                } else if (isBusinessRestricted()) {
                    listener.showMessage(
                        getString(R.string.addwhat_business_missing),
                        1,
                        true,
                        "https://business.example"
                    )
                } else {

                    when (position) {
                        // Positions follow setupTopicList's order: 0 music, 1 social, 2 sport, 3
                        // city life, 4 cultural; any other position does nothing.
                        0 -> {
                            emoji = getString(R.string.music_emoji)
                            eventType = PlanType.MUSIC
                            showTopicChips(Category.MUSIC)


                        }
                        1 -> {
                            emoji = requireContext().getString(R.string.beer_emoji)
                            eventType = PlanType.SOCIAL
                            showTopicChips(Category.SOCIAL)


                        }
                        2 -> {
                            emoji = requireContext().getString(R.string.sports_emoji)
                            eventType = PlanType.SPORT
                            showTopicChips(Category.SPORT)

                        }
                        3 -> {
                            emoji = requireContext().getString(R.string.coffee_emoji)
                            eventType = PlanType.CITY_LIFE
                            showTopicChips(Category.CITY_LIFE)

                        }
                        4 -> {
                            emoji = requireContext().getString(R.string.relax_emoji)
                            eventType = PlanType.CULTURAL
                            showTopicChips(Category.CULTURAL)
                        }

                    }

                }
            }
        })
        requireView().findViewById<ButtonCustom>(ViewIds.continue_button).setOnClickListener {

            // An empty emoji means nothing was picked, so the default megaphone is submitted.
            if(emoji.isEmpty())
            {
                emoji = requireContext().getString(R.string.megaphone_emoji)
            }
            // Spaces are stripped before the lookup; if a preset topic matches, the plan type is
            // taken from its category.
            val topicRaw = EmojiTopics.findByEmoji(emoji.trim().toString().replace(" ",""))
            var topic = ""
            if(topicRaw != null) {
                // When toPlanType returns null, eventType keeps its earlier value, usually CUSTOM
                // from the emoji keyboard path.
                Category.toPlanType(topicRaw.category)?.let { eventType = it }
                // The topic id comes from a second lookup with the emoji as stored; if that finds
                // nothing, topic stays empty and is passed as the subCategory.
                EmojiTopics.findByEmoji(emoji)?.id?.let { topic = it }
            }

            if(isEdit()){listener.onSubmitEvent(emoji, eventType,topic)}else
            {presenter.bind(
                emojiTypeSelected = emoji,
                category = eventType,
                viewModel = viewModel!!,
                subCategory = topic,
                ownerId = FirebaseFirestoreService.getFirebaseUser().uid
            )
            }


            (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).hideEmojiKeyboard()
        }
    }

    /**
     * Wires the title, privacy selector, cancel button and both back arrows.
     */
    private fun setupViews()
    {
        requireView().findViewById<TextView>(ViewIds.text_title).text = getString(R.string.choose_emoji_03_add_h2)
        requireView().findViewById<TextView>(ViewIds.event_privacy_type).setOnClickListener {
            showPrivateOptions()
        }


        // Cancel undoes the slide-up from the emoji circle and closes the keyboard.
        requireView().findViewById<ButtonCustom>(ViewIds.cancel_button).setOnClickListener {
            resetLayout()
            (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).hideEmojiKeyboard()
        }

        // Leaves the topic screen for the main layout and logs the add screen again.
        requireView().findViewById<View>(ViewIds.sharyplan_topic_back_arrow).setOnClickListener {
            ViewAnimator.hideToRight(requireContext(),requireView().findViewById<ConstraintLayout?>(ViewIds.sharyplan_container_choose_topic))
            ViewAnimator.showFast(
                requireContext(), requireView().findViewById(
                    ViewIds.main_layout
                )
            )

            trackScreenView()
        }

        // The top back arrow is only configured for community or edit launches; in edit mode it
        // stays hidden, so its handler's edit branch applies only if it is shown elsewhere.
        if(isFromCommunity() || isEdit()) {
            if(isEdit())
            {
                requireView().findViewById<View>(ViewIds.sharyplan_back_arrow).visibility = View.GONE
            }else
            {
                requireView().findViewById<View>(ViewIds.sharyplan_back_arrow).visibility = View.VISIBLE
            }

            requireView().findViewById<View>(ViewIds.sharyplan_back_arrow).setOnClickListener {
                if(isEdit())
                {
                    requireActivity().onBackPressed()
                }else
                {
                   listener.onNavigateBack()
                }

            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_sharyplan2, container, false)
    }


    /**
     * The view's animated state is reset before removeEmojiReceiver, so returning to the fragment starts
     * from the first layout.
     */
    override fun onPause() {
        super.onPause()
        (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).hideEmojiKeyboard()
        resetLayout()
        (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).removeEmojiReceiver(this)



    }


    /**
     * Currently picked emoji; empty means none, which the continue button replaces with the
     * default.
     */
    var emoji: String = ""

    override fun onResume() {
        super.onResume()
        // Closes the system keyboard so it does not overlap the emoji keyboard.
        activity?.let { UrlTextUtils.hideKeyboard(it) }
        (activity as MainEmojiKeyboardLisener.MainEmojiKeyboardRegistrationListener).addEmojiReceiver(this)
        // Registered on resume and removed in onPause, so onResult only arrives while this
        // fragment is resumed.
        trackScreenView()
        // Runs here rather than in onViewCreated so that a requestTopicOpen made while the
        // fragment is paused is also honoured.
        openPendingTopic()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Community and group launches hide the bottom navigation; all others show it.
        val justHeader = isFromCommunity()

        val mainActivity = activity as? MainActivity

        if(justHeader || isFromGroup()) {
            mainActivity?.hideBottomNav()
        }
        else{
            mainActivity?.showBottomNav()
        }
        viewModel = ViewModelProviders.of(requireActivity())[EditorStateViewModel::class.java]
        userViewModel = ViewModelProviders.of(requireActivity())[SessionViewModel::class.java]
        // Setup order matters: the presenter and view models must exist before the listeners,
        // which read them on click.
        presenter = EventCreatePresenter(this)

        setupViews()
        setupEmojiListeners()
        setupTopicList()

        // Group launches default to GROUP privacy, all others to PUBLIC; the label shows the enum
        // name.
        if(isFromGroup())
        {
            viewModel?.setPrivacyLevel(PrivacyLevel.GROUP)
            requireView().findViewById<TextView>(ViewIds.event_privacy_type)?.text = PrivacyLevel.GROUP.name
        }else
        {
            viewModel?.setPrivacyLevel(PrivacyLevel.PUBLIC)
            requireView().findViewById<TextView>(ViewIds.event_privacy_type)?.text = PrivacyLevel.PUBLIC.name
        }

        // The privacy selector is only offered when the plan is neither for a group nor for a
        // community.
        requireView().findViewById<TextView>(ViewIds.event_privacy_type).visibility =
            if (!isFromGroup() && !isFromCommunity()) View.VISIBLE else View.GONE

        // One sheet instance is created per view and reused by every showPrivateOptions call.
        bottomSheet = PrivacyBottomSheet.newInstance()
        bottomSheet?.setListener(this)

        val activity = activity as? MainActivity
        activity?.let {
            // The privacy sheet opens automatically only for a standalone launch once the activity
            // is ready, and not when a topic open is pending.
            if (it.isReady() && !isFromGroup() && !isFromCommunity() && !pendingTopicOpen) {
                showPrivateOptions()
            }

            it.setShowNudges(true)
        }


    }

    /**
     * Does nothing when the fragment has no activity or the sheet has not been created yet.
     */
    private fun showPrivateOptions(){
        activity?.let { safeActivity ->
            val bottomSheetFragment = bottomSheet
            bottomSheetFragment?.show(safeActivity.supportFragmentManager, "PrivateOptionsBottomSheet")
        }
    }

    override fun onCancelled() {

    }

    /**
     * Receives the emoji chosen on the activity's emoji keyboard and marks the plan as CUSTOM; the
     * continue button may still replace that type if the emoji matches a preset topic.
     */
    override fun onResult(emoji: String) {
        this.emoji = emoji
        requireView().findViewById<DornetraEventCircle>(ViewIds.sharyplan_emoji_circle).setEmojiTextView(this.emoji)
        eventType = PlanType.CUSTOM
    }

    /**
     * Forwards the visibility together with the launch flags and ids, by position, to
     * onOptionsChanged.
     */
    override fun setVisible(isVisible: Boolean) {
        listener.onOptionsChanged(
            isVisible,
            isFromCommunity(),
            isFromPrivateCommunity(),
            getPrivateCommunityId(),
            getUserProId(),
            isFromGroup()
        )
    }

    /**
     * Returns false when there is no view or no list.
     */
    fun isTopicListVisible():Boolean{

        view?.findViewById<CircularListView?>(ViewIds.circular_list_view) ?: return false

        return requireView().findViewById<CircularListView>(ViewIds.circular_list_view).visibility == View.VISIBLE
    }

    /**
     * True only while a view exists and the topic container in it is VISIBLE.
     */
    fun isChooseTopicVisible():Boolean{

       return (view?.findViewById<ConstraintLayout?>(ViewIds.sharyplan_container_choose_topic) != null) && requireView().findViewById<ConstraintLayout?>(
           ViewIds.sharyplan_container_choose_topic)?.visibility == View.VISIBLE
    }

    /**
     * Restores the first layout after the emoji-circle slide-up: buttons hidden, list shown, views
     * moved back to 0.
     */
    fun resetLayout()
    {
        // Guards against a missing view or views; the cancel button is not among the checked
        // views.
        if(view?.findViewById<ButtonCustom?>(ViewIds.continue_button) != null &&
            view?.findViewById<CircularListView?>(ViewIds.circular_list_view) != null
            && view?.findViewById<DornetraEventCircle?>(ViewIds.sharyplan_emoji_circle) != null &&
            view?.findViewById<EditText?>(ViewIds.emoji_input) != null) {

            ViewAnimator.hideFast(
                requireContext(), requireView().findViewById<ButtonCustom?>(
                    ViewIds.continue_button
                )
            )
            ViewAnimator.hideFast(
                requireContext(), requireView().findViewById<ButtonCustom?>(
                    ViewIds.cancel_button
                )
            )
            ViewAnimator.showFadeOut(
                requireContext(),
                requireView().findViewById<CircularListView?>(ViewIds.circular_list_view)
            )

            requireView().findViewById<DornetraEventCircle>(ViewIds.sharyplan_emoji_circle).animate()
                .translationY(0f)
                .setDuration(500)
                .start()

            requireView().findViewById<EditText>(ViewIds.emoji_input).animate()
                .translationY(0f)
                .setDuration(500)
                .start()

            requireView().findViewById<ButtonCustom>(ViewIds.continue_button).animate()
                .translationY(0f)
                .setDuration(500)
                .start()

            requireView().findViewById<ButtonCustom>(ViewIds.cancel_button).animate()
                .translationY(0f)
                .setDuration(500)
                .start()
        }
    }

    /**
     * Only sets the flag; the topic screen opens on the next onResume, and a flag set before
     * onViewCreated also suppresses the automatic privacy sheet.
     */
    fun requestTopicOpen() {
        pendingTopicOpen = true
    }

    /**
     * Host callbacks; setVisible passes its values into onOptionsChanged in parameter order.
     */
    interface Listener {
        /**
         * Called instead of the presenter in edit mode; topicID may be empty when the emoji
         * matched no topic.
         */
        fun onSubmitEvent(emoji: String, category: PlanType, topicID: String?)
        fun onNavigateBack()
        fun getCommunity(): Business?
        fun onOptionsChanged(
            canWrite: Boolean,
            isAdmin: Boolean,
            isVerified: Boolean,
            privateCommunityId: String,
            userProId: String,
            isModerator: Boolean
        )

        fun onLimitReached()
        /**
         * Compared against MainActivity.DEFAULT_EVENT_COUNT before every pick.
         */
        fun getCommunityCount(): Int

        fun isPrivateCommunity(): Boolean
        /**
         * Used here with type 1, cta true and a URL when the business profile is incomplete.
         */
        fun showMessage(message:String, type:Int,cta: Boolean?, url: String?)
    }

    /**
     * Stores the chosen level in the shared view model and shows its enum name; the label update
     * is skipped if the view is gone.
     */
    override fun onPrivacySelected(positionClicked: PrivacyLevel) {
        viewModel?.setPrivacyLevel(positionClicked)
        view?.findViewById<TextView>(ViewIds.event_privacy_type)?.text = positionClicked.name
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Leaves the topic container for the main layout and logs the add screen again; it does
     * nothing if the view or container is missing.
     */
    fun showTopicPicker() {
        if (view?.findViewById<ConstraintLayout?>(ViewIds.sharyplan_container_choose_topic) != null) {
            ViewAnimator.hideToRight(
                requireContext(),
                requireView().findViewById<ConstraintLayout?>(ViewIds.sharyplan_container_choose_topic)
            )

            ViewAnimator.showFast(
                requireContext(),
                requireView().findViewById<ConstraintLayout?>(ViewIds.main_layout)
            )

            trackScreenView()
        }
    }
}
