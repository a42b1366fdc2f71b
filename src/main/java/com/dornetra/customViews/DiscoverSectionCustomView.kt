/*
 * Shows one horizontally scrolling discover section whose adapter, spacing and layout manager are
 * picked once from an integer layout attribute read in the constructor. Each adapter is built over
 * an empty list with this view as its callback, so item events arrive through the MemberActions,
 * SelectListener and ShareCallback overrides. Those overrides forward each event to the single
 * DiscoverSectionListener set by setListener. The view starts hidden and also exposes the section
 * title and the first visible item position to the host.
 */
package com.dornetra.customViews

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.BusinessUserAdapter
import app.chat.list.EventsListAdapter
import app.chat.list.SquaredEventsAdapter
import app.chat.member.MemberActions
import app.chat.member.ShareCallback
import app.community.discover.CommunityItemAdapter
import app.community.discover.CommunityListAdapter
import app.community.discover.FirstItemLeftDecoration
import app.community.discover.UniformSpacingDecoration
import app.data.firestore.FirestoreRepository
import app.event.Business
import app.event.Event
import app.event.PublicCommunity
import app.styles.StyleableIds
import app.styles.ViewIds
import com.dornetra.Utils.Dimens
import es.melnevio.dornetra.R
import meetup.listener.SelectListener

class DiscoverSectionCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), MemberActions, SelectListener, ShareCallback {
    /**
     * Receives every forwarded adapter event; while it is null, the events are dropped.
     */
    private var listener: DiscoverSectionListener? = null
        /**
         * Read from the first styleable attribute, and 0 when that attribute is absent; it selects
         * the adapter, decoration and layout manager in setUpRecycler.
         */
        private var layoutType = 0
    val list: List<*>? = null

    private lateinit var adapter: RecyclerView.Adapter<*>

    private var isExpanded: Boolean = false

    /**
     * Empty string when no user id is available; it is passed as is to the adapters built in
     * setUpRecycler.
     */
    private val currentUserId: String = FirestoreRepository.getCurrentUserId() ?: ""

