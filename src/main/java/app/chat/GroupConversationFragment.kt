/*
 * Runs the chat screen for one group conversation. It opens the group passed in the fragment
 * arguments on a ChatViewModel, shows its messages and live state through LiveData observers, and
 * sends text typed by the user or picked from suggestions. A text watcher looks for phone numbers
 * in the draft and offers to strip them in a dialog. Navigation to other screens goes out through
 * ConversationListener, and a bottom sheet offers share, leave or delete depending on the group
 * type and the user's role.
 */
package app.chat

import adapter.SuggestionListener
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AnalyticsFragment
import app.conversation.MessageAdapter
import app.conversation.SyncListener
import app.data.firestore.Result
import app.event.Event
import app.event.Group
import app.event.Message
import app.ui.binding.CommunityConversationBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornetra.Utils.SearchTracker
import com.dornetra.customViews.ToolbarCustomView
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import java.util.regex.Matcher
import java.util.regex.Pattern
import meetup.model.ConversationType
import meetup.model.Status

class GroupConversationFragment : AnalyticsFragment(), SyncListener {

    /**
     * Created in onCreate and scoped to this fragment, so it exists before any view callback uses
     * it.
     */
    private lateinit var viewModel : ChatViewModel
    /**
     * Built once in onCreate over the messages list, before any view exists, and attached to the
     * RecyclerView again each time onViewCreated runs.
     */
    private lateinit var conversationAdapter: MessageAdapter
    /**
     * Never replaced: the messages observer clears it and refills it in place, then tells the
     * adapter to redraw.
     */
    private val messages: MutableList<Message> = mutableListOf()

    /**
     * Set from outside. Every callback into it is made with a safe call, so nothing happens while
     * it is null.
     */
    var listener: ConversationListener? = null

    /**
     * Stops the phone dialog from opening again while one number is still in the text. It is reset
     * when the text becomes empty, after a send and after the user accepts removal. Discarding
     * leaves it true, so the user is not asked again until the text is cleared or sent.
     */
    private var isPhoneDialogShown : Boolean = false

    /**
     * The dialog keeps the matcher from the text change that opened it, so the range it removes is
     * the match found at that moment.
     */
    private fun buildPhoneDialog(matcher: Matcher) : AlertDialog {
        val builder = AlertDialog.Builder(requireContext())
        val customView = layoutInflater.inflate(R.layout.dialog_title_description_custom,null)

        customView.findViewById<TextView>(R.id.custom_dialog_title).setText(getString(R.string.message_chat_phones_title))
        customView.findViewById<TextView>(R.id.custom_dialog_description).setText(getString(R.string.message_chat_phones_text))

        builder.setView(customView)
        builder.setPositiveButton(R.string.message_chat_phones_cta_1,  { di, i ->
            val start = matcher.toMatchResult().start()
            val end = matcher.toMatchResult().end()
            val text = requireView().findViewById<EditText>(R.id.conversation_message_edit_text).text.toString()
            // Strip the detected phone number from the message
            val cleanedText = text.removeRange(start,end)

            // Setting the text fires the watcher again while the flag is still true, so no second
            // dialog opens here. The flag is cleared only after that.
            requireView().findViewById<EditText>(R.id.conversation_message_edit_text).setText(Editable.Factory.getInstance().newEditable(cleanedText))
            // Puts the cursor at the end of the shortened text.
            requireView().findViewById<EditText>(R.id.conversation_message_edit_text).setSelection(cleanedText.length)

            isPhoneDialogShown = false
            SearchTracker.helper.logStringEvent("popup_phone_change", null)
            di.dismiss()
        })
        // Keeps the number in the draft and leaves isPhoneDialogShown true.
        builder.setNegativeButton(R.string.message_chat_phones_cta_2, { di, i ->
            SearchTracker.helper.logStringEvent("popup_phone_discard", null)
            di.dismiss()
        })

        return builder.create()
    }

    private var _binding: CommunityConversationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private fun showEmptyChatHint() {
        // Does nothing while no group is open on the view model.
        viewModel.currentGroup?.let {
            val emptyChatHint = getString(R.string.mygroups_chat_empty)
            binding.emptyChat.setContent(emptyChatHint,"", 8)
        }
    }

