/*
 * Shows a bottom sheet of events: a header card summarises the first event, and a horizontal
 * recycler lists all of them. replaceEvents fills the shared events list, notifies the adapter,
 * binds the header and expands the sheet; hideAndClearEvents hides the sheet and empties the list.
 * The header loads owner names and images asynchronously, and each success callback first checks
 * that the same event object is still first before touching views. Card actions and share choices
 * go to the MultiCardListener given through setListener, and sharing runs through a
 * ShareBottomSheet driven by the hosting MainActivity.
 */
package com.dornetra.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.EventsListAdapter
import app.chat.list.SquaredEventsAdapter
import app.chat.member.MemberActions
import app.community.discover.FirstItemLeftDecoration
import app.community.discover.UniformSpacingDecoration
import app.data.firestore.FirestoreRepository
import app.editions.ShareBottomSheet
import app.event.Business
import app.event.Event
import app.event.Group
import app.event.Message
import app.event.User
import app.firestore.parser.FirestoreMapper
import app.model.NotificationType
import app.model.UserRole
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.firestore.DocumentSnapshot
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.SearchTracker
import com.dornetra.main.MainActivity
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import meetup.model.ItemType
import meetup.model.Status
import java.util.Calendar
import java.util.HashMap

/**
 * Implements MemberActions so the event adapters, which receive this view, can send joins, opens
 * and shares back here.
 */
class MapMultiCardEventView : FrameLayout, MemberActions {

    /**
     * Callbacks the host implements; because the view calls them only through a nullable field,
     * every request is silently dropped until a listener is set.
     */
    interface MultiCardListener {
        fun openUserProfile(userId: String)
        fun openProfile(ownerId: String, ownerName: String)
        fun openVenuePage(provider: String, venueId: String)
        fun openEvent(eventId: String)
        fun getEventLabel(ownerId: String): String
        fun onOwnerLoaded(ownerId: String, ownerName: String)
        fun openEventDetail(eventId: String, page: Int)
        fun joinEvent(eventId: String, userId: String, message: String)
        fun inviteUsers(usersSelected: List<String>, saveLastUserSelected: Boolean, event: Event?)
        fun onSheetHidden()
        fun onSheetDismissed()
        fun onCancel()
        fun onShareTo(type: Int, id: String)
    }

    /**
     * Stays null until setListener is called; setListener(null) detaches the host again.
     */
    private var listener: MultiCardListener? = null

    /**
     * Read once at construction, with an empty string when no user id is available; joinEvent
     * reads the id again instead of using this copy.
     */
    private val currentUserId = FirestoreRepository.getCurrentUserId() ?: ""
    /**
     * Filled asynchronously by the fetch in init. While it is null, because the fetch has not
     * finished or has failed, group sharing posts only the event message and skips the text
     * message.
     */
    private var eventDetails: User? = null
    /**
     * The adapters are built with this list object, so every change here is followed by a notify
     * call on eventsAdapter.
     */
    private val events = mutableListOf<Event>()

    /**
     * Assigned in init, after inflation, so the behavior exists before any public method can use
     * it.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Replaced by each setUpRecycler call; joinEvent, replaceEvents and hideAndClearEvents notify
     * whichever adapter is current.
     */
    private lateinit var eventsAdapter: RecyclerView.Adapter<*>