    /**
     * Default 16dp spacing decoration; setUpRecycler swaps it for FirstItemLeftDecoration only for
     * layouts 3 and 4.
     */
    private var itemDecoration: RecyclerView.ItemDecoration = UniformSpacingDecoration(Dimens.dpToPx(16))

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_discover_section, this, true)
        // The finally block recycles the TypedArray even if reading the attribute throws.
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.discoverSectionCustomView, 0,
            0
        )

        try {
            layoutType = typedArray.getInteger(0,0)

        } finally {
            typedArray.recycle()
        }

        // Must come after the attribute read, since the adapter and layout manager depend on
        // layoutType.
        setUpRecycler()
        // The section stays hidden until the host makes it visible.
        visibility = GONE
        // The lambda calls onClickAction only at click time, because that property is initialised
        // after this init block in declaration order and would still be unset here.
        findViewById<View>(ViewIds.moreButton).setOnClickListener {
            onClickAction()
        }
    }

    /**
     * Action run by the more button; it defaults to doing nothing.
     */
    private var onClickAction: () -> Unit = {}

    private fun setUpRecycler() {
        // Example: layoutType 1 gives a CommunityListAdapter over an empty list; any value outside
        // 0 to 4 falls back to EventsListAdapter.
        adapter = when(layoutType) {
            0 -> EventsListAdapter(ArrayList<Event>(), context, currentUserId, this, null, false, isExpanded)
            1 -> CommunityListAdapter(ArrayList<PublicCommunity>(), context, this, userID = currentUserId)
            2 -> BusinessUserAdapter(ArrayList<Business>(), context, this)
            3 -> SquaredEventsAdapter(ArrayList<Event>(), context, currentUserId, this, null, false, isExpanded)
            4 -> CommunityItemAdapter(ArrayList<PublicCommunity>(), context, this, false, currentUserId)
            else -> EventsListAdapter(ArrayList<Event>(), context, currentUserId, this, null, false, isExpanded)
        }

        // Removing the current decoration first keeps a repeated call from stacking a second copy
        // on the RecyclerView.
        findViewById<RecyclerView>(ViewIds.recycler).removeItemDecoration(itemDecoration)

        // The replacement stays in the field, so a later call removes this decoration and not the
        // uniform one.
        if(layoutType == 3 || layoutType == 4) {
            itemDecoration = FirstItemLeftDecoration(Dimens.dpToPx(12), Dimens.dpToPx(16), Dimens.dpToPx(16), Dimens.dpToPx(16))
        }
        findViewById<RecyclerView>(ViewIds.recycler).addItemDecoration(itemDecoration)

        // Layouts 0 to 4 scroll as one horizontal row; any other value, such as 7, gets a two-row
        // horizontal grid showing the fallback events adapter.
        findViewById<RecyclerView>(ViewIds.recycler).layoutManager = when(layoutType) {
            0 -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            1 -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            2 -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            3 -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            4 -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            else -> GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)}

        // Stable ids must be set before the adapter is attached, because RecyclerView rejects the
        // change once the adapter has observers.
        adapter.setHasStableIds(true)
        findViewById<RecyclerView>(ViewIds.recycler).adapter = adapter
        // Lets RecyclerView skip a full relayout of itself when adapter contents change.
        findViewById<RecyclerView>(ViewIds.recycler).setHasFixedSize(true)
        // Saved scroll state is held back until the adapter has items, so it is not spent on the
        // initially empty list.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        invalidate()
    }

    /**
     * Adapter callbacks are remapped to listener events by name, for example openPlan opens the
     * event and trackAgendaEventView removes it.
     */
    override fun openPlan(event: Event) {
        listener?.onEventOpened(event)
    }

    override fun trackAgendaEventView(event: Event) {
        listener?.onEventRemoved(event)
    }

    /**
     * A business row's click is reported as a user selection carrying the business user id.
     */
    override fun onBusinessClicked(businessUserID: String) {
        listener?.onUserSelected(businessUserID)
    }

    /**
     * A user event view reported by an adapter reaches the host as a refresh request.
     */
    override fun trackUserEventView() {
        listener?.onRefresh()
    }

    override fun showEventUsers(userList: List<String>, event: Event?) {
        listener?.onUsersSelected(userList, event)
    }

    /**
     * Both openEvent and openPlan end in onEventOpened.
     */
    override fun openEvent(event: Event) {
        listener?.onEventOpened(event)
    }

    /**
     * Opening an event's chat is reported to the host as onEventReported.
     */
    override fun openEventChat(event: Event) {
        listener?.onEventReported(event)
    }

    /**
     * The badge click carries no data and is forwarded as onShared.
     */
    override fun onCovidBadgeClicked() {
        listener?.onShared()
    }

    override fun joinEvent(event: Event) {
        listener?.onEventJoined(event)
    }

    /**
     * Community event views reach the host as onEventLeft, and business event views as
     * onEventShared.
     */
    override fun trackCommunityEventView(event: Event) {
        listener?.onEventLeft(event)
    }

    override fun trackBusinessEventView(event: Event) {
        listener?.onEventShared(event)
    }

    override fun onSelect(publicCommunity: PublicCommunity) {
        listener?.onCommunitySelected(publicCommunity)
    }

    /**
     * Sharing an event reaches the host as onEventDeleted.
     */
    override fun shareEvent(event: Event) {
        listener?.onEventDeleted(event)
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    fun setListener(listener: DiscoverSectionListener?) {
        this.listener = listener
    }

    /**
     * Unlike onBusinessClicked, this forwards the whole Business object rather than an id.
     */
    override fun onBusinessBound(businessUser: Business) {
        listener?.onBusinessUserSelected(businessUser)
    }

    fun getTitleText() : String {
        return findViewById<TextView>(ViewIds.titleView).text.toString()
    }

    /**
     * Example: with item 2 cut off and item 3 fully shown, the result is 3. If no item is fully
     * visible, it falls back to the first partly visible position, and it returns -1 when there is
     * no layout manager or no item.
     */
    fun getVisiblePosition() : Int {
        var layoutManager = findViewById<RecyclerView>(ViewIds.recycler).layoutManager
        var visibleItemPos = -1
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                val lm = layoutManager as LinearLayoutManager
                visibleItemPos = lm.findFirstCompletelyVisibleItemPosition()
                if(visibleItemPos < 0)
                    visibleItemPos = lm.findFirstVisibleItemPosition()
            }
            else if (layoutManager is GridLayoutManager) {
                val lm = layoutManager as GridLayoutManager
                visibleItemPos = lm.findFirstCompletelyVisibleItemPosition()
                if(visibleItemPos < 0)
                    visibleItemPos = lm.findFirstVisibleItemPosition()
            }
        }
        return visibleItemPos
    }


    /**
     * Implemented by the host; each method is called from one of the adapter callback overrides
     * above, and onEventOpened from two of them.
     */
    interface DiscoverSectionListener {
        fun onEventRemoved(event: Event)
        fun onRefresh()
        fun onEventOpened(event: Event)
        fun onUserSelected(userId : String)
        fun onUsersSelected(userList: List<String>, event: Event?)
        fun onShared()
        fun onEventShared(event: Event)
        fun onEventReported(event: Event)
        fun onEventJoined(event: Event)
        fun onEventLeft(event: Event)
        fun onCommunitySelected(publicCommunity: PublicCommunity)
        fun onEventDeleted(event: Event)
        fun onBusinessUserSelected(businessUser: Business)
    }

    companion object

}