    private fun setupToolbar() {
        binding.toolbar.setListener(object : ToolbarCustomView.ToolbarListener {
            override fun onPeopleButtonClicked() {
                var bundle = Bundle()
                bundle.putString("communityID", viewModel.currentGroup?.groupId ?: "")
                // Sends the member ids and the invited ids as two lists. The bundle carries the
                // group id, or an empty string when no group is open.
                listener?.showGroupUsers(viewModel.getGroupUserIds(), viewModel.getInvitedUserIds(), bundle,true)
            }

            override fun onImageButtonClicked() {
                showGroupOptions()
            }

            override fun onBackClicked() {
                activity?.onBackPressed()
            }
        })

        binding.groupButton.setOnClickListener {
            // The analytics event depends on the group type read after joinGroup. General
            // groups log a group request, and any other type logs a friend request.
            viewModel.joinGroup()

            viewModel.currentGroup?.let {
                if(it.type == ConversationType.GENERAL){
                    SearchTracker.helper.logStringEvent("accept_group_request", null)
                } else{
                    SearchTracker.helper.logStringEvent("accept_friend_request", null)
                }
            }
        }

        binding.createEvent.setOnClickListener {
            viewModel.currentGroup?.let {
                // Only offered for an open group.
                listener?.createGroupPlan(it.groupId)
            }
        }

        binding.messageEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Clearing the field re-arms the phone check for the next number typed.
                if (p0.isNullOrEmpty()) {
                    isPhoneDialogShown = false
                }

                // The whole draft is searched on every change. "612 345 678" matches because
                // separators between digits are allowed, while an eight-digit run such as
                // "12345678" does not.
                val matcher = phonePattern.matcher(p0.toString())
                if (matcher.find()) {
                    if (!isPhoneDialogShown) {
                        SearchTracker.helper.logStringEvent("popup_phone_show", null)
                        buildPhoneDialog(matcher).show()
                        isPhoneDialogShown = true
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // The send listener is attached again on each change to non-blank text and removed
                // when the text is blank. Whitespace-only text therefore cannot be sent with the
                // button.
                if (!p0.isNullOrBlank()) {
                    binding.sendMessage.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.generic_blue)
                    setupSendClick()
                } else {
                    binding.sendMessage.setOnClickListener(null)
                    binding.sendMessage.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.grey_material_light)
                }
            }
        })

        // Runs the watcher once at setup, so the send button starts grey and with no click
        // listener.
        binding.messageEditText.setText("")
    }

    private fun setupIdeas() {
        binding.suggestions.setActions(
            object : SuggestionListener {
                override fun onMessageClick(message: String) {
                    // Suggestions go straight to the view model without passing through the edit
                    // text, so the phone check never sees them.
                    viewModel.sendMessage(message)
                }
            })

        binding.suggestions.setMessages(listOf(
            getString(R.string.message_idea_hi),
            getString(R.string.message_idea_hand),
            getString(R.string.message_idea_asking),
            getString(R.string.message_idea_yes),
            getString(R.string.message_idea_coffee),
            getString(R.string.message_idea_beers)
        ))
    }

    private fun setupSendClick() {
        // Uses whatever text is in the field when the button is tapped, not the text that was
        // there when the listener was attached.
        binding.sendMessage.setOnClickListener {
            val content = binding.messageEditText.text.toString()
            if (content.isNotEmpty()) {
                viewModel.sendMessage(content)
                binding.messageEditText.setText("")
                isPhoneDialogShown = false
            }
            binding.messageEditText.requestFocus()
        }
    }

    private fun observeViewModel() {
        // Non-members see the join area and its button. Members see neither.
        val isInGroup = Observer<Boolean> { isInGroup ->
            if (isInGroup) {
                binding.joinContainer.visibility = View.GONE
                binding.groupButton.visibility = View.GONE
            } else {
                binding.joinContainer.visibility = View.VISIBLE
                binding.groupButton.visibility = View.VISIBLE
            }
        }

        val observerGroupLiveData = Observer<Group?> {
            it?.let {
                // An inactive group closes the screen instead of updating the toolbar.
                if (it.status == Status.INACTIVE) {
                    activity?.onBackPressed()
                } else {
                    val userId = viewModel.currentUserId
                    if (userId != null) {
                        // When the current user is known, the title comes from getDisplayName for
                        // that user. Otherwise the raw group name is used.
                        binding.toolbar.setTitle(it.getDisplayName(userId))
                    } else {
                        binding.toolbar.setTitle(it.name)
                    }
                    binding.toolbar.setButtonPeopleText(it.users.size)
                    binding.toolbar.setButtonPeopleVisibility(View.VISIBLE)
                }
            }
        }

        val observerMessagesLiveData  = Observer<List<Message>> {
            // Every message update clears the group's notification, which includes the first
            // delivery when the screen opens.
            viewModel.clearGroupNotification()
            messages.clear()
            messages.addAll(it)

            if (messages.isEmpty()) {
                binding.emptyChatContainer.visibility = View.VISIBLE
            } else {
                binding.emptyChatContainer.visibility = View.GONE
            }

            // Dates are refreshed before the full redraw, and then the list jumps to the newest
            // message.
            conversationAdapter.updateDates()
            conversationAdapter.notifyDataSetChanged()
            binding.recyclerView.scrollToPosition(messages.size - 1)
        }

        // Loading shows the loader, and Success or an error hides it.
        val resultLiveDataObserver = Observer<Result<*>> {
            when(it){
                is Result.ErrorResult -> reset()
                Result.Loading -> hide()
                is Result.Success<*> -> reset()
            }

        }

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
        // before _binding is cleared.
        viewModel.groupLiveData.observe(viewLifecycleOwner, observerGroupLiveData)
        viewModel.messagesLiveData.observe(viewLifecycleOwner, observerMessagesLiveData)
        viewModel.resultLiveData.observe(viewLifecycleOwner, resultLiveDataObserver)
        viewModel.isMemberLiveData.observe(viewLifecycleOwner, isInGroup)
    }

    override fun onFieldChanged(userId: String, messageId : String) {
        // Blank user ids are ignored. Otherwise a private chat opens with the group id and message
        // id in the bundle.
        if (userId.isNotBlank()) {
            var bundle = Bundle()
            bundle.putString("communityID", viewModel.currentGroup?.groupId ?: "")
            bundle.putString("messsageID", messageId )
            listener?.openPrivateChat(userId, true, bundle)
        }
    }

    override fun onCountChanged(eventId: String, count: Int) {
        // Passes the event id and count straight to the listener's onEventClicked.
        listener?.onEventClicked(eventId, count)
    }

    override fun reset() {
        // Hides the loader. hide() does the opposite and makes it visible.
        binding.loaderView.visibility = View.GONE
    }

    fun showGroupOptions() {
        activity?.let {
            val dialog = BottomSheetDialog(it)
            val inflater = it.layoutInflater

            inflater.inflate(R.layout.group_options, null).also { view ->
                dialog.setContentView(view)

                val groupShareGroup = view.findViewById<LinearLayout>(R.id.group_share_group)
                val groupLeaveGroup = view.findViewById<LinearLayout>(R.id.group_leave_group)
                val groupDeleteGroup = view.findViewById<LinearLayout>(R.id.group_delete_group)

                // With no open group the type is null, so the share row stays visible.
                if (viewModel.currentGroup?.type == ConversationType.ONE_TO_ONE) {
                    groupShareGroup.visibility = View.GONE
                } else {
                    groupShareGroup.visibility = View.VISIBLE
                }

                // One-to-one chats can always be left. An owner of another chat can delete it but
                // not leave it. Other members can leave only while isMemberLiveData holds true.
                if (viewModel.currentGroup?.type == ConversationType.ONE_TO_ONE) {
                    groupDeleteGroup.visibility = View.GONE
                    groupLeaveGroup.visibility = View.VISIBLE
                } else if (viewModel.isCurrentUserOwner()) {
                    groupDeleteGroup.visibility = View.VISIBLE
                    groupLeaveGroup.visibility = View.GONE
                } else {
                    groupDeleteGroup.visibility = View.GONE
                    if (viewModel.isMemberLiveData.value == true)
                        groupLeaveGroup.visibility = View.VISIBLE
                    else groupLeaveGroup.visibility = View.GONE
                }

                // All three listeners hold the sheet and this fragment, so each can dismiss the
                // sheet and reach the view model.
                groupShareGroup.setOnClickListener(
                    ShareGroupClickListener(dialog, this)
                )

                groupDeleteGroup.setOnClickListener(
                    DeleteGroupClickListener(dialog, this)
                )

                groupLeaveGroup.setOnClickListener(
                    LeaveGroupClickListener(dialog, this)
                )
                dialog.show()
            }
        }
    }

    override fun onProfileLoaded(userId: String, event : Event) {
        listener?.onEventReceived(event)

        // Event ids with the third_party_ prefix, such as "third_party_42", use
        // addParticipantWithEvent. All others use addParticipant. Both calls pass an empty
        // completion block.
        if(event.id.startsWith("third_party_") ){
            viewModel.addParticipantWithEvent(userId, event ){ }

        } else {
            viewModel.addParticipant(userId, event) { }
        }

    }

    override fun hide() {
        // Makes the loader visible. Result.Loading routes here.
        binding.loaderView.visibility = View.VISIBLE
    }

    interface ConversationListener {
        fun showGroupUsers(
            userIds: List<String>,
            memberIds: List<String>,
            bundle: Bundle,
            clearStack: Boolean
        )
        fun createGroupPlan(groupId: String)
        fun onEventReceived(event: Event)
        fun onEventClicked(eventId: String, count: Int)
        fun onShareGroup(group: Group)
        fun openPrivateChat(userId: String, addParticipantsToEvents: Boolean, bundle: Bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(ChatViewModel::class.java)
        conversationAdapter = MessageAdapter(messages, this)

        // A missing argument, or one that is not a Group, closes the screen right away and opens
        // no group.
        val group = arguments?.getSerializable(ARG_GROUP) as? Group
        if (group != null) {
            viewModel.openGroup(group)
        } else {
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the binding until onDestroyView clears it.
        return CommunityConversationBinding.inflate(inflater, container, false).also {
            _binding = it
        }.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden and the screen event is
        // logged each time the user returns.
        activity?.let {
            (it as? MainActivity)?.hideBottomNav()
            SearchTracker.helper.setScreen(it, "s_7_private_group_chat")
            SearchTracker.helper.logStringEvent("s_7_private_group_chat", null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.hideBottomNav()

        // Observers are registered before the toolbar is set up, and both touch the binding, which
        // onCreateView has already set.
        observeViewModel()
        setupToolbar()
        showEmptyChatHint()

        // The community button is always hidden on this screen.
        binding.communityButton.visibility = View.GONE

        conversationAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver(){
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Whenever items are inserted, the list scrolls smoothly toward the adapter's item
                // count, at the end of the list.
                binding.recyclerView.layoutManager!!.smoothScrollToPosition(binding.recyclerView, null, conversationAdapter.itemCount)
            }
        })

        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).scrollToPosition(messages.size - 1 )

        with(binding.recyclerView) {
            // A vertical layout manager that is not reversed, so the newest message is last.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = conversationAdapter
            setHasFixedSize(false)
        }

        setupIdeas()
    }

    private class LeaveGroupClickListener(
        private val dialog: BottomSheetDialog,
        private val fragment: GroupConversationFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Leave and delete both call leaveOrDeleteGroup. The sheet closes only on a Success
            // whose data is true, and stays open in every other case.
            fragment.viewModel.leaveOrDeleteGroup {
                if (it is Result.Success<*> && it.data as Boolean)
                    dialog.dismiss()
            }
        }
    }

    private class ShareGroupClickListener(
        private val dialog: BottomSheetDialog,
        private val fragment: GroupConversationFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The sheet closes before sharing. With no open group, nothing is shared.
            dialog.dismiss()

            fragment.viewModel.currentGroup?.let {
                fragment.listener?.onShareGroup(it)
            }
        }
    }

    private class DeleteGroupClickListener(
        private val dialog: BottomSheetDialog,
        private val fragment: GroupConversationFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Goes through the same leaveOrDeleteGroup call as leaving. Which rows appear is
            // settled in showGroupOptions.
            fragment.viewModel.leaveOrDeleteGroup {
                if (it is Result.Success<*> && it.data as Boolean)
                    dialog.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so the fragment holds no views between onDestroyView and the
        // next onCreateView.
        _binding = null
    }

    companion object {

        /**
         * Key under which newInstance stores the group and onCreate reads it back.
         */
        private const val ARG_GROUP = "arg_group"

        // Matches phone numbers of 9 to 13 digits, optionally separated
        val phonePattern : Pattern = Pattern.compile("[+]?([0-9][\\s|,|*|.|-]*?){9,13}")

        /**
         * Use this instead of the constructor so the group reaches onCreate through the arguments
         * bundle.
         */
        fun newInstance(instance: Int, group: Group): GroupConversationFragment {
            val bundle = Bundle().apply {
                putInt("argsInstance", instance)
                putSerializable(ARG_GROUP, group)
            }
            return GroupConversationFragment().apply {
                arguments = bundle
            }
        }
    }
}
