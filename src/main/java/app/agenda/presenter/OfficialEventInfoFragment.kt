/*
 * Shows the details of one plan as a fragment. A presenter, built with this fragment as its view,
 * loads the event by id and pushes each piece back through the GroupActions callbacks, which fill
 * the title, dates, place, header image, assistants strip and join button. The id comes from the
 * arguments, from loadEvent, or from the host listener at resume time. Loading starts in onResume
 * and the subscription is dropped in onPause or releasePresenter. One overlay container is reused
 * for the options menu and the full-size image viewer; while it is shown it swallows touches, and
 * it closes through the cancel button or a tap on the image.
 */
package app.agenda.presenter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.AnalyticsFragment
import app.data.firestore.FirebaseFirestoreService
import app.event.Event
import meetup.model.Category
import app.model.UserRole
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.PlanStyles
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ViewAnimator
import com.dornetra.editSharyplan.EditActivity
import com.dornetra.main.MainActivity
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.fragment_official_event_info.*
import kotlinx.android.synthetic.main.layout_image_viewer.view.*
import kotlinx.android.synthetic.main.layout_options.view.*

class OfficialEventInfoFragment : AnalyticsFragment(), GroupActions {

    // Callbacks for actions that leave this page. They only reach the host when the object given
    // to setListener also implements this interface; otherwise every call is skipped by the
    // null-safe access.
    interface EventInfoListener {
        fun onOpenChat(eventId: String, chatType: Int)
        fun onEventJoined(event: Event)
        fun shareWithUsers(assistants: List<String>, message: Boolean, extras: Bundle, event: Event?)
        fun share(event: Event)
    }

    // Stays null unless setListener receives a host that also implements EventInfoListener.
    private var listener: EventInfoListener? = null
    // Empty until the arguments, loadEvent or the host supply an id. onResume asks the host only
    // while it is still empty.
    private var eventId = ""
    private var forceOpenNormalChat = false
    private lateinit var presenter: EventDetailPresenter
    private lateinit var optionsView: View
    // The first colour borders the join button in setJoined. The second tints the header
    // background in showHeaderImage.
    private lateinit var typeColors: Pair<ColorStateList, ColorStateList>
    private lateinit var planType: Category
    // This list is shared with assistantsAdapter and passed to shareWithUsers. Only showUsers
    // fills it.
    private val assistants: MutableList<String> = ArrayList()
    // Set by setLocation. While it is null, a tap on the location row does nothing.
    private var address: Pair<Double, Double>? = null
    private lateinit var assistantsAdapter: UserImageAdapter

    // Clearing first keeps only one overlay at a time. It also detaches the reused optionsView, so
    // adding it again on the next open does not fail because it already has a parent.
    private fun showInContainer(view: View) {
        view_container.removeAllViews()
        view_container.addView(view)
    }

    // Each call replaces the previous listener. With lock true, touches on the container are
    // consumed and never reach the views beneath it.
    private fun setTouchBlocking(lock: Boolean) {
        view_container.setOnTouchListener(ConsumeTouchListener(lock))
    }

