/*
 * Shows an event's group chat with its header actions, and checks outgoing text for phone numbers
 * and links before sending it. onCreate builds the ConversationPresenter; onViewCreated reads the
 * Event from the arguments, wires the buttons and creates the adapter. onResume starts loading the
 * conversation and onPause stops the presenter listening. The presenter reports messages through
 * onUpdate, onJoin and onLeave, which change the shared messages list and tell ConversationAdapter
 * the exact position. Opening event info, opening a private chat and leaving the event are passed
 * to ConversationListener.
 */
package app.callbacks

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AnalyticsFragment
import app.base.App
import app.event.Event
import app.event.Message
import meetup.model.Category
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.editSharyplan.EditActivity
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.dialog_title_description_custom.view.*
import kotlinx.android.synthetic.main.fragment_conversation.*
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Acts as the ProfileView the presenter calls back into, and as the adapter's row-click listener.
 */
class ConversationFragment : AnalyticsFragment(), ProfileView,
        ConversationAdapter.ConversationItemListener {

    /**
     * Handed to ConversationAdapter in setupAdapter; each on* callback changes this list first and
     * then notifies the adapter of the affected position.
     */
    private val messages = arrayListOf<Message>()
    private var adapter: ConversationAdapter? = null

    private lateinit var presenter: ConversationPresenter
    private lateinit var event: Event
    private lateinit var listener: ConversationListener
    /**
     * Read from the arguments in onViewCreated and only passed on to EditActivity.createIntent.
     */
    private var isFromEventList = false

    interface ConversationListener {
        fun onOpenEventInfo(event: Event)
        fun onDismissRequested()
        fun onOpenChat(userId: String, openWithMessage: Boolean, bundle: Bundle)
        fun onEventLeft(event: Event)
    }

    companion object {

        /**
         * Matches an optional plus, then 9 to 13 digits, each optionally followed by one separator
         * character from the class.
         */
        private val phonePattern: Pattern = Pattern.compile("[+]?([0-9][\\s|,|*|.|-]?){9,13}")
    }

    /**
     * Stops the phone dialog from reappearing on every keystroke. It is cleared only when the
     * field becomes empty or the user accepts removal, so discarding the dialog suppresses it
     * until the text is emptied.
     */
    private var phoneDialogShown = false

    /**
     * The matcher has already had find() succeed in afterTextChanged, so its match range points
     * into the text that triggered the dialog.
     */
    private fun buildPhoneDialog(matcher: Matcher): AlertDialog {
        val builder = AlertDialog.Builder(context!!)

        val layoutView = layoutInflater.inflate(R.layout.dialog_title_description_custom, null)

        layoutView.custom_dialog_title.text = getString(R.string.message_chat_phones_title)
        layoutView.custom_dialog_description.text = getString(R.string.message_chat_phones_text)
        builder.setView(layoutView)

        builder.setPositiveButton(
                R.string.message_chat_phones_cta_1
        ) { di: DialogInterface, _: Int ->
            if (message_edit_text != null) {
                // For "call 123456789 now" the match starts at 5, and the trailing space is taken
                // as the ninth digit's separator, so end is 15 and removeRange leaves "call now".
                val start = matcher.toMatchResult().start()
                val end = matcher.toMatchResult().end()
                val messageText = message_edit_text.text.toString()
                // Drop the detected phone number from the message
                val cleanedText = messageText.removeRange(start, end)
                message_edit_text.text =
                        Editable.Factory.getInstance().newEditable(cleanedText)
                // Puts the cursor at the end of the shortened text instead of the start.
                message_edit_text.setSelection(cleanedText.length)
                // Re-arms detection so that a number typed later raises the dialog again.
                phoneDialogShown = false
                SearchTracker.logStringEvent("popup_phone_change", null)
            }
            di.dismiss()
        }

        builder.setNegativeButton(R.string.message_chat_phones_cta_2, PhoneDiscardListener)

        return builder.create()
    }

    /**
     * Offers a single action that replaces the whole message with UrlTextUtils.stripUrl of the
     * typed text. Nothing is sent from here; the user must press send again.
     */
    private fun buildUrlDialog(url: String): AlertDialog {
        val builder = AlertDialog.Builder(context!!)

        val layoutView = layoutInflater.inflate(R.layout.dialog_title_description_custom, null)

        layoutView.custom_dialog_title.text = getString(R.string.message_chat_url_title)
        layoutView.custom_dialog_description.text = getString(R.string.message_chat_url_text)
        builder.setView(layoutView)

        builder.setPositiveButton(
                R.string.message_chat_url_cta
        ) { di: DialogInterface, _: Int ->
            message_edit_text.text =
                    Editable.Factory.getInstance().newEditable(url)
            message_edit_text.setSelection(url.length)
            di.dismiss()
        }

        return builder.create()
    }


    override fun showEvent(event: Event) {
        this.event = event
    }

    override fun closeConversation() {
        activity?.onBackPressed()
    }

    private fun setupAdapter() {
        adapter = ConversationAdapter(messages, presenter, this)
        setupRecyclerView()
    }

    override fun showJoinedCount(count: Int) {
        text_sharies_count.text = count.toString()
    }

    // Helper to know if the event belongs to me or not
    private fun isOwnEvent(): Boolean {
        return event.ownerId == App.currentUser.uid
    }

    /**
     * Collapses the app bar, then waits for a layout pass in which the scroll view has a nonzero
     * height before scrolling. The listener removes itself at that point, so the scroll runs once
     * per call.
     */
    private fun scrollToBottom() {

            app_bar_layout.setExpanded(false)
            nestedScrollView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            val sv = nestedScrollView
                            if (sv != null) {
                                val delta = sv.height
                                if (delta > 0) {
                                    sv.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    // The last child's bottom plus the bottom padding is the
                                    // content end. With bottom 2000, height 800 and scrollY 500,
                                    // it scrolls by 700, so the view ends at 1200 = 2000 - 800.
                                    val child = sv.getChildAt(sv.childCount - 1)
                                    val bottom = child.bottom + sv.paddingBottom
                                    val sy = sv.scrollY
                                    val scrollTo = bottom - delta - sy
                                    sv.smoothScrollBy(0, scrollTo)
                                }
                            }
                        }
                    })

    }

    /**
     * Shown only to non-owners (see setupListeners). Its one entry closes the sheet and opens the
     * leave confirmation.
     */
    private fun showOptionsBottomSheet() {

        val dialog = BottomSheetDialog(activity!!)
        val view: View
            view = activity!!.getLayoutInflater()
                .inflate(R.layout.bottom_sheet_conversation, null)
        dialog.setContentView(view)
        dialog.show()

        val deleteButton = view.findViewById<View>(R.id.conversation_bottom_sheet_delete) as LinearLayout
        deleteButton.setOnClickListener {
            showLeaveConfirmation()
            dialog.dismiss()
        }
    }

    private fun setupListeners() {
        directions_button.setOnClickListener {
            // Navigation opens only when the presenter has a location; otherwise the tap does
            // nothing and nothing is tracked.
            if (presenter.getEventLocation() != null) {
                val category = resources.getString(R.string.analytics_category_event)
                val action = resources.getString(R.string.analytics_action_directions)
                trackEvent(category, action)
                SearchTracker.logStringEvent("event_directions", null)
                ShareHelper.openNavigation(context!!,
                        presenter.getEventLocation()!!.latitude, presenter.getEventLocation()!!.longitude)
            }
        }

        send_button.setOnClickListener {
            val s = message_edit_text.text.toString()
            // Any protocol or domain-suffix hit blocks sending and shows the URL dialog instead;
            // the typed text stays in the field.
            if (UrlTextUtils.findProtocolIndex(s) >= 0 || UrlTextUtils.findDomainSuffix(s).second >= 0) {
                SearchTracker.logStringEvent("popup_link_show", null)
                buildUrlDialog(UrlTextUtils.stripUrl(s)).show()
            } else {
                presenter.sendTextMessage(
                        event.id,
                        message_edit_text.text.toString()
                )
                // Clearing the field also fires the TextWatcher, which resets phoneDialogShown and
                // disables send.
                message_edit_text.setText("")
                UrlTextUtils.hideKeyboard(activity!!)
            }
        }

        message_edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Emptying the field re-arms the phone dialog.
                if (s.isNullOrEmpty()) {
                    phoneDialogShown = false
                }
                val matcher = phonePattern.matcher(s.toString())
                // find() scans the whole text on every change, so a number anywhere in the message
                // triggers the dialog, but only while it isn't already marked shown.
                if (matcher.find() && !phoneDialogShown) {
                    SearchTracker.logStringEvent("popup_phone_show", null)
                    buildPhoneDialog(matcher).show()
                    phoneDialogShown = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The synthetic view lookup can return null, so the button is only toggled when it
                // exists; send is enabled only for non-blank text.
                if (send_button != null) {
                    send_button.isEnabled = !s.isNullOrBlank()
                }
            }
        })

        // On finger-up the conversation is scrolled to the end; returning false leaves the touch
        // unconsumed so the field still gets focus and places the cursor.
        message_edit_text.setOnTouchListener(View.OnTouchListener { v, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                scrollToBottom()
            }
            false
        })

        share_event_button.setOnClickListener {
            // Track share
            val category = resources.getString(R.string.analytics_category_event)
            val action = resources.getString(R.string.analytics_action_share_event)
            trackEvent(category, action)
            SearchTracker.logStringEvent("event_share_event", null)

            ShareHelper.shareEvent(event, context!!)
        }

        // Owners get the edit button and everyone else gets the options sheet; hideEventButtons
        // may hide both again for finished events.
        if (isOwnEvent()) {
            edit_event_button.visibility = View.VISIBLE
            edit_event_button.setOnClickListener {
                // Editing opens only while the current date is before event.dateTo; the result
                // comes back to the activity under request code 155.
                if ((activity != null) && (DateUtils2.getCurrentDate().before(event.dateTo))) {
                    activity!!.startActivityForResult(
                            EditActivity.createIntent(
                                    context!!,
                                    event.id,
                                    isFromEventList
                            ),
                            155
                    )
                }
            }
        } else {
            options_event_button.visibility = View.VISIBLE
            options_event_button.setOnClickListener {
                if (activity != null) {
                    showOptionsBottomSheet()
                }
            }
        }

        // Both taps are delegated to ConversationListener, which this fragment does not handle
        // itself.
        dismiss_overlay.setOnClickListener {
            listener.onDismissRequested()
        }

        event_info_layout.setOnClickListener {
            listener.onOpenEventInfo(event)
        }
    }

    private fun setupRecyclerView() {
        conversation_recycler_view.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        conversation_recycler_view.adapter = adapter
        // Nested scrolling is turned off so that the surrounding nestedScrollView scrolls the
        // whole page instead of the list scrolling on its own.
        conversation_recycler_view.isNestedScrollingEnabled = false
        conversation_recycler_view.setHasFixedSize(false)
        // Any insert notified by onUpdate moves the view to the end: the list smooth-scrolls to
        // itemCount and the outer scroll view jumps to its bottom.
        conversation_recycler_view.adapter!!.registerAdapterDataObserver(
                object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        conversation_recycler_view.layoutManager!!.smoothScrollToPosition(
                                conversation_recycler_view,
                                null, conversation_recycler_view.adapter!!.itemCount
                        )

                        nestedScrollView.fullScroll(View.FOCUS_DOWN)
                    }
                }
        )
    }

    /**
     * Besides setting the two labels, this is where all click and text listeners get attached, so
     * it must run after event is set.
     */
    private fun setupEmojiLabels() {
        conversation_emoji_clock.text = getString(R.string.hour_clock_emoji)
        conversation_emoji_world.text = getString(R.string.world_emoji)
        setupListeners()
    }

    /**
     * Runs after setupListeners, so it overrides the visibility that setupListeners gave the edit
     * or options button.
     */
    private fun hideEventButtons() {
        share_event_button.visibility = View.GONE
        options_event_button.visibility = View.GONE
        edit_event_button.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN shifts the window so the focused input stays visible when the keyboard opens,
        // instead of resizing the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        presenter = ConversationPresenter(this, ConversationFirestoreDataSource(repository))
    }

    /**
     * Leaves the event only after confirmation. Without a context no dialog can be built, so the
     * call is ignored.
     */
    private fun showLeaveConfirmation() {
        if (context == null) {
            return
        }
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(resources.getString(R.string.event_menu_leave))
        builder.setMessage(resources.getString(R.string.event_dialogp_leave))
        builder.setPositiveButton(
                resources.getString(R.string.dialog_leave_button)
        ) { dialog: DialogInterface,
            which: Int ->
            presenter.leaveEvent()
            // The listener is told only if the presenter still returns an event after leaveEvent.
            presenter.getEvent()?.let { listener.onEventLeft(it) }
        }
        builder.setNegativeButton(resources.getString(R.string.dialog_cancel_button), DismissListener)
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * A stateless shared listener, so a single object serves every dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Logs the discard, then closes the dialog. phoneDialogShown stays true, so the same number
     * does not raise the dialog again.
     */
    private object PhoneDiscardListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            SearchTracker.logStringEvent("popup_phone_discard", null)
            dialog.dismiss()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
                R.layout.fragment_conversation,
                container,
                false
        )
    }

    override fun setLoading(loading: Boolean) {
    }

    /**
     * Known ids are ignored here; joins and leaves handle updates and removals. Example: with
     * dates [10, 30], a new message at 20 is appended at index 2, the sort moves it to index 1,
     * and the insert is reported at 1.
     */
    override fun onUpdate(message: Message) {
        val messagePosition = messages.map { it.id }.indexOf(message.id)
        if (messagePosition == -1) {
            messages.add(message)
            if (messages.size > 1) {
                // The new message is appended and the list is then resorted by date, so it may not
                // end up last; the insert is reported at its sorted position.
                messages.sortWith(MessageTimeComparator())
            }
            adapter?.notifyItemInserted(messages.indexOfFirst { it.id == message.id })
            // Always jumps to the last item, even when the new message was sorted into the middle.
            conversation_recycler_view.scrollToPosition(messages.size - 1)
        }
    }

    /**
     * Replaces an already listed message in place; unknown ids are ignored.
     */
    override fun onJoin(message: Message) {
        val messagePosition = messages.map { it.id }.indexOf(message.id)
        if (messagePosition != -1) {
            messages[messagePosition] = message
            adapter?.notifyItemChanged(messagePosition)
            conversation_recycler_view.scrollToPosition(messages.size - 1)
        }
    }


    /**
     * Removes the message with the same id; unknown ids are ignored.
     */
    override fun onLeave(message: Message) {
        val messagePosition = messages.map { it.id }.indexOf(message.id)
        if (messagePosition != -1) {
            messages.removeAt(messagePosition)
            adapter?.notifyItemRemoved(messagePosition)
            conversation_recycler_view.scrollToPosition(messages.size - 1)
        }
    }

    /**
     * Opens a private chat with the tapped user, passing the event and message ids under the keys
     * read on the other side.
     */
    override fun onItemClicked(userID: String, messageId: String) {
        val extras = Bundle()
        extras.putString("eventID", event.id)
        extras.putString("messsageID", messageId)
        listener.onOpenChat(
                userID,
                true,
                extras
        )
    }


    override fun onPause() {
        super.onPause()
        // Paired with loadConversation in onResume, so messages are only received while the
        // fragment is resumed.
        presenter.stopListening()
    }

    override fun onResume() {
        super.onResume()
        // Depends on event having been set in onViewCreated, which runs before onResume.
        presenter.loadConversation(event.id)
        val screenName = resources.getString(R.string.analytics_screen_event)
        trackScreen2(screenName)
        activity?.let { SearchTracker.setScreen(it, "s_7_event_chat") }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set event properties
        event = arguments!!.get("arg_dornetraEvent_obj") as Event
        isFromEventList = arguments!!.getBoolean("arg_is_from_event_list")

        setupEmojiLabels()

        // Finished events lose share, edit and options; chat input stays visible.
        if (event.category == Category.FINISHED) {
            hideEventButtons()
        }

        // The presenter from onCreate must exist here, because the adapter receives it.
        setupAdapter()

        layout_edit_text.visibility = View.VISIBLE

    }

    /**
     * Sorts by date ascending; compareValues places null dates first, and a null message throws.
     */
    private inner class MessageTimeComparator : Comparator<Message> {
        override fun compare(m1: Message?, m2: Message?): Int = compareValues(m1!!.date, m2!!.date)
    }
}