    /**
     * Resolved at construction; white is used for text drawn over a background image and black
     * when no image is shown.
     */
    private val whiteTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
    private val blackTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.generic_black_text))
    /**
     * Holds the share sheet opened most recently; ShareOptionsListener reaches it through the view
     * to lock it, show loading and dismiss it.
     */
    private var shareDialog: ShareBottomSheet? = null

    // Notifies the listener when the sheet is collapsed
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Only STATE_COLLAPSED reports to the host, so hiding the sheet or expanding it triggers
        // no callback; onSheetHidden runs before onSheetDismissed.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                listener?.onSheetHidden()
                listener?.onSheetDismissed()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    /**
     * Delegates with zero style attribute and resource, so only the layout XML attributes apply.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    init {
        // attachToRoot is true, so the inflated children become children of this FrameLayout,
        // which every later findViewById depends on.
        LayoutInflater.from(context).inflate(R.layout.bottom_sheet_map_multicard_events, this, true)

        // Must run after inflation because the container is only found once the layout exists.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(findViewById<ConstraintLayout>(ViewIds.multicardContainer))
        // The result arrives later and is only stored; failures are ignored, which leaves
        // eventDetails null.
        FirestoreRepository.getUser(
            currentUserId,
            OnSuccessListener<DocumentSnapshot> { response ->
                eventDetails = FirestoreMapper.parseUser(response)
            },
            ProfileErrorIgnorer
        )

        refreshBottomSheetCallback()

        // The default argument builds the two-row grid style, so an adapter exists before any
        // events arrive.
        setUpRecycler()
    }

    /**
     * Null while the list is empty, for example after hideAndClearEvents.
     */
    val firstEventOfList: Event?
        get() = events.firstOrNull()

    // ----------------------------------------------------------------
    // First event card
    // ----------------------------------------------------------------

    private fun bindFirstEvent() {
        // Cleared first so an empty list, or a null label later on, leaves no title from the
        // previous first event.
        findViewById<TextView>(ViewIds.titleText)?.text = ""

        // An empty list returns here without expanding the sheet.
        val event = events.firstOrNull() ?: return

        // A new listener that captures this event replaces the one from the previous binding.
        findViewById<View>(ViewIds.cardClickArea)?.setOnClickListener(EventClickListener(event, this))

        val ownerType = event.ownerType
        // Third-party, agenda and IDEA_BARCELONA owners take the place name. Other owners ask the
        // host, and the label is null when no listener is set.
        val label: String? = when (ownerType) {
            UserRole.THIRD_PARTY, UserRole.AGENDA, UserRole.IDEA_BARCELONA -> event.placeName
            else -> listener?.getEventLabel(event.ownerId)
        }
        if (label != null) {
            findViewById<TextView>(ViewIds.titleText)?.text = label
        }

        // Every success callback below compares the current first event with this event by
        // identity. If replaceEvents runs twice in quick succession, late replies for the first
        // list are dropped and do not overwrite the second list's header.
        when (ownerType) {
            UserRole.IDEA_BARCELONA -> {
                // Built before the business request so that they can be passed on as soon as the
                // business id is known.
                val onHeaderUrl = OnSuccessListener<Uri> { url ->
                    if (events.firstOrNull() !== event) return@OnSuccessListener
                    loadImage(findViewById<ImageView>(ViewIds.backgroundImage), url)
                    findViewById<ImageView>(ViewIds.backgroundImage)?.visibility = VISIBLE
                    findViewById<View>(ViewIds.backgroundOverlay)?.visibility = VISIBLE
                }
                val onLogoUrl = OnSuccessListener<Uri> { url ->
                    if (events.firstOrNull() !== event) return@OnSuccessListener
                    loadImage(findViewById<ImageView>(ViewIds.roundImage), url)
                }
                // The header and logo requests start only after the business loads, so the image
                // URLs come from the business id rather than the event's ownerId.
                FirestoreRepository.getBusiness(
                    event.ownerId,
                    OnSuccessListener<Business> { business ->
                        if (events.firstOrNull() !== event) return@OnSuccessListener
                        // The business name replaces the label set earlier. Text turns white
                        // because a header image is expected behind it.
                        listener?.onOwnerLoaded(business.id, business.name)
                        findViewById<TextView>(ViewIds.titleText)?.text = business.name
                        findViewById<TextView>(ViewIds.titleText)?.setTextColor(whiteTint)
                        findViewById<TextView>(ViewIds.subtitleText)?.setTextColor(whiteTint)

                        FirestoreRepository.getBusinessHeaderUrl(business.id, onHeaderUrl, NoOpFailureListener)
                        FirestoreRepository.getBusinessLogoUrl(business.id, onLogoUrl, NoOpFailureListener)
                    },
                    ShareErrorIgnorer
                )
            }
            UserRole.THIRD_PARTY -> {
                // Black is the default here; it changes to white below only when a background
                // image exists.
                findViewById<TextView>(ViewIds.titleText)?.setTextColor(blackTint)
                findViewById<TextView>(ViewIds.subtitleText)?.setTextColor(blackTint)

                // ifEmpty turns an empty string into null, so a blank URL counts as a missing
                // image.
                val imageUrl = event.imageUrl.ifEmpty { null }
                if (imageUrl != null) {
                    loadImage(findViewById<ImageView>(ViewIds.backgroundImage), Uri.parse(imageUrl))
                    findViewById<TextView>(ViewIds.titleText)?.setTextColor(whiteTint)
                    findViewById<TextView>(ViewIds.subtitleText)?.setTextColor(whiteTint)
                    findViewById<ImageView>(ViewIds.backgroundImage)?.visibility = VISIBLE
                    findViewById<View>(ViewIds.backgroundOverlay)?.visibility = VISIBLE
                } else {
                    // INVISIBLE rather than GONE keeps the card's layout space.
                    findViewById<ImageView>(ViewIds.backgroundImage)?.visibility = INVISIBLE
                    findViewById<View>(ViewIds.backgroundOverlay)?.visibility = INVISIBLE
                }

                // Set again here to the place name, the same value the label already took for this
                // owner type.
                findViewById<TextView>(ViewIds.titleText)?.text = event.placeName

                val thirdPartyImageUrl = event.imageUrl.ifEmpty { null }
                if (thirdPartyImageUrl != null) {
                    loadImage(findViewById<ImageView>(ViewIds.roundImage), Uri.parse(thirdPartyImageUrl))
                } else {
                    // With no URL, the round image falls back to the profile placeholder drawable.
                    findViewById<ImageView>(ViewIds.roundImage)?.let { imageView ->
                        Picasso.get()
                            .load(R.drawable.ic_img_profile_place_holder)
                            .placeholder(R.drawable.ic_img_profile_place_holder)
                            .fit()
                            .centerCrop()
                            .into(imageView)
                    }
                }
            }
            else -> {
                // Covers every other owner type, including USER, BUSINESS and AGENDA: no
                // background image, so the text is black.
                findViewById<TextView>(ViewIds.titleText)?.setTextColor(blackTint)
                findViewById<TextView>(ViewIds.subtitleText)?.setTextColor(blackTint)
                findViewById<ImageView>(ViewIds.backgroundImage)?.visibility = INVISIBLE
                findViewById<View>(ViewIds.backgroundOverlay)?.visibility = INVISIBLE

                // The owner's user document is fetched only when the host gave no label or an
                // empty one, for example "".
                if (label.isNullOrEmpty()) {
                    FirestoreRepository.getUser(
                        event.ownerId,
                        OnSuccessListener<DocumentSnapshot> { docSnapshot ->
                            if (events.firstOrNull() !== event) return@OnSuccessListener
                            val parsedUser: User? = FirestoreMapper.parseUser(docSnapshot)
                            if (parsedUser != null) {
                                findViewById<TextView>(ViewIds.titleText)?.text = parsedUser.name
                                listener?.onOwnerLoaded(parsedUser.id, parsedUser.name)
                            }
                        },
                        DetailErrorIgnorer
                    )
                }

                // The profile image is requested in every case, and a failure sets the placeholder
                // drawable.
                FirestoreRepository.getProfileImageUrl(
                    event.ownerId,
                    OnSuccessListener<Uri> { url ->
                        if (events.firstOrNull() !== event) return@OnSuccessListener
                        loadImage(findViewById<ImageView>(ViewIds.roundImage), url)
                    },
                    OnFailureListener {
                        findViewById<ImageView>(ViewIds.roundImage)?.let { imageView ->
                            Picasso.get()
                                .load(R.drawable.ic_img_profile_place_holder)
                                .placeholder(R.drawable.ic_img_profile_place_holder)
                                .fit()
                                .centerCrop()
                                .into(imageView)
                        }
                    }
                )
            }
        }

        // Runs after the binding starts, so every non-empty replaceEvents opens the sheet even
        // while the images are still loading.
        expandSheet()
    }

    // Removing first keeps the callback registered only once
    private fun refreshBottomSheetCallback() {
        bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)
    }

    private fun loadImage(imageView: ImageView, uri: Uri) {
        // fit() waits until the ImageView is measured and resizes to its bounds, and centerCrop
        // fills those bounds without distortion.
        Picasso.get()
            .load(uri)
            .fit()
            .centerCrop()
            .into(imageView)
    }

    // ----------------------------------------------------------------
    // MemberActions
    // ----------------------------------------------------------------

    override fun openPlan(event: Event) = openEvent(event)

    /**
     * This opens the plan's info (page 0). openPlan uses the same path.
     */
    override fun openEvent(event: Event) {
        listener?.openEventDetail(event.id, 0)
    }

    /**
     * This opens the plan's chat (page 1).
     */
    override fun openEventChat(event: Event) {
        listener?.openEventDetail(event.id, 1)
    }

    /**
     * Only forwards to onCancel; the view itself changes nothing.
     */
    override fun onCovidBadgeClicked() {
        listener?.onCancel()
    }

    override fun showEventUsers(usersSelected: List<String>, event: Event?) {
        // Passes false for saveLastUserSelected.
        listener?.inviteUsers(usersSelected, false, event)
    }

    override fun joinEvent(event: Event) {
        // The host performs the join with a localised message. The local list update below changes
        // only what the card shows.
        listener?.joinEvent(event.id, FirestoreRepository.getCurrentUserId() ?: "", context.getString(R.string.has_joined))

        // When no user is signed in, the host still receives an empty id, but the local list is
        // left unchanged.
        val userId = FirestoreRepository.getCurrentUserId()
        if (userId != null) {
            // Matches by id rather than by object, so a copy still finds its row. The id is
            // appended without a duplicate check. For example, a match at index 3 adds the user
            // and rebinds only card 3.
            val adapterPosition = events.indexOfFirst { it.id == event.id }
            if (adapterPosition >= 0) {
                events[adapterPosition].usersList.add(userId)
                eventsAdapter.notifyItemChanged(adapterPosition)
            }
        }
    }

    /**
     * These tracking hooks are no-ops in this view.
     */
    override fun trackAgendaEventView(event: Event) {}
    override fun trackUserEventView() {}
    override fun trackCommunityEventView(event: Event) {}
    override fun trackBusinessEventView(event: Event) {}
    override fun shareEvent(event: Event) {
        val context1 = context ?: return
        // Sharing needs the hosting MainActivity. With any other context the method returns and no
        // sheet is shown.
        val activity = context1 as? MainActivity ?: return
        // The activity prepares its share layout for this event before the sheet appears.
        activity.bindShareLayout(event)
        // A new sheet is created on every call, and the field points at the newest one.
        shareDialog = ShareBottomSheet.newInstance()
        shareDialog?.setListener(ShareOptionsListener(context1, this, event))
        shareDialog?.show(activity.supportFragmentManager, "ShareBottomSheetFragment")
    }

    /**
     * Each option locks the sheet and shows loading, then asks MainActivity to share with a
     * different set of flags. The completion block unlocks and dismisses the sheet. The cast to
     * MainActivity holds because shareEvent creates this listener only after that check.
     */
    private class ShareOptionsListener(
        private val context: Context,
        private val view: MapMultiCardEventView,
        private val event: Event
    ) : ShareBottomSheet.ShareListener {

        /**
         * Calls shareEvent with no extra flags.
         */
        override fun onMoreShare() {
            view.shareDialog?.showLoading()
            view.shareDialog?.setLocked(true)

            (context as MainActivity).shareEvent(event) {
                view.shareDialog?.hideLoading()
                view.shareDialog?.setLocked(false)
                view.shareDialog?.dismiss()
            }
        }

        /**
         * Sets the fifth flag, and on completion also shows a long toast saying that the link was
         * copied.
         */
        override fun onMessageShare() {
            view.shareDialog?.showLoading()
            view.shareDialog?.setLocked(true)

            (context as MainActivity).shareEvent(event, false, false, false, true) {
                view.shareDialog?.hideLoading()
                Toast.makeText(context, context.getString(R.string.share_event_11_2_link_copied), Toast.LENGTH_LONG).show()
                view.shareDialog?.setLocked(false)
                view.shareDialog?.dismiss()
            }
        }

        /**
         * Writes straight to the group's messages instead of going through MainActivity, and
         * closes the sheet right after the writes are issued without waiting for them to finish.
         */
        override fun onGroupSelected(group: Group) {
            view.shareDialog?.showLoading()
            view.shareDialog?.setLocked(true)

            // The event message carries only the event id as its payload.
            val data = HashMap<String, String>()
            data["eventId"] = event.id

            // The text message uses the sharer's stored profile name, formatted into the share
            // string, and is sent with NotificationType.NONE.
            val user = view.eventDetails
            if (user != null) {
                FirestoreRepository.addGroupMessage(
                    group.groupId,
                    Message(
                        "",
                        Calendar.getInstance().time,
                        view.currentUserId,
                        user.name,
                        String.format(view.context.getString(R.string.share_event_text), user.name),
                        ItemType.TEXT,
                        Status.ACTIVE,
                        NotificationType.NONE,
                        hashMapOf()
                    )
                )
            }

            // Sent with no check on eventDetails, with empty name and text fields and
            // NotificationType.MESSAGE.
            FirestoreRepository.addGroupMessage(
                group.groupId,
                Message("", Calendar.getInstance().time, view.currentUserId, "", "", ItemType.EVENT, Status.ACTIVE, NotificationType.MESSAGE, data)
            )

            // The host is told about the group immediately, before the writes above are confirmed.
            view.listener?.onShareTo(2, group.groupId)
            view.shareDialog?.hideLoading()
            view.shareDialog?.setLocked(false)
            view.shareDialog?.dismiss()
        }

        /**
         * Sets the third flag.
         */
        override fun onFacebookShare() {
            view.shareDialog?.showLoading()
            view.shareDialog?.setLocked(true)

            (context as MainActivity).shareEvent(event, false, true) {
                view.shareDialog?.hideLoading()
                view.shareDialog?.setLocked(false)
                view.shareDialog?.dismiss()
            }
        }

        /**
         * Sets the fourth flag.
         */
        override fun onEmailShare() {
            view.shareDialog?.showLoading()
            view.shareDialog?.setLocked(true)

            (context as MainActivity).shareEvent(event, false, false, true) {
                view.shareDialog?.hideLoading()
                view.shareDialog?.setLocked(false)
                view.shareDialog?.dismiss()
            }
        }

        /**
         * Sets the first flag.
         */
        override fun onCopyLink() {
            view.shareDialog?.showLoading()
            view.shareDialog?.setLocked(true)

            (context as MainActivity).shareEvent(event, true) {
                view.shareDialog?.hideLoading()
                view.shareDialog?.setLocked(false)
                view.shareDialog?.dismiss()
            }
        }

        override fun onDismiss() {
            // Only logs the dismissal; shareDialog still refers to the dismissed sheet.
            SearchTracker.logStringEvent("s_1_5_multievent", null)
        }
    }

    /**
     * Only STATE_EXPANDED counts; collapsed, dragging and settling all return false.
     */
    fun isExpanded(): Boolean = bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED

    fun isBottomSheetExpanded(): Boolean =
        bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED

    /**
     * The whole list is replaced and notifyDataSetChanged rebinds every card. The header is then
     * rebound, and the sheet expands unless eventList is empty.
     */
    fun replaceEvents(eventList: List<Event>, hasError: Boolean) {
        events.clear()
        events.addAll(eventList)
        eventsAdapter.notifyDataSetChanged()
        bindFirstEvent()
    }

    fun expandSheet() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Passing null detaches the host, and later callbacks become no-ops.
     */
    fun setListener(listener: MultiCardListener?) {
        this.listener = listener
    }

    /**
     * The list is cleared and the adapter is notified.
     */
    fun hideAndClearEvents() {
        // Hiding does not reach the host callbacks, because the sheet callback reacts only to
        // STATE_COLLAPSED. The header card keeps its last content.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        events.clear()
        eventsAdapter.notifyDataSetChanged()
    }

    fun hasEvent(eventId: String): Boolean {
        // A linear scan by id; it returns false for an empty list.
        return events.any { it.id == eventId }
    }

    /**
     * Either style builds a new adapter around the same events list, so the current events stay
     * shown after a switch.
     */
    fun setUpRecycler(squareCards: Boolean = false) {
        val recyclerView = findViewById<RecyclerView>(ViewIds.eventsRecycler)

        // Removes only index 0. Each call adds exactly one decoration, so repeated calls keep a
        // single decoration.
        if (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }

        val context1 = context
        val currentUserId = currentUserId

        if (squareCards) {
            // Square cards sit in a single horizontal row, with separate spacing for the first
            // item.
            eventsAdapter = SquaredEventsAdapter(events, context1, currentUserId, this, null, false, true)

            // The spacing is given in dp and converted to pixels for the current display density.
            val spacingFirstItem = Dimens.dpToPx(12)
            val spacingItem = Dimens.dpToPx(16)
            val spacingTopFirstRow = Dimens.dpToPx(16)
            val spacingBottomLastRow = Dimens.dpToPx(16)
            val spacingDecoration = FirstItemLeftDecoration(spacingFirstItem, spacingItem, spacingTopFirstRow, spacingBottomLastRow)

            recyclerView.layoutManager = LinearLayoutManager(context1, RecyclerView.HORIZONTAL, false)
            recyclerView.addItemDecoration(spacingDecoration)
        } else {
            // The default list cards use the same adapter arguments as the square cards.
            eventsAdapter = EventsListAdapter(events, context1, currentUserId, this, null, false, true)

            val midSpacing = Dimens.dpToPx(16)
            val spacingDecoration = UniformSpacingDecoration(midSpacing)

            // A horizontal GridLayoutManager with span count 2 gives two rows that scroll
            // sideways. For example, 5 events fill columns of 2, 2 and 1.
            recyclerView.layoutManager = GridLayoutManager(context1, 2, RecyclerView.HORIZONTAL, false)
            recyclerView.addItemDecoration(spacingDecoration)
        }

        recyclerView.adapter = eventsAdapter
        // Requests a redraw after the adapter and decoration change.
        invalidate()
    }

    /**
     * Holds the event captured when the header was bound, so a tap follows that event's owner
     * type.
     */
    private class EventClickListener(
        private val event: Event,
        private val owner: MapMultiCardEventView
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            when (event.ownerType) {
                UserRole.IDEA_BARCELONA -> owner.listener?.openEvent(event.ownerId)
                UserRole.IDEA_BARCELONA_VENUE -> {
                    // The venue page opens only when both provider and venue id are non-empty;
                    // otherwise the tap does nothing.
                    if (event.provider.isNotEmpty() && event.tiqetsVenueId.isNotEmpty()) {
                        owner.listener?.openVenuePage(event.provider, event.tiqetsVenueId)
                    }
                }
                UserRole.THIRD_PARTY -> {
                    // The place name is read from the place map. When it is missing or not a
                    // String, an empty name is passed.
                    val name = event.place["name"] as? String
                    owner.listener?.openProfile(event.ownerId, name ?: "")
                }
                UserRole.USER, UserRole.BUSINESS -> owner.listener?.openUserProfile(event.ownerId)
                // Taps on agenda events, and on any unlisted owner type, do nothing.
                UserRole.AGENDA -> {}
                else -> {}
            }
        }
    }

    /**
     * Each of these four objects discards the error, so the header keeps whatever it showed before
     * the failed request.
     */
    private object ProfileErrorIgnorer : OnFailureListener {
        override fun onFailure(e: Exception) {}
    }

    private object ShareErrorIgnorer : OnFailureListener {
        override fun onFailure(e: Exception) {}
    }

    private object DetailErrorIgnorer : OnFailureListener {
        override fun onFailure(e: Exception) {}
    }

    private object NoOpFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) {}
    }
}