    // Lets the host lift the overlay's touch block from outside.
    fun resetTouchBlock() {
        setTouchBlocking(false)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindClickListeners() {
        layout_title_back.setOnClickListener({ activity?.onBackPressed() })
        layout_title_share.setOnClickListener({
            presenter.trackShare()
            ShareHelper.shareText(buildShareText(), requireContext())
        })
        // Order matters here: block touches, set the buttons up for the current joined state, put
        // the menu in the container, then fade it in.
        layout_title_options.setOnClickListener {
            setTouchBlocking(true)
            setupOptionsButtons()
            showInContainer(optionsView)
            setOverlayVisible(true)
        }
        // A fresh viewer is inflated on each tap with no parent, so showInContainer attaches it.
        official_event_info_header_image.setOnClickListener({
            val imageContainerView = LayoutInflater.from(context).inflate(R.layout.layout_image_viewer, null)
            setTouchBlocking(true)
            showInContainer(imageContainerView)
            loadImageViewer(imageContainerView)
            setOverlayVisible(true)
        })
        layout_location_item.setOnClickListener({ p ->
            if (address != null) {
                presenter.trackDirections()
                ShareHelper.openNavigation(requireContext(), address!!.first, address!!.second)
            }
        })
        // The branch follows presenter state, checked in this order. Joined opens the chat with
        // type 1. A pending invitation is accepted with the localized joined message. Otherwise
        // the event is joined and the host is told. For example, a user who is invited but not
        // joined takes the second branch.
        layout_buttons_join.setOnClickListener({
            if (presenter.isJoined) {
                val event = presenter.event
                if (event != null) {
                    listener?.onOpenChat(event.id, 1)
                }
            } else if (presenter.isInvitation) {
                SearchTracker.logStringEvent("event_accept_invitation", null)
                val joinedMessage = getString(R.string.notification_joined_event)
                presenter.acceptInvitation(joinedMessage)
            } else {
                presenter.onJoinClicked()
                val event = presenter.event
                if (event != null) {
                    listener?.onEventJoined(event)
                }
            }
        })

        // A tap anywhere on the surrounding layout acts as a tap on the invite button.
        inv_layout.setOnClickListener {
            inv_button.performClick()
        }

        inv_button.setOnClickListener {
            val extras = Bundle()
            // The event id travels in extras under the key "eventID", and false goes in as the
            // message flag.
            extras.putString("eventID", eventId)
            listener?.shareWithUsers(assistants, false, extras, presenter.event)
        }


        layout_title_create.setOnClickListener { _ ->
            presenter.trackShare()
            ShareHelper.shareContent(requireContext(), buildShareText())
        }

        layout_location_map.setOnClickListener({ v ->
            presenter.trackShare()
            ShareHelper.shareText(buildShareText(), requireContext())
        })

    }

    private fun setOverlayVisible(b: Boolean) {
        if (b)
            ViewAnimator.showFast(requireContext(), view_container)
        else
            ViewAnimator.hideFast(requireContext(), view_container)
    }

    // With no image URL nothing is loaded and no tap handler is set. Otherwise the image is scaled
    // to fit whole inside the viewer. Any touch closes the overlay, lifts the block and returns
    // true so the touch is consumed.
    private fun loadImageViewer(view: View) {
        val imageUrl = presenter.imageUrl
        if (imageUrl.isNotEmpty()) {
            if (view.iv__hi != null) {
                Picasso.get().load(imageUrl).fit().centerInside().into(view.iv__hi)

                view.iv__hi.setOnTouchListener { _, _ ->
                    setOverlayVisible(false)
                    setTouchBlocking(false)
                    true
                }
            }
        }
    }

    // Runs each time the menu opens, so the buttons follow the current joined state. The Leave
    // button appears only for joined users. After leaving, the event is handed to the listener.
    private fun setupOptionsButtons() {

        val btnCancel = optionsView.layout_view_options_cancel
        val btnLeave = optionsView.layout_view_options__leave
        val btnReport = optionsView.layout_view_options_denounce
        val btnEdit = optionsView.layout_view_options_edit

        if (!presenter.isJoined) {
            btnLeave.visibility = View.GONE
        } else {
            btnLeave.visibility = View.VISIBLE
            btnLeave.text = getString(R.string.leave_event)
            btnLeave.setOnClickListener({
                presenter.onLeaveClicked()

                val event = presenter.event
                if (event != null) {
                    listener?.share(event)
                }
                // Reuses the cancel handler, so the overlay hides and the touch block is lifted.
                btnCancel.performClick()
            })
        }

        btnReport.text = getString(R.string.officialplan_denunciar_evento)

        if (btnCancel != null) {
            btnCancel.visibility = View.VISIBLE
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener { v ->
                setOverlayVisible(false)
                setTouchBlocking(false)
            }
        }

        btnReport.setOnClickListener { v ->
            presenter.shareEvent(requireContext())
        }

        // The edit screen starts with request code 155 on the activity, so the result arrives at
        // the activity and not at this fragment.
        btnEdit.setOnClickListener { v ->
            if (getActivity() != null) {
                val event = presenter.event
                if (event != null) {
                    // Only events that have not ended yet can be edited
                    if (DateUtils2.getCurrentDate().before(event.dateTo)) {
                        val intent = EditActivity.createIntent(requireContext(), event.id, false)
                        getActivity()?.startActivityForResult(intent, 155);
                    }
                }
            }
        }

    }

    private fun setupAssistantsList() {
        // The adapter shares the assistants list, so showUsers changes it in place and then
        // notifies the adapter instead of replacing it.
        assistantsAdapter = UserImageAdapter(requireContext(), assistants)
        official_event_info_assistants_recycler.addItemDecoration(ItemSpacingDecoration())
        official_event_info_assistants_recycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        official_event_info_assistants_recycler.adapter = assistantsAdapter
    }

    // Fills the localized share template with emoji, description, place, start date and end date,
    // in that order. The template's placeholders must follow this order.
    private fun buildShareText(): String {
        return String.format(getString(R.string.chat_share_text),
                presenter.emoji, presenter.localizedDescription, presenter.place,
                presenter.formattedInitDate, presenter.formattedEndDate);
    }

    override fun showPlaceName(placeName: String) {
        official_event_info_location.text = placeName
    }

    override fun trackEventPage() {
        trackScreen2(getString(R.string.analytics_screen_event_page))
        if (getActivity() != null) {
            SearchTracker.setScreen(requireActivity(), "s_11_event_page")
            SearchTracker.logStringEvent("s_11_event_page", null)
        }
    }

    override fun showTitle(title: String) {

        // An empty title hides the view instead of leaving a blank line.
        if (title.isEmpty()) {
            official_event_info_title.visibility = View.GONE
        } else {
            official_event_info_title.text = title
            official_event_info_title.visibility = View.VISIBLE
        }
    }

    override fun showHours(hoursFormated: String) {
        official_event_info_time_2.text = hoursFormated
    }

    override fun showDate(initDate: String) {
        official_event_info_time_1.text = initDate
    }

    override fun showDescription(description: String) {
        official_event_info_description.text = description
    }

    override fun reportGroup() {
    }

    override fun showUsers(userImageList: List<String>, ownerType: UserRole, ownerId: String) {
        assistants.clear()
        assistants.addAll(userImageList)
        // The owner id, and whether the owner is a business, are given to the adapter before the
        // notify call, so the redraw already uses them.
        assistantsAdapter.setOwner(ownerId, ownerType == UserRole.BUSINESS)
        assistantsAdapter.notifyDataSetChanged()
        // The place of a plan that a business, a venue or an agenda owns opens the owner's page.
        if (ownerType == UserRole.BUSINESS || ownerType == UserRole.THIRD_PARTY || ownerType == UserRole.AGENDA) {
            official_event_info_location.setOnClickListener { presenter.event?.let { (activity as? MainActivity)?.openOwnerPage(it) } }
        }
        // The plan detail holding this page learns of the loaded plan: its title, join bar and options.
        presenter.event?.let {
            hostListener?.showEvent(it)
            // Passes true when the signed-in user owns the event.
            hostListener?.setSelected(it.ownerId == FirebaseFirestoreService.getCurrentUserId())
            // The joined flag goes in as the show argument, and false as didReport.
            hostListener?.setLoadingVisible(presenter.isJoined, false)
        }
    }

    // Relies on setPlanType having set planType first; reading it earlier throws because it is
    // lateinit.
    override fun showEmoji(eventEmoji: String) {
        layout_header_emoji_container.setUpEmojiWithPlanType(eventEmoji, planType)
    }

    // typeColors is also read by setJoined and showHeaderImage, so this must run before either of them.
    override fun setPlanType(eventCategory: Category) {
        this.planType = eventCategory
        typeColors = PlanStyles.getPlanColors(eventCategory, requireContext())
    }

    override fun setLocation(address: Pair<Double, Double>) {
        this.address = address
    }

    override fun trackPlanPage() {
        if (getActivity() != null) {
            SearchTracker.setScreen(requireActivity(), "s_7_5_plan_page")
            SearchTracker.logStringEvent("s_7_5_plan_page", null)
        }
    }

    override fun setJoined(joined: Boolean) {
        // The border takes the first plan colour, so setPlanType must have run first.
        layout_buttons_join.setCheckedWithBorder(joined, typeColors.first)
    }

    override fun showInfoLink(infoURL: String) {
        // An empty URL hides the link. The click hands the whole event to the host, not the URL.
        official_event_info_link.visibility = if (infoURL.isEmpty()) View.GONE else View.VISIBLE
        official_event_info_link.setOnClickListener { presenter.event?.let { hostListener?.onInfoClicked(it) } }
    }

    // Edits the shared optionsView so the owner sees only Edit. When the menu next opens,
    // setupOptionsButtons shows Cancel again and sets Leave from the joined state, while Report
    // stays hidden.
    override fun showOwnerOptions() {
        val btnCancel = optionsView.layout_view_options_cancel
        val btnLeave = optionsView.layout_view_options__leave
        val btnReport = optionsView.layout_view_options_denounce
        val btnEdit = optionsView.layout_view_options_edit


        btnCancel.visibility = View.GONE
        btnLeave.visibility = View.GONE
        btnReport.visibility = View.GONE
        btnEdit.visibility = View.VISIBLE
    }

    override fun showHeaderImage(headerImageUrl: String) {
        if (headerImageUrl.isNotEmpty()) {
            official_event_info_header_background.backgroundTintList = typeColors.second
            official_event_info_header_background.visibility = View.VISIBLE
            official_event_info_header_image.visibility = View.VISIBLE
            if (official_event_info_header_image != null) {
                // The corners are rounded by 16 dp with no margin. centerCrop fills the header
                // bounds.
                val radius = Dimens.dpToPx(16)
                Picasso.get().load(headerImageUrl).transform(RoundedCornersTransformation(radius, 0)).fit().centerCrop().into(official_event_info_header_image)
            }
        } else {
            official_event_info_header_background.visibility = View.GONE
            official_event_info_header_image.visibility = View.GONE
        }
    }

    override fun applyUserPlanTitleStyle() {
        official_event_info_title.textSize = 15f
        official_event_info_title.typeface = ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold)
        // Setting an empty filter array removes every InputFilter on the title.
        official_event_info_title.setFilters(arrayOf<InputFilter>())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments were set. Both factories set "event_id", and a
        // missing key falls back to an empty string.
        eventId = requireArguments().getString("event_id", "")
        forceOpenNormalChat = requireArguments().getBoolean("event_force_open_normal_chat")
        // The options view is inflated once, before any fragment view exists, so showOwnerOptions
        // can change it before the menu is first opened.
        optionsView = LayoutInflater.from(context).inflate(R.layout.layout_options, null)
        // Creating the presenter here means it exists before onViewCreated binds listeners that
        // use it and before onResume loads.
        presenter = EventDetailPresenter(this, requireContext(), requireActivity(), EventChatModelImpl())
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_official_event_info, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Stops live updates while the page is not visible. onResume loads the event again.
        presenter.unsubscribeEvent()
    }

