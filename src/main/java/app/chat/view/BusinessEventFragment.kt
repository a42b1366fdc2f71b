/*
 * Shows a business, third-party venue or agenda page with two horizontal event lists, one for
 * today and one for upcoming events, and passes user actions on to a host listener. onCreate reads
 * the open type from the arguments and picks one of three presenters. onResume fixes the list
 * layouts, asks the presenter to load the id and binds the collapsing-header motion callbacks, and
 * onPause stops the presenter listening. Results come back through the ChatView overrides: they
 * add, replace, remove or update entries in the two in-memory lists, sort new entries by start
 * date, notify the matching adapter and toggle the section and empty-state views. The companion
 * factories build the argument bundles that onCreate reads.
 */
package app.chat.view

import android.content.res.ColorStateList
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
import android.widget.Toast
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AnalyticsFragment
import app.base.BasePresenter as RxPresenter
import app.community.discover.FirstItemLeftDecoration
import app.community.discover.UniformSpacingDecoration
import app.data.firestore.FirebaseFirestoreService
import app.chat.list.EventsListAdapter
import app.chat.list.SquaredEventsAdapter
import app.chat.member.MemberActions
import app.event.Event
import app.event.Group
import app.editions.ShareBottomSheet
import app.agenda.presenter.AgendaEventPresenter
import app.agenda.presenter.BusinessEventsPresenter
import app.agenda.presenter.ItemActions
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.Language
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.TextUtils
import com.dornetra.Utils.ViewAnimator
import com.dornetra.main.MainActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import app.styles.ViewIds

class BusinessEventFragment : AnalyticsFragment(), ChatView, MemberActions {
    /**
     * Set in onCreate for open types 0, 1 and 2. Later lifecycle methods and click handlers read
     * it without a check, so they rely on one of those branches having run.
     */
    private lateinit var presenter: ItemActions
    private var listener: BusinessEventListener? = null
    /**
     * Open type from the arguments: 0 business page, 1 third-party venue, 2 agenda. onResume uses
     * it again to decide whether the third-party colour strip is shown.
     */
    private var openType=0
    /**
     * Read when the fragment is constructed. Adapters and the membership checks in the add/update
     * methods compare event user lists against this id.
     */
    private val userId=FirebaseFirestoreService.getFirebaseUser().uid
    /**
     * These two lists are handed to the adapters in setupRecyclerViews. The add, remove and update
     * methods change them in place and then notify the matching adapter.
     */
    private val todayEvents = mutableListOf<Event>()
    private val nextEvents = mutableListOf<Event>()

    /**
     * Typed loosely because setupRecyclerViews installs either SquaredEventsAdapter or
     * EventsListAdapter here, depending on newDesign.
     */
    private lateinit var todayEventsAdapter: RecyclerView.Adapter<*>
    private lateinit var nextEventsAdapter: RecyclerView.Adapter<*>
    private var shareSheet: ShareBottomSheet? = null
    /**
     * Tracks whether hideLoader hid the loader. The motion callbacks reapply it on every
     * transition step so that the header animation does not show the loader again.
     */
    private var loaderHidden=false
    /**
     * Read once in onCreate. When true, the adjust*Layout methods return early and the lists keep
     * the single-row linear layout set in setupRecyclerViews.
     */
    private var newDesign=false
    private var fromCity=""
    /**
     * Makes the mid-transition button tint happen at most once per transition. It is cleared after
     * the first tint in onTransitionChange and set again in onTransitionCompleted.
     */
    private var transitionReady=true
    /**
     * Holds the business id, third-party venue id or agenda id, depending on openType. onResume
     * passes it to presenter.load.
     */
    private lateinit var businessID: String

