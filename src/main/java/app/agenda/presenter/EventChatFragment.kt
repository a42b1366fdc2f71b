/*
 * Shows the chat of one event: a list of messages, a text field with a send button, and a dialog
 * that offers to remove a phone number typed into the message. onCreate builds a
 * ConversationPresenter over a Firestore data source. onViewCreated then wires the views and
 * attaches the adapter, and only after that asks the presenter to load the conversation and mark
 * it read. The presenter answers through onUpdate, onJoin and onLeave, which change the messages
 * list the adapter shares and then notify it. onPause stops listening and sets a flag, so the next
 * onResume reloads the conversation once.
 */
package app.agenda.presenter

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AnalyticsFragment
import app.callbacks.ConversationAdapter
import app.callbacks.ConversationFirestoreDataSource
import app.callbacks.ConversationPresenter
import app.callbacks.ProfileView
import app.data.firestore.FirestoreRepository
import app.event.Event
import app.event.Message
import app.styles.ViewIds
import com.dornetra.Utils.SearchTracker
import com.dornetra.customViews.EmptyChatComponent
import es.melnevio.dornetra.R
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Acts as the presenter's view, the adapter's item listener and the close listener of the
 * empty-chat component. Taps on a message are passed on to the ChatActionListener set through
 * setListener2.
 */
class EventChatFragment : AnalyticsFragment(), ProfileView, ConversationAdapter.ConversationItemListener, EmptyChatComponent.CloseListener {


    /**
     * Receives the user id of the tapped message, openChat set to true, and a bundle holding the
     * event and message ids.
     */
    interface ChatActionListener {
        fun onChatAction(
            userId: String,
            openChat: Boolean,
            data: Bundle
        )
    }

    private lateinit var presenter: ConversationPresenter

    /**
     * Read once when the fragment is constructed, or an empty string when no id is returned. Used
     * as the reader whenever the conversation is marked read.
     */
    private var userId = FirestoreRepository.getCurrentUserId() ?: ""

    /**
     * The adapter is given this same list instance, so it must be changed in place and followed by
     * a notify call, never reassigned.
     */
    private val messages = mutableListOf<Message>()
    private var adapter: ConversationAdapter? = null

    /**
     * Set from the fragment arguments in onCreate, or earlier by loadEvent. hasEventId stops
     * onCreate from overwriting an id that loadEvent supplied.
     */
    private var eventId = ""
    private var hasEventId = false
    private var listener: ChatActionListener? = null
    /**
     * True from onPause until the next onResume, so the first onResume does not load a second time
     * after onViewCreated.
     */
    private var listeningStopped = false


    companion object Factory {
        /**
         * Stores the id under the same key that onCreate reads back.
         */
        fun newInstance(eventId: String):EventChatFragment = EventChatFragment().apply {
            arguments = Bundle().apply {
                putSerializable("args_event_id", eventId)
            }
        }

        // Detects phone numbers typed into a chat message
         val phonePattern: Pattern = Pattern.compile("[+]?([0-9][\\s|,|*|.|-]?){9,13}")
    }