    override fun onResume() {
        super.onResume()
        // An id from the arguments or from loadEvent wins; the host is asked only when none is
        // set.
        if (eventId.isEmpty()) eventId = hostListener?.getCurrentEventId() ?: ""
        presenter.loadEvent(eventId)
        (activity as MainActivity).hideBottomNav()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both steps need the inflated view. setupAssistantsList must run before showUsers, which
        // uses the lateinit assistantsAdapter.
        bindClickListeners()
        setupAssistantsList()
    }

    /** The plan detail (EventDetailFragment) that shows this page as its info tab. */
    interface Listener {
        fun getCurrentEventId(): String
        fun onClose()
        fun onFrameClicked()
        fun onCovidBadgeClicked()
        fun setSelected(isJoined: Boolean)
        fun onBackClicked()
        fun onShareClicked()
        fun setLoadingVisible(show: Boolean, didReport: Boolean)
        fun openGallery(strings: List<String>, didReport: Boolean, reportBundle: Bundle, singleEvent: Event?)
        fun onInfoClicked(event: Event)
        fun showEvent(event: Event)
        fun openImage(url: Uri)
    }

    private var hostListener: Listener? = null

    // The same object is kept twice: always as the host Listener, and as EventInfoListener only
    // when it implements that interface.
    fun setListener(listener: Listener) {
        hostListener = listener
        this.listener = listener as? EventInfoListener
    }

    // Always stores the id, but loads now only if resumed. Otherwise onResume loads the stored id.
    fun loadEvent(eventId: String) {
        this.eventId = eventId
        if (isResumed) presenter.loadEvent(eventId)
    }

    // Same unsubscribe as onPause, for the host to call directly.
    fun releasePresenter() {
        presenter.unsubscribeEvent()
    }

    companion object {
        /**
         * Stores an empty id, so onResume takes the id from the host.
         */
        fun newInstance(): OfficialEventInfoFragment = newInstanceWithId("")

        fun newInstanceWithEvent(event: Event): OfficialEventInfoFragment = newInstanceWithId(event.id)

        private fun newInstanceWithId(eventId: String) = OfficialEventInfoFragment().apply {
            arguments = Bundle().apply { putString("event_id", eventId) }
        }
    }

    // Swallows touches on the overlay container while it is blocking
    private class ConsumeTouchListener(private val consume: Boolean) : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Returning true marks the touch as handled, which blocks it. False lets it pass
            // through.
            return consume
        }
    }
}