    /**
     * Touch listener for the blocking overlay. With true it consumes every touch on that layout.
     * With false onTouch reports the event as unhandled, so the view's own touch handling runs.
     */
    private class ConsumeTouchListener(private val consume: Boolean) :
        View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return consume
        }
    }
    /**
     * Must finish before onViewCreated, because setupRecyclerViews reads newDesign and, in the old
     * design, casts the presenter chosen here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        newDesign = prefs.getBoolean("activateNewDiscoverDesign", false)

        // getInt returns 0 when the key is absent, so a bundle without an open type is treated as
        // the business page.
        openType = requireArguments().getInt("business_open_type")
        val eventPersistence = FirestoreEventDataSource()
        val uid=FirebaseFirestoreService.getCurrentUserId() ?: ""
        // The three branches differ in which argument key supplies businessID and which presenter
        // class is built. Every presenter gets this fragment as its view, the shared event data
        // source and the current user id, which falls back to an empty string.
        when(openType){
            // business event view
            0->{
                businessID = requireArguments().getString("business_id") ?: ""
                fromCity = requireArguments().getString("business_from_city") ?: ""
                presenter=BusinessProfilePresenter(this,eventPersistence,requireContext(),uid, fromCity)
            }
            // third party venue view
            1-> {
                businessID = requireArguments().getString("business_third_party_venue") ?: ""
                // close() only requests back navigation. The code after it still runs, so the
                // presenter is created even for an empty venue id.
                if(businessID.isEmpty()){
                    close()
                }
                presenter=BusinessEventsPresenter(this,eventPersistence,requireContext(), uid)
            }
            // agenda view
            2->{
                // run sets businessID as a side effect and returns the place name. A missing name
                // key gives an empty string.
                val placeName=arguments?.run {
                    businessID = getString("agenda_id") ?: ""
                    getString("agenda_place_name") ?: ""
                }
                // Either an empty agenda id or an empty place name closes the page. The presenter
                // is still built afterwards with the place name, or with an empty string.
                if(businessID.isEmpty()||placeName.isNullOrEmpty()){
                    close()
                }
                presenter=AgendaEventPresenter(this,eventPersistence,requireContext(),uid, placeName ?: "")

            }
            else->{
                // An unknown open type only requests back navigation here and leaves presenter and
                // businessID unassigned.
                close()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_business_events_info,container,false)
    }

    /**
     * The view must exist first: both helpers look up their views through requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        setupRecyclerViews()
    }

    /**
     * Runs on every return to the screen. It re-applies the strip visibility, re-checks the list
     * layouts, reloads through the presenter, tells the listener the screen is ready, rebinds the
     * motion listener and logs the screen view.
     */
    override fun onResume() {
        super.onResume()
        // The colour strip stays in the layout for the other open types. INVISIBLE keeps its
        // space, so the header does not shift between types.
        if(this.openType==1) {
            requireView().findViewById<View>(ViewIds.thirdPartyColor).apply {
                visibility = View.VISIBLE
            }
        }
        else{
            requireView().findViewById<View>(ViewIds.thirdPartyColor).apply {
                visibility = View.INVISIBLE
            }
        }

        // The layouts are checked against the lists kept from before the pause, before the
        // presenter starts sending new events.
        adjustTodayEventsLayout()
        adjustNextEventsLayout()

        // Pairs with stopListening in onPause, so the presenter is started again on each resume
        // and stopped on each pause.
        presenter.load(businessID)
        listener?.onScreenReady()
        // setTransitionListener keeps one listener, so rebinding on each resume replaces the
        // earlier one instead of adding another.
        bindMotionListener()

        val screenName = getString(R.string.analytics_screen_business_page)
        trackScreen2(screenName)

        activity?.run {
            SearchTracker.setScreen(this, "s_10_business_page")
            SearchTracker.logStringEvent("s_10_business_page", null)
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.stopListening()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Old design only. With exactly one upcoming event the grid is swapped for a single-row
     * horizontal linear layout. With zero or several events a two-row horizontal grid is used. For
     * example, with 3 events the grid fills the first column with items 0 and 1 and the second
     * column with item 2.
     */
    private fun adjustNextEventsLayout() {
        if(newDesign)
            return
        // The layout manager is only replaced when the current type differs. invalidate() then
        // asks the RecyclerView to redraw with the new manager.
        if(nextEvents.size==1) {
            requireView().findViewById<RecyclerView>(ViewIds.nextEventsRecycler).apply {
                if (layoutManager is GridLayoutManager) {
                    layoutManager = LinearLayoutManager(this@BusinessEventFragment.context, RecyclerView.HORIZONTAL, false)
                    invalidate()
                }
            }
        }
        else{
            requireView().findViewById<RecyclerView>(ViewIds.nextEventsRecycler).apply {
                if (layoutManager is LinearLayoutManager) {
                    layoutManager = GridLayoutManager(this@BusinessEventFragment.context, 2, GridLayoutManager.HORIZONTAL, false)
                    invalidate()
                }
            }
        }
    }

    /**
     * Same rule as adjustNextEventsLayout, applied to the today list: one event gives a linear
     * row, any other count gives the two-row horizontal grid.
     */
    private fun adjustTodayEventsLayout() {
        if(newDesign)
            return
        if(todayEvents.size==1) {
            requireView().findViewById<RecyclerView>(ViewIds.todayEventsRecycler).apply {
                if (layoutManager is GridLayoutManager) {
                    layoutManager = LinearLayoutManager(this@BusinessEventFragment.context, RecyclerView.HORIZONTAL, false)
                    invalidate()
                }
            }
        }
        else{
            requireView().findViewById<RecyclerView>(ViewIds.todayEventsRecycler).apply {
                if (layoutManager is LinearLayoutManager) {
                    layoutManager = GridLayoutManager(this@BusinessEventFragment.context, 2, RecyclerView.HORIZONTAL, false)
                    invalidate()
                }
            }
        }
    }

    /**
     * Public so callers can resync the views after changing the lists. Each section is GONE while
     * its list is empty, and the empty-state view is decided last, from both lists.
     */
    fun refreshSections(){
        requireView().findViewById<FrameLayout>(ViewIds.todayEventsLayout).apply {
            visibility = if(todayEvents.isEmpty()){
                View.GONE
            } else{
                View.VISIBLE
            }
        }
        requireView().findViewById<FrameLayout>(ViewIds.nextEventsLayout).apply {
            visibility = if(nextEvents.isEmpty()){
                View.GONE
            } else{
                View.VISIBLE
            }
        }
        updateEmptyState()
    }

    /**
     * The empty placeholder appears only when both lists are empty. With one event in either list
     * it is hidden.
     */
    private fun updateEmptyState(){
        requireView().findViewById<FrameLayout>(ViewIds.emptyEvents).apply {
            visibility = if(todayEvents.isEmpty() && nextEvents.isEmpty()){
                View.VISIBLE
            } else{
                View.GONE
            }
        }
    }

    /**
     * A new listener instance is set each time and replaces the previous one. Blocking is on while
     * the options overlay is open and off after Cancel.
     */
    private fun setTouchBlocking(block:Boolean){
        requireView().findViewById<FrameLayout>(ViewIds.touchBlockingLayout).apply {
            if(block){
                setOnTouchListener(ConsumeTouchListener(true))
            }
            else{
                setOnTouchListener(ConsumeTouchListener(false))
            }
        }
    }

    /**
     * Wires the header buttons, the options overlay, the two "see all" tabs and the directions
     * button. It needs the view, so it is called from onViewCreated.
     */
    private fun bindClickListeners(){
        requireView().findViewById<View>(ViewIds.infoBackButton).setOnClickListener{
            activity?.onBackPressed()
        }

        requireView().findViewById<View>(ViewIds.shareButton).setOnClickListener{
            // The share template is formatted with the presenter's name, which fills the
            // template's placeholder.
            val text=String.format(getString(R.string.business_10_share_text),presenter.name)
            ShareHelper.shareText(text,requireContext())
        }

        // Opening options does three things in order: block touches on the overlay layout, set up
        // its buttons, then animate the overlay in through applyLoaderVisibility(true).
        requireView().findViewById<View>(ViewIds.optionsButton).setOnClickListener{
            setTouchBlocking(true)
            setupActionButtons()
            applyLoaderVisibility(true)
        }

        // Passes the full today list to the listener with action code 6 and logs the "all today"
        // screen. The activity check keeps requireActivity from throwing after the fragment is
        // detached.
        requireView().findViewById<TextView>(ViewIds.todayTab).setOnClickListener{
            dispatchEvents(true)
            val screenName = getString(R.string.analytics_screen_business_all_today)
            trackScreen2(screenName)

            if(activity!=null) {
                SearchTracker.run  {
                    setScreen(requireActivity(), "s_10_1_business_all_today")
                    logStringEvent("s_10_1_business_all_today", null)
                }
            }
        }

        // Same as the today tab, but with action code 7, the upcoming list and the "coming soon"
        // screen names.
        requireView().findViewById<TextView>(ViewIds.nextTab).setOnClickListener{
            dispatchEvents(false)
            val screenName = getString(R.string.analytics_screen_business_all_coming_soon)
            trackScreen2(screenName)

            if(activity!=null) {
                SearchTracker.run  {
                    setScreen(requireActivity(), "s_10_2_business_all_coming_soon")
                    logStringEvent("s_10_2_business_all_coming_soon", null)
                }
            }
        }

        requireView().findViewById<View>(ViewIds.locationButton).setOnClickListener{
            presenter.logDirections()
            // Directions are built from the presenter's latitude and longitude.
            ShareHelper.openNavigation(requireContext(),presenter.latitude,presenter.longitude)
        }
    }

    /**
     * A colorId of 1 tints the back, options and share buttons grey. Any other value tints them
     * white. The motion listener passes 1 for the collapsed state.
     */
    private fun tintActionButtons(colorId:Int){
        var cId=R.color.white
        if(colorId==1)
            cId= R.color.grey_material
        val backButton = view?.findViewById<View>(ViewIds.infoBackButton)
        val optionsButton = view?.findViewById<View>(ViewIds.optionsButton)
        val shareButton = view?.findViewById<View>(ViewIds.shareButton)
        // Only tint when all three header buttons are present
        if(backButton!=null && optionsButton!=null && shareButton!=null) {
            backButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), cId))
            optionsButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), cId))
            shareButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), cId))
        }
    }

    /**
     * Despite the parameter name, this animates the touch-blocking overlay, not the loader
     * container. Only the options flow calls it.
     */
    private fun applyLoaderVisibility(showLoader:Boolean){
        if(showLoader){
            ViewAnimator.showFast(requireContext(),requireView().findViewById<FrameLayout>(ViewIds.touchBlockingLayout))
        }
        else{
            ViewAnimator.hideFast(requireContext(),requireView().findViewById<FrameLayout>(ViewIds.touchBlockingLayout))
        }
    }

    /**
     * Called each time the options overlay opens, so the listeners and report label are set again
     * on every opening.
     */
    private fun setupActionButtons(){
        // This screen hides the generic action button and keeps only Report and Cancel.
        requireView().findViewById<Button>(ViewIds.actionButton)?.visibility = View.GONE
        requireView().findViewById<Button>(ViewIds.cancelButton)?.apply {
            setOnClickListener{
                applyLoaderVisibility(false)
                setTouchBlocking(false)
            }
        }
        requireView().findViewById<Button>(ViewIds.reportButton)?.text = getString(R.string.business_10_report)
        // Report goes to the presenter with the current context. This handler does not hide the
        // overlay or clear touch blocking. Only Cancel does that.
        requireView().findViewById<Button>(ViewIds.reportButton)?.apply {
            setOnClickListener{
                presenter.sendReport(requireContext())
            }
        }
    }

    /**
     * The loader visibility is reapplied in the started, change and completed callbacks, and the
     * header buttons are tinted grey or white depending on the transition state.
     */
    private fun bindMotionListener() {
        requireView().findViewById<MotionLayout>(ViewIds.motionLayout).apply {
            setTransitionListener(object : MotionLayout.TransitionListener {
                override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}

                override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {
                    // Each motion callback reapplies loaderHidden, so the animation cannot bring
                    // back a loader that hideLoader() hid.
                    val loader = view?.findViewById<FrameLayout>(ViewIds.loaderContainer)
                    loader?.apply {
                        visibility = if (loaderHidden) View.GONE else View.VISIBLE
                    }
                    // The first change callback after a reset picks the tint from progress. At
                    // progress 0.8, |1-0.8| = 0.2 < 0.5 gives white (0). At progress 0.3, |1-0.3|
                    // = 0.7 > 0.5 gives grey (1). At exactly 0.5 neither branch runs and the flag
                    // stays set.
                    if (kotlin.math.abs(1 - progress) < .5 && transitionReady) {
                        tintActionButtons(0)
                        transitionReady=false
                    }
                    if (kotlin.math.abs(1 - progress) > .5 && transitionReady) {
                        tintActionButtons(1)
                        transitionReady=false
                    }
                }

                override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
                    val loader = view?.findViewById<FrameLayout>(ViewIds.loaderContainer)
                    loader?.apply {
                        visibility = if(loaderHidden) View.GONE else View.VISIBLE
                    }
                }

                // Re-enables the mid-transition tint and sets the final tint from the resting
                // state: collapsed gives grey, any other state gives white.
                override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                    transitionReady=true
                    if(currentId==R.id.collapsed){
                        tintActionButtons(1)
                    }
                    else{
                        tintActionButtons(0)
                    }
                    val loader = view?.findViewById<FrameLayout>(ViewIds.loaderContainer)
                    loader?.apply {
                        visibility = if(loaderHidden) View.GONE else View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * Builds both adapters and layouts once per view. The layout choice depends on newDesign, and
     * the covid flag from prefs goes to every adapter.
     */
    private fun setupRecyclerViews() {
        val covidInfoEnabled = prefs.getBoolean("covid_info_enabled", false)
        // New design: square cards in single-row horizontal lists. Both lists share one
        // FirstItemLeftDecoration instance, and no presenter is passed to the adapters.
        if(newDesign){
            val padding12Dp = Dimens.dpToPx(12)
            val padding16Dp = Dimens.dpToPx(16)

            // Built from 12dp and 16dp values converted to pixels with Dimens.dpToPx.
            val firstItemPadding = FirstItemLeftDecoration(padding12Dp, padding16Dp, padding16Dp, padding16Dp)

            todayEventsAdapter = SquaredEventsAdapter(
                todayEvents,
                requireContext(),
                userId,
                this,
                null,
                false,
                covidInfoEnabled
            )
            requireView().findViewById<RecyclerView>(ViewIds.todayEventsRecycler).apply {
                layoutManager = LinearLayoutManager(this@BusinessEventFragment.context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(firstItemPadding)
                adapter = todayEventsAdapter
            }

            nextEventsAdapter = SquaredEventsAdapter(
                nextEvents,
                requireContext(),
                userId,
                this,
                null,
                false,
                covidInfoEnabled
            )

            requireView().findViewById<RecyclerView>(ViewIds.nextEventsRecycler).apply {
                layoutManager = LinearLayoutManager(this@BusinessEventFragment.context, LinearLayoutManager.HORIZONTAL, false)
                addItemDecoration(firstItemPadding)
                adapter = nextEventsAdapter
            }
        }
        else {
            // Old design: the presenter is cast to BasePresenter for EventsListAdapter, so here
            // the presenter chosen in onCreate must also be a BasePresenter, or the cast throws
            // ClassCastException.
            todayEventsAdapter = EventsListAdapter(
                todayEvents,
                requireContext(),
                userId,
                this,
                presenter as RxPresenter,
                false,
                covidInfoEnabled
            )
            requireView().findViewById<RecyclerView>(ViewIds.todayEventsRecycler).apply {
                layoutManager = GridLayoutManager(this@BusinessEventFragment.context, 2, RecyclerView.HORIZONTAL, false)
                addItemDecoration(UniformSpacingDecoration(Dimens.dpToPx(8)))
                adapter = todayEventsAdapter
            }

            nextEventsAdapter = EventsListAdapter(
                nextEvents,
                requireContext(),
                userId,
                this,
                presenter as RxPresenter,
                false,
                covidInfoEnabled
            )

            requireView().findViewById<RecyclerView>(ViewIds.nextEventsRecycler).apply {
                layoutManager = GridLayoutManager(this@BusinessEventFragment.context, 2, RecyclerView.HORIZONTAL, false)
                addItemDecoration(UniformSpacingDecoration(Dimens.dpToPx(8)))
                adapter = nextEventsAdapter
            }
        }

    }

    /**
     * Codes 6 and 7 tell the listener which list it receives. The list object itself is passed,
     * not a copy.
     */
    private fun dispatchEvents(isToday:Boolean){
        if(isToday)
            listener?.onEventsListChanged(6,todayEvents)
        else
            listener?.onEventsListChanged(7,nextEvents)
    }

    /**
     * Only forwards to the listener's retry hook. Nothing in this fragment reloads directly.
     */
    fun serverPhotoUpdated() {
        listener?.onRetryRequested()
    }

    fun setListener(listener: BusinessEventListener){
        this.listener=listener
    }

    /**
     * Adds or refreshes one event in the today list, then resyncs the section views every time,
     * even when nothing changed.
     */
    override fun addOrUpdateTodayEvent(event: Event) {
        val pos=todayEvents.indexOfFirst {
            it.id==event.id
        }
        // A new id is appended, the list is re-sorted by dateFrom when it has more than one entry,
        // the layout is re-checked and the whole adapter is refreshed. A known id is replaced only
        // when the current user's membership changed between the stored and incoming copy. For
        // example, stored without userId and incoming with it gives an update. Other field changes
        // with the same membership are ignored.
        if(pos == -1) {
            todayEvents.add(event).also {
                if(todayEvents.size>1)
                    todayEvents.sortWith(EventStartTimeSortComparator())
                adjustTodayEventsLayout()
                todayEventsAdapter.notifyDataSetChanged()
            }
        }
        else if((event.usersList.contains(userId) && !todayEvents[pos].usersList.contains(userId)) ||
            (!event.usersList.contains(userId) && todayEvents[pos].usersList.contains(userId))){
            updateTodayEvent(event)
        }
        // Called after both the add and update paths, so the empty state is checked on every call.
        refreshSections()
    }

    /**
     * Replaces the event stored under its old id with the new event in the list that holds the
     * old id. Nothing happens if the old id is in neither list.
     */
    override fun replaceEvent(thirdPartyOldId: String, event: Event) {
        // The today list is searched first. If the old id is there, the new event goes into today
        // even if its date belongs elsewhere.
        var pos=todayEvents.indexOfFirst {
            it.id==thirdPartyOldId
        }
        if(pos<0){
            pos=nextEvents.indexOfFirst {
                it.id==thirdPartyOldId
            }
            if(pos>=0){
                removeNextEvent(thirdPartyOldId)
                addOrUpdateNextEvent(event)
            }
            return
        }
        // Removal notifies the removed position, then the add path re-sorts and refreshes the
        // whole adapter. refreshSections runs in both calls.
        removeTodayEvent(thirdPartyOldId)
        addOrUpdateTodayEvent(event)
    }

    /**
     * Same rule as addOrUpdateTodayEvent, applied to the upcoming list.
     */
    override fun addOrUpdateNextEvent(event: Event) {
        val pos=nextEvents.indexOfFirst {
            it.id==event.id
        }
        if(pos==-1) {
            nextEvents.add(event).also {
                if(nextEvents.size>1)
                    nextEvents.sortWith(EventStartTimeComparator())
                adjustNextEventsLayout()
                nextEventsAdapter.notifyDataSetChanged()
            }
        }
        else if((event.usersList.contains(userId) && !nextEvents[pos].usersList.contains(userId)) ||
                (!event.usersList.contains(userId) && nextEvents[pos].usersList.contains(userId))){
            updateNextEvent(event)
        }
        refreshSections()
    }

    /**
     * No-op for an unknown id apart from refreshSections. The position is taken before removal so
     * notifyItemRemoved gets the index the adapter still shows.
     */
    override fun removeNextEvent(eventId: String) {
        val pos=nextEvents.indexOfFirst {
            it.id==eventId
        }
        if(pos!=-1){
            // removeAt shifts the later items left. A single notifyItemRemoved at the old index
            // matches that shift for the adapter.
            nextEvents.removeAt(pos).also {
                adjustNextEventsLayout()
                nextEventsAdapter.notifyItemRemoved(pos)
            }
        }
        refreshSections()
    }

    /**
     * Same as removeNextEvent, applied to the today list, its layout check and its adapter.
     */
    override fun removeTodayEvent(eventId: String) {
        val pos=todayEvents.indexOfFirst {
            it.id==eventId
        }
        if(pos!=-1){
            todayEvents.removeAt(pos).also {
                adjustTodayEventsLayout()
                todayEventsAdapter.notifyItemRemoved(pos)
            }
        }
        refreshSections()
    }

    /**
     * Empties the list only. No adapter notification or section refresh happens here, so callers
     * must follow up for the UI to match.
     */
    override fun clearTodayEvents() {
        todayEvents.clear()
    }

    /**
     * Swaps the event in place by id and notifies that one position. The list is not re-sorted, so
     * a changed dateFrom keeps its old position.
     */
    override fun updateNextEvent(event: Event) {
        val pos=nextEvents.indexOfFirst {
            it.id==event.id
        }
        if(pos !=-1){
            nextEvents[pos]=event
            nextEventsAdapter.notifyItemChanged(pos)
        }
    }

    /**
     * Safe-call lookups make this a no-op when the view no longer exists.
     */
    override fun showDescription(description: String) {
        view?.findViewById<TextView>(ViewIds.description)?.apply {
            text = description
        }
    }

    /**
     * Loads the header photo into the image view. The gradient lookup acts as a check that the
     * view still exists. If the view is gone, the presenter's onDismiss is called instead of
     * loading.
     */
    override fun showHeaderImage(headerImage: Uri) {
        if(view?.findViewById<View>(ViewIds.imageGradient) == null) {
            presenter.onDismiss()
            return
        }
        // Picasso loads asynchronously. The callbacks look up the views again when they fire
        // because the fragment view may have changed by then.
        view?.findViewById<ImageView>(ViewIds.image)?.apply {
            Picasso.get()
                .load(headerImage)
                .fit()
                .centerCrop()
                .into(
                    this, object :
                    Callback {
                    // On success the image and gradient are shown at full opacity. setColors
                    // hid them before the load started.
                    override fun onSuccess() {
                        view?.findViewById<View>(ViewIds.imageGradient)?.alpha = 1f
                        view?.findViewById<ImageView>(ViewIds.image)?.alpha = 1f
                        view?.findViewById<View>(ViewIds.imageGradient)?.visibility =
                            View.VISIBLE
                        view?.findViewById<ImageView>(ViewIds.image)?.visibility =
                            View.VISIBLE
                    }

                    // On a failed load the image and gradient stay transparent and invisible, the
                    // same state setColors leaves them in, so the tinted default background stays
                    // in view.
                    override fun onError(e: Exception?) {
                        view?.findViewById<View>(ViewIds.imageGradient)?.alpha = 0f
                        view?.findViewById<ImageView>(ViewIds.image)?.alpha = 0f
                        view?.findViewById<View>(ViewIds.imageGradient)?.visibility =
                            View.INVISIBLE
                        view?.findViewById<ImageView>(ViewIds.image)?.visibility =
                            View.INVISIBLE
                    }
                }
                )
            // Returns from showHeaderImage itself, so onDismiss below is reached only when the
            // image view cannot be found.
            return
        }
        presenter.onDismiss()
    }

    /**
     * The first colour tints the default background and logo, and the second tints the logo
     * backing. The header image stays hidden until showHeaderImage loads one.
     */
    override fun setColors(typeColors: Pair<out ColorStateList, out ColorStateList>) {
        // Uses requireView, so unlike most setters here it throws if called while no view exists.
        requireView().findViewById<View>(ViewIds.defaultBackground).backgroundTintList = typeColors.first
        requireView().findViewById<View>(ViewIds.logoDefault).backgroundTintList = typeColors.first
        requireView().findViewById<View>(ViewIds.logoBackground).backgroundTintList = typeColors.second
        requireView().findViewById<View>(ViewIds.imageGradient).alpha = 0f
        requireView().findViewById<ImageView>(ViewIds.image).alpha = 0f
        requireView().findViewById<View>(ViewIds.imageGradient).visibility = View.INVISIBLE
        requireView().findViewById<ImageView>(ViewIds.image).visibility = View.INVISIBLE
    }

    /**
     * Like clearTodayEvents: the list is emptied without notifying the adapter or refreshing the
     * sections.
     */
    override fun clearNextEvents() {
        nextEvents.clear()
    }

    /**
     * Sends one analytics event. The free-text fields (English description, place name and
     * sub-categories) are cut to 100 characters, the start date goes through
     * DateUtils2.formatDate, and emoji, owner id and event id are sent as they are.
     */
    override fun trackBusinessEventView(event: Event) {
        val event2 = mutableListOf<kotlin.Pair<String, Any?>>()
        event2.add(
            kotlin.Pair(
                "business_event_description", TextUtils.truncate(
                    event.getLocalizedDescription(Language.ENG.code), 100
                )
            )
        )

        event2.add(
            kotlin.Pair(
                "business_event_init_date",
                DateUtils2.formatDate(event.dateFrom)
            )
        )

        event2.add(kotlin.Pair("business_event_place", TextUtils.truncate(event.placeName, 100)))
        event2.add(
            kotlin.Pair(
                "business_event_category",
                TextUtils.truncate(event.categoriesSub, 100)
            )
        )

        event2.add(kotlin.Pair("business_event_emoji", event.emoji))
        event2.add(kotlin.Pair("business_event_bus_owner_id", event.ownerId))
        event2.add(kotlin.Pair("business_event_id", event.id))

        SearchTracker.logStringEvent("business_event_view_discover", event2)
    }

    /**
     * Sharing needs MainActivity, which binds the share layout and runs each share. With any other
     * host the call returns without showing anything.
     */
    override fun shareEvent(event: Event) {
        val activity: MainActivity = this.activity as? MainActivity ?: return
        activity.bindShareLayout(event)
        // A new sheet replaces the field on each call. Every handler locks the sheet and shows
        // loading before sharing, then unlocks and dismisses it in the completion callback.
        shareSheet = ShareBottomSheet.newInstance()
        shareSheet?.setListener(object :
            ShareBottomSheet.ShareListener {
            override fun onGroupSelected(group: Group) {
                shareSheet?.apply {
                    showLoading()
                    setLocked(true)
                }
                // The sheet is unlocked and dismissed right after shareToGroup returns. The
                // callback only reports share result 2 and the group id.
                presenter.shareToGroup(event, group) {
                    listener?.onShareResult(2, group.groupId)
                }
                shareSheet?.apply {
                    hideLoading()
                    setLocked(false)
                    dismiss()
                }
            }

            override fun onDismiss() {
                this@BusinessEventFragment.activity?.let {
                    SearchTracker.setScreen(it, "s_10_business_page")
                    SearchTracker.logStringEvent("s_10_business_page", null)
                }
            }

            // The five positional flags to activity.shareEvent pick the target. Facebook sets the
            // third flag, copy link the second, email the fourth and message the fifth. More
            // options leaves all flags false.
            override fun onFacebookShare() {
                shareSheet?.apply {
                    showLoading()
                    setLocked(true)
                }
                activity.shareEvent(
                    event,
                    false,
                    true,
                    false,
                    false
                ) {
                    shareSheet?.apply {
                        hideLoading()
                        setLocked(false)
                        dismiss()
                    }
                }
            }

            // Unlike the other targets, message share also shows a "link copied" toast before
            // unlocking and dismissing the sheet.
            override fun onMessageShare() {
                shareSheet?.apply {
                    showLoading()
                    setLocked(true)
                }
                activity.shareEvent(
                    event,
                    false,
                    false,
                    false,
                    true
                ) {
                    shareSheet?.hideLoading()
                    Toast.makeText(
                        activity,
                        getString(R.string.share_event_11_2_link_copied),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    shareSheet?.apply {
                        setLocked(false)
                        dismiss()
                    }
                }
            }

            override fun onMoreShare() {
                shareSheet?.apply {
                    showLoading()
                    setLocked(true)
                }
                activity.shareEvent(
                    event,
                    false,
                    false,
                    false,
                    false
                ) {
                    shareSheet?.apply {
                        hideLoading()
                        setLocked(false)
                        dismiss()
                    }
                }
            }

            override fun onEmailShare() {
                shareSheet?.apply {
                    showLoading()
                    setLocked(true)
                }
                activity.shareEvent(
                    event,
                    false,
                    false,
                    true,
                    false
                ) {
                    shareSheet?.apply {
                        hideLoading()
                        setLocked(false)
                        dismiss()
                    }
                }
            }

            override fun onCopyLink() {
                shareSheet?.apply {
                    showLoading()
                    setLocked(true)
                }
                activity.shareEvent(
                    event,
                    true,
                    false,
                    false,
                    false
                ) {
                    shareSheet?.apply {
                        hideLoading()
                        setLocked(false)
                        dismiss()
                    }
                }
            }
        })
        // The sheet is attached to the activity's fragment manager, not this fragment's child
        // manager.
        shareSheet?.show(activity.supportFragmentManager, "ShareBottomSheetFragment")
    }

    override fun trackAgendaEventView(event: Event) {}

    override fun onCovidBadgeClicked() {}

    /**
     * Acts only when the loader is VISIBLE. loaderHidden is set together with the hide animation
     * so that the motion callbacks keep the loader hidden afterwards.
     */
    override fun hideLoader() {
        view?.findViewById<FrameLayout>(ViewIds.loaderContainer)?.apply {
            if(visibility==View.VISIBLE) {
                ViewAnimator.hide(requireContext(),this)
                loaderHidden = true
            }
        }
    }

    /**
     * Acts only when the loader is GONE, and then clears loaderHidden so the motion callbacks show
     * the loader again.
     */
    override fun showProgress() {
        view?.findViewById<FrameLayout>(ViewIds.loaderContainer)?.apply {
            if(visibility==View.GONE) {
                ViewAnimator.showFast(requireContext(),this)
                loaderHidden = false
            }
        }
    }

    /**
     * Listener action 0 opens the event. openEventChat uses action 1.
     */
    override fun openEvent(event: Event) {
        listener?.onEventAction(event.id,0)
    }

    override fun showEventUsers(userList: List<String>, event: Event?) {
        listener?.showEventUsers(userList,false,event)
    }

    /**
     * Only the default colour of the state list is used, as a plain background colour on the strip
     * onResume shows for third-party venues.
     */
    override fun setTint(eventColor: ColorStateList) {
        view?.findViewById<View>(ViewIds.thirdPartyColor)?.apply {
            this.setBackgroundColor(eventColor.defaultColor)
            this.invalidate()
        }
    }

    override fun trackCommunityEventView(event: Event) {}
    override fun trackUserEventView() {}

    /**
     * Routes to the same action as openEvent.
     */
    override fun openPlan(event: Event) {
        openEvent(event)
    }

    /**
     * The listener is told first, then the join is logged, then the presenter performs the join
     * with this fragment's userId.
     */
    override fun joinEvent(event: Event) {
        listener?.onEventJoined(event)
        SearchTracker.logMixedEvent("event_join", null)
        presenter.joinEvent(userId, event)
    }

    override fun openEventChat(event: Event) {
        listener?.onEventAction(event.id,1)
    }

    override fun showTitle(name: String) {
        view?.findViewById<TextView>(ViewIds.name)?.apply {
            text = name
        }
    }

    override fun showSubtitle(address: String) {
        view?.findViewById<TextView>(ViewIds.address)?.apply {
            text = address
        }
    }

    /**
     * Same in-place replacement as updateNextEvent: no re-sort, and a no-op for an id not in the
     * today list.
     */
    override fun updateTodayEvent(event: Event) {
        val pos=todayEvents.indexOfFirst {
            it.id==event.id
        }
        if(pos!=-1){
            todayEvents[pos]=event
            todayEventsAdapter.notifyItemChanged(pos)
        }
    }

    /**
     * Routes through the activity's back handling. With no activity attached nothing happens.
     */
    override fun close() {
        activity?.onBackPressed()
    }

    /**
     * Used by the presenter to hide the options button. It uses requireView, so it must be called
     * while the view exists.
     */
    override fun hideOptionsButton() {
        requireView().findViewById<View>(ViewIds.optionsButton).apply {
            visibility = View.GONE
        }
    }

    /**
     * Sets the logo click to pass the logo URI to the listener, then loads the logo with Picasso.
     * If the logo view is not found, the presenter's onDismiss runs instead.
     */
    override fun showLogo(logoImage: Uri) {
        view?.findViewById<CircularImageView>(ViewIds.logo)?.apply {
            setOnClickListener { listener?.onLogoClicked(logoImage) }
            Picasso.get()
                .load(logoImage)
                .fit()
                .centerCrop()
                .into(this)
            // Returns from showLogo, so onDismiss is reached only when the logo view lookup fails.
            return
        }
        presenter.onDismiss()
    }

    //Interfaces/Classes
    interface BusinessEventListener{
        /**
         * isManual is always false when called from showEventUsers in this fragment.
         */
        fun showEventUsers(userIds: List<String>,isManual: Boolean,event: Event?)
        fun onEventAction(itemId: String, action: Int)
        /**
         * The action is 6 for the today list and 7 for the upcoming list. Despite the parameter
         * name, the upcoming list is also passed here.
         */
        fun onEventsListChanged(action: Int,todayList: MutableList<Event>)
        /**
         * The group share passes result 2 with the chosen group's id.
         */
        fun onShareResult(shareResult: Int,groupId:String?)
        fun onScreenReady()
        fun onLogoClicked(logo: Uri?)
        fun onRetryRequested()
        fun onEventJoined(event: Event)
    }
    /**
     * Orders events by dateFrom, earliest first. addOrUpdateNextEvent sorts with it.
     */
    class EventStartTimeComparator : Comparator<Event> {
        override fun compare(a: Event, b: Event): Int {
            return compareValues(a.dateFrom,b.dateFrom)
        }
    }

    /**
     * Same ordering as EventStartTimeComparator. addOrUpdateTodayEvent sorts with this one.
     */
    class EventStartTimeSortComparator : Comparator<Event> {
        override fun compare(a: Event, b: Event): Int {
            return compareValues(a.dateFrom,b.dateFrom)
        }
    }

    companion object{
        /**
         * Builds arguments for open type 0, with the business id and origin city that onCreate
         * passes to BusinessProfilePresenter.
         */
        fun createForBusiness(instance: Int,businessID:String,fromCity:String): BusinessEventFragment {
            val bundle=Bundle()
            bundle.run {
                putInt("argsInstance", instance)
                putString("business_id",businessID)
                putString("business_from_city",fromCity)
                putInt("business_open_type",0)
            }
            return BusinessEventFragment().apply {
                arguments=bundle
            }
        }

        /**
         * Builds arguments for open type 1. onCreate closes the page if the venue id is empty.
         */
        fun createForThirdParty(provider:String,venueId:String): BusinessEventFragment {
            val bundle=Bundle()
            bundle.run {
                putInt("argsInstance", 0)
                putString("business_third_party_provider",provider)
                putString("business_third_party_venue",venueId)
                putInt("business_open_type",1)
            }

            return BusinessEventFragment().apply {
                arguments=bundle
            }
        }

        /**
         * Builds arguments for open type 2. onCreate closes the page unless both the agenda id and
         * the place name are non-empty.
         */
        fun createForAgenda(agendaId:String,placeName:String,isFirstRun:Boolean): BusinessEventFragment {
            val bundle=Bundle()
            bundle.run {
                putInt("argsInstance", 0)
                putString("agenda_id",agendaId)
                putString("agenda_place_name",placeName)
                putInt("business_open_type",2)
            }
            return BusinessEventFragment().apply {
                arguments=bundle
            }
        }
    }
}