    /**
     * Keeps the phone dialog from opening on every keystroke once a number has matched. It is
     * cleared when the field becomes empty or the number is removed.
     */
    private var phoneDialogShown = false
    /**
     * Shared handler for the dialog's negative button: it logs the discard and closes the dialog,
     * leaving the text as it is.
     */
    private class DiscardListener : DialogInterface.OnClickListener {
        companion object {
            val instance = DiscardListener()
        }
        override fun onClick(di: DialogInterface, which: Int) {
            SearchTracker.helper.logStringEvent("popup_phone_discard", null)
            di.dismiss()
        }
    }
    // Dialog offering to remove the detected phone number from the message
    private fun buildPhonesDialog(phoneNumbers: Matcher): AlertDialog {
        val builder = AlertDialog.Builder(requireContext())
        val view = layoutInflater.inflate(R.layout.dialog_title_description_custom, null)
        view.findViewById<TextView>(ViewIds.custom_dialog_title).text = getString(R.string.message_chat_phones_title)
        view.findViewById<TextView>(ViewIds.custom_dialog_description).text = getString(R.string.message_chat_phones_text)
        builder.setView(view)
        builder.setPositiveButton(
            R.string.message_chat_phones_cta_1,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    // Uses the range of the match the watcher found. For "call 612 345 678" the
                    // match covers "612 345 678", so the field becomes "call " with the cursor at
                    // its end.
                    val begin = phoneNumbers.toMatchResult().start()
                    val end = phoneNumbers.toMatchResult().end()
                    val text = requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text).text.toString()
                    val cleanNumbers = text.removeRange(begin, end)
                    requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)
                        ?.setText(Editable.Factory.getInstance().newEditable(cleanNumbers))
                    requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)?.setSelection(cleanNumbers.length)
                    // Re-arms the check so that a later number opens the dialog again.
                    phoneDialogShown = false
                    SearchTracker.helper.logStringEvent("popup_phone_change", null)
                    di?.dismiss()
                }
            })
        builder.setNegativeButton(R.string.message_chat_phones_cta_2, DiscardListener.instance)
        return builder.create()
    }




    private fun updateEmptyView() {
        // Shows the empty-state layout while no messages are listed and hides it once the first
        // one arrives.
        setLoading(messages.isEmpty())
    }

    private fun setupAdapter() {
        // Needs presenter, so this can only run after onCreate.
        adapter = ConversationAdapter(this.messages, presenter, this)
        setupRecyclerView()
    }

    private fun scrollToBottom(){
        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler)
        recyclerView?.let { rv ->
            adapter?.let {
                // Scrolls to the item count, which is one past the last index.
                val c = rv.adapter!!.itemCount
                rv.smoothScrollToPosition(c);
            }
        }
    }
    /**
     * Needs both the view and presenter, and runs before setupAdapter in onViewCreated. The send
     * button gets a click handler only for participants; for anyone else its handler is cleared.
     */
    private fun setupListeners() {
        (requireView().findViewById<EmptyChatComponent>(ViewIds.empty_chat_component)).let {
            it.setListener(this)
        }

        if (presenter.isUserParticipant()) {
            (requireView().findViewById<FrameLayout>(ViewIds.conversation_official_event_send_button))?.setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    val text = requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)?.text.toString()
                    // Empty text is not sent. Whitespace-only text is sent, because only the
                    // length is checked.
                    if (text.length > 0){
                        presenter?.sendTextMessage(eventId, text)
                        requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)?.setText("")
                    }
                }
            })
        } else (requireView().findViewById<FrameLayout>(ViewIds.conversation_official_event_send_button))?.setOnClickListener(null)

        requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)?.let {
            it.addTextChangedListener(object : TextWatcher {
                // Blank text removes the click handler and tints the button grey. Non-blank text
                // from a participant tints it yellow and reinstalls the handler through
                // updateSendButton. For a non-participant typing text, the button keeps its
                // current state.
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    val button = view?.findViewById<FrameLayout>(ViewIds.conversation_official_event_send_button)
                    button?.let {   sendButton ->
                        if (text.isNullOrBlank()){
                            sendButton.setOnClickListener(null)
                            requireView().findViewById<FrameLayout>(ViewIds.conversation_official_event_send_button)
                                .setBackgroundTintList(ContextCompat.getColorStateList(requireContext(),
                                    R.color.grey_material_light));
                        } else if (presenter.isUserParticipant()) {
                            requireView().findViewById<FrameLayout>(ViewIds.conversation_official_event_send_button)
                                ?.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(),
                                R.color.yellow_base_dornetra));
                            updateSendButton()
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // An emptied field re-arms the phone check.
                    if (s == null || s.isEmpty()) {
                        phoneDialogShown = false
                    }
                    // The matcher is handed to the dialog, which reads the range of its first
                    // match only when the user accepts.
                    val phoneFinder = phonePattern.matcher(s.toString())
                    if (phoneFinder.find() && !phoneDialogShown) {
                        buildPhonesDialog(phoneFinder).show()
                        SearchTracker.helper.logStringEvent("popup_phone_show", null)
                        phoneDialogShown = true
                    }

                }
            })
        }

        // Clearing the field fires the watcher with empty text, which removes the click handler
        // and greys the button. The updateSendButton call right after reinstalls the handler for
        // participants.
        requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)?.setText(
            Editable.Factory.getInstance().newEditable(""))
        updateSendButton()

        requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)!!
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
                    // Lifting the finger on the field scrolls the list to the newest message.
                    if (motionEvent!!.action == MotionEvent.ACTION_UP) {
                        scrollToBottom()
                    }
                    // Returning false lets the EditText still handle the touch, so it gains focus
                    // as usual.
                    return false
                }

            })
    }



    private fun showEmptyState() {
        requireView().findViewById<EmptyChatComponent>(ViewIds.empty_chat_component).setContent(
            getString(R.string.event_chat_empty_title),
            getString(R.string.event_chat_empty_text),
            View.GONE
        )
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler).apply {
            layoutManager = LinearLayoutManager(this@EventChatFragment.context, LinearLayoutManager.VERTICAL, false)
        }

        ( requireView().findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler)).run {
            // Must be assigned before the observer below is registered, because that step reads
            // the adapter with !!.
            this.adapter = this@EventChatFragment.adapter
            isNestedScrollingEnabled = false
            addItemDecoration(SpacingDecoration())
            setHasFixedSize(false)
        }
        ( requireView().findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler)).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Every insertion, including those made by onUpdate, scrolls the list smoothly toward
            // its end.
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                view?.findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler)?.let {
                    val layoutManager: RecyclerView.LayoutManager? = it.getLayoutManager()
                    layoutManager?.let { lm ->
                        lm.smoothScrollToPosition(view?.findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler), null, it.adapter!!.itemCount)
                    }
                }
            }
        });
    }

    /**
     * The keys "eventID" and "messsageID" are written exactly as spelled here, so whoever reads
     * the bundle must use the same strings.
     */
    override fun onItemClicked(userId: String, messageId: String) {
        val data = Bundle()
        data.putString("eventID", eventId)
        data.putString("messsageID", messageId)
        listener?.onChatAction(
            userId,
            true,
            data
        )
    }

    /**
     * Replaces a message that is already listed, in place. A message that is not in the list is
     * ignored.
     */
    override fun onJoin(message: Message) {
        val index = messages.indexOfFirst { it.id == message.id }

        if (index != -1) {
            messages[index] = message
            adapter?.notifyItemChanged(index)
            view?.findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler)?.scrollToPosition(messages.size-1)
        }
    }

    /**
     * Removes the message if it is listed. Either way the empty state is refreshed, so removing
     * the last message shows it again.
     */
    override fun onLeave(message: Message) {
        val index = messages.indexOfFirst { it.id == message.id }

        if (index != -1) {
            messages.removeAt(index)
            adapter?.notifyItemRemoved(index)
            view?.findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler)?.scrollToPosition(messages.size-1)
        }
        updateEmptyView()
    }

    /**
     * Adds only messages whose id is not yet listed, so a repeated callback for the same id
     * changes nothing. After an add, the list is re-sorted by date and the insertion is reported
     * at the last index.
     */
    override fun onUpdate(message: Message) {
        val index = messages.indexOfFirst { it.id == message.id }

        if (index == -1) {
            messages.add(message)
            if(messages.size > 1){
                messages.sortWith(MessageComparator())
            }
            adapter?.notifyItemInserted(messages.lastIndex)
            view?.findViewById<RecyclerView>(ViewIds.conversation_official_event_chat_recycler)?.scrollToPosition(messages.size-1)
        }
        updateEmptyView()
    }

    /**
     * Orders messages by date in ascending order, so the newest ends up at the end of the list.
     */
    class MessageComparator : Comparator<Message> {
        override fun compare(o1: Message, o2: Message): Int {
            return compareValues(o1.date, o2.date)
        }
    }

    /**
     * Toggles the empty-state layout; updateEmptyView passes true while messages is empty.
     */
    override fun setLoading(loading: Boolean) {
        view?.findViewById<FrameLayout>(ViewIds.empty_state_layout)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Lets a host switch the fragment to another event. Any exception from the presenter is caught
     * and dropped; this includes presenter not yet being initialised when the call comes before
     * onCreate.
     */
    fun loadEvent(eventId: String) {
        this.eventId = eventId
        hasEventId = true
        try {
            presenter.loadConversation(eventId)
            presenter.markAsRead(eventId, userId)
        } catch (e: Exception) {
        }
    }

    /**
     * Must be called by the host for onItemClicked to have any effect; without a listener, taps do
     * nothing.
     */
    fun setListener2(listener: ChatActionListener) {
        this.listener = listener
    }

    /**
     * Replaces the send button's click handler. For a participant, a tap sends any non-empty text,
     * clears the field and returns focus to it.
     */
    fun updateSendButton() {
        if (presenter.isUserParticipant()) {
            requireView().findViewById<FrameLayout>(ViewIds.conversation_official_event_send_button).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    if( requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)?.text.toString().length > 0){
                        presenter?.sendTextMessage(eventId,  requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text).text.toString())
                        requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)?.setText("")
                    }
                    requireView().findViewById<EditText>(ViewIds.conversation_official_event_message_edit_text)?.requestFocus()
                }
            })
        } else view?.findViewById<FrameLayout>(ViewIds.conversation_official_event_send_button)?.setOnClickListener(null)
    }

    /**
     * reset hides the overlay layout and hide shows it again.
     */
    override fun reset() {
        view?.findViewById<FrameLayout>(ViewIds.overlay_layout)?.visibility = View.GONE
    }

    /**
     * Stops listening without setting listeningStopped, so a later onResume will not reload the
     * conversation.
     */
    fun releasePresenter() {
        presenter.stopListening()
    }

    override fun hide() {
        view?.findViewById<FrameLayout>(ViewIds.overlay_layout)?.visibility = View.VISIBLE
    }

    /**
     * Closing the empty-chat component hides the empty state even when no messages have arrived.
     */
    override fun onCloseClicked() {
        setLoading(false)
    }

    /**
     * Required by ProfileView; these three callbacks have no behaviour in this screen.
     */
    override fun closeConversation() {
    }

    override fun showEvent(event: Event) {
    }

    override fun showJoinedCount(count: Int) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks the window to resize when the soft keyboard opens rather than keep its size.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Falls back to the argument only when loadEvent has not already set a non-empty id.
        if (!hasEventId || eventId.isEmpty()) {
            eventId = requireArguments().getString("args_event_id", "")
        }
        // Created here so that every view setup step after onCreate can rely on presenter.
        presenter = ConversationPresenter(this, ConversationFirestoreDataSource(repository))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_conversation_official_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty-chat content is set first, then the listeners and the adapter.
        showEmptyState()
        setupListeners()
        setupAdapter()

        // Runs after setupAdapter so that the first onUpdate callbacks find an adapter to notify.
        presenter.loadConversation(eventId)
        presenter.markAsRead(eventId, userId)
    }

    override fun onResume() {
        super.onResume()

        // Restarts listening only after a pause, never on the first resume.
        if (listeningStopped) {
            listeningStopped = false
            presenter.loadConversation(eventId)
        }
        trackScreen2(resources.getString(R.string.analytics_screen_event))
        activity?.let { a ->
            SearchTracker.helper.setScreen(a, "s_7_event_chat")
            SearchTracker.helper.logStringEvent("s_7_event_chat", null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the conversation read for the current user before listening stops, then flags that
        // listening must be restarted.
        presenter.markAsRead(eventId, userId)
        presenter.stopListening()
        listeningStopped = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
