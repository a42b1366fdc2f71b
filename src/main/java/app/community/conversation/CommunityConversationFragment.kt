/*
 * Shows one public community's chat screen, where the user reads and sends messages, joins, leaves
 * or shares the community, and gets a warning when typing what looks like a phone number. The
 * community comes from the fragment arguments in onViewCreated, and the presenter, created in
 * onCreate, loads messages in onResume and stops listening in onPause. The presenter reports back
 * through the FeedView callbacks near the end (addMessage, updateMessage, removeMessage,
 * showCommunity, setFlags and others), which edit the local message list and notify the adapter.
 * Navigation goes out through CommunityConversationListener, which must be set with setListener
 * before any click or callback that uses it.
 */
package app.community.conversation

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.AnalyticsFragment
import app.data.firestore.FirebaseFirestoreService
import app.event.Event
import app.event.Message
import app.event.PublicCommunity
import app.share.ShareHelper
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.dornetra.Utils.ShareHelper as ShareUtils
import com.dornetra.Utils.Language
import com.dornetra.Utils.PrefsHelper
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.EmptyChatComponent
import com.dornetra.customViews.MatButtonBig
import com.dornetra.customViews.ToolbarCustomView
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R
import adapter.SuggestionListener
import es.melnevio.dornetra.commons.MessagesSuggestionComponent
import org.jetbrains.anko.alert
import java.util.Comparator
import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class CommunityConversationFragment : AnalyticsFragment(), FeedView, ToolbarCustomView.ToolbarListener, MessageAdapter.MessageListener, EmptyChatComponent.CloseListener {

    /**
     * Filled in onCreate from the signed-in Firebase user; used for membership checks against
     * publicCommunity.usersList and when joining the chat or community.
     */
    private var currentUserId = ""
    /**
     * Created in onCreate, so every view setup in onViewCreated and every lifecycle call after it
     * can use it.
     */
    private lateinit var presenter: ConversationPresenter
    /**
     * A lateinit property with no default; if a click or presenter callback reaches it before
     * setListener runs, Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: CommunityConversationListener
    private var messagesAdapter: MessageAdapter? = null
    /**
     * Kept sorted by message date by addMessage and handed to the adapter in setupAdapter; every
     * change below is followed by a matching adapter notify call.
     */
    private var messages: MutableList<Message> = mutableListOf()
    /**
     * Read from the arguments in onViewCreated and later replaced by showCommunity; onResume and
     * all handlers rely on it being set first.
     */
    private lateinit var publicCommunity: PublicCommunity
    /**
     * Evaluated once when the fragment is constructed, so a language change while the fragment
     * exists is not picked up.
     */
    private val languageCode = Language.getLanguageCode()
    /**
     * Starts from the stored preference (true when never written); setFlags writes false, so the
     * info block only shows on a later screen if the store still reads true.
     */
    private var infoBlockShown = true
    /**
     * Stops the phone warning from reopening on every keystroke; it is cleared when the input
     * empties, after sending, and when the user chooses to remove the number.
     */
    private var phoneDialogShown = false


    companion object Factory {

        /**
         * The community is stored as a Serializable under the same key that onViewCreated casts
         * back to PublicCommunity.
         */
        fun newInstance(argsInstance: Int, communityParentData: PublicCommunity): CommunityConversationFragment {

            val args = Bundle()
            args.putInt("argsInstance", argsInstance)
            args.putSerializable("arg_community_obj", communityParentData)
            val fragment = CommunityConversationFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Matches an optional plus sign followed by 9 to 13 digits, each of which may be trailed
         * by whitespace, comma, asterisk, dot, hyphen or a literal pipe; for example "call 612 345
         * 678" matches "612 345 678" (nine digits), while "12345678" (eight digits) does not.
         */
        val phonePattern: Pattern = Pattern.compile("[+]?([0-9][\\s|,|*|.|-]*?){9,13}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizes the window for the keyboard so the input bar stays above it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        currentUserId = FirebaseFirestoreService.getFirebaseUser().uid
        presenter = ConversationPresenter(this, ConversationModel(repository))
        // The default of true means a fresh install shows the empty-chat info block once.
        infoBlockShown = prefs.getBoolean("communityInfoBlockShown", true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_community_conversation, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with loadConversation in onResume, so the conversation is only listened to while
        // the fragment is in the foreground.
        presenter.stopListening()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).hideBottomNav()
        // Depends on publicCommunity, which onViewCreated has already set by the time onResume
        // runs.
        presenter.loadConversation(publicCommunity.id)
        presenter.clearCommunityNotification(publicCommunity.id)
        trackScreen2(resources.getString(R.string.analytics_screen_event_free_community_chat))
        if (activity != null) {
            SearchTracker.helper.setScreen(requireActivity(), "s_7_4_free_community_chat")
            SearchTracker.helper.logStringEvent("s_7_4_free_community_chat", null)
        }
        var displayName = publicCommunity.name

        // Global communities put the emoji after the localized name and others put it before, e.g.
        // "Madrid" with a city emoji becomes "<emoji> Madrid", while a name containing "Global"
        // becomes "Global <emoji>".
        if (displayName.contains("Global")) {
            displayName = "${publicCommunity.getLocalizedName(languageCode)} ${publicCommunity.emoji}"
        } else {
            displayName = "${publicCommunity.emoji} ${publicCommunity.getLocalizedName(languageCode)}"
        }

        presenter.joinChat(currentUserId, publicCommunity.id, displayName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the setup calls below, because each of them reads publicCommunity.
        publicCommunity = requireArguments().get("arg_community_obj") as PublicCommunity
        setupSuggestions()
        view.findViewById<EmptyChatComponent>(R.id.messages_empty_chat).setListener(this)
        // Starts in the non-first-chat state, where the empty-chat button is hidden; setFlags
        // changes this later.
        updateEmptyChat(false)
        setupAdapter()
        setupToolbar()
        setupMessageInput()

        // Members see neither the join panel nor the join button; non-members get an unchecked
        // yellow join button.
        if (publicCommunity.usersList.contains(currentUserId)) {
            view.findViewById<FrameLayout>(R.id.message_community_join_container).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.container_community_button).visibility = View.GONE
        } else {
            view.findViewById<FrameLayout>(R.id.message_community_join_container).visibility = View.VISIBLE
            view.findViewById<ConstraintLayout>(R.id.container_community_button).visibility = View.VISIBLE
            view.findViewById<MatButtonBig>(R.id.message_community_join_button).setUnCheckedText(getString(R.string.discover_join_community))
            val buttonColor = ContextCompat.getColorStateList(requireContext(), R.color.yellow_flat_button)
            view.findViewById<MatButtonBig>(R.id.message_community_join_button)
                    .setCheckedWithBorder(false, buttonColor!!)
            view.findViewById<MatButtonBig>(R.id.message_community_join_button).isChecked = false
            view.findViewById<MatButtonBig>(R.id.message_community_join_button).setOnClickListener {
                // Hides the message area and shows the loader until the presenter responds;
                // showCommunity or addMessage then call reset to reverse this.
                hide()
                presenter.joinCommunity(currentUserId, publicCommunity.id)
            }
        }
    }

    /**
     * Picks the empty-chat text: with isFirstChat true it uses the first-chat title and text and
     * keeps the button visible; otherwise it uses the empty title and text and hides the button.
     * In both cases the community name fills the title's format placeholder.
     */
    private fun updateEmptyChat(isFirstChat: Boolean) {
        var title = ""
        var description = ""
        var buttonHidden = View.VISIBLE

        if (isFirstChat) {
            // Uses the raw name, not the localized one shown in the toolbar.
            title = java.lang.String.format(getString(R.string.myplans_Communities_chat_1st_title), publicCommunity.name)
            description = getString(R.string.myplans_Communities_chat_1st_text)
        } else {
            title = java.lang.String.format(getString(R.string.myplans_Communities_chat_empty_title), publicCommunity.name)
            description = getString(R.string.myplans_Communities_chat_empty_text)
            buttonHidden = View.GONE
        }

        requireView().findViewById<EmptyChatComponent>(R.id.messages_empty_chat).setContent(title, description, buttonHidden)
        requireView().findViewById<EmptyChatComponent>(R.id.messages_empty_chat).appendSubtitleIcon()
    }

    private fun setupSuggestions() {

        // Tapping a suggestion sends it straight away through the presenter, without touching the
        // text field.
        requireView().findViewById<MessagesSuggestionComponent>(R.id.messages_suggestions).setActions(object : SuggestionListener {
            override fun onMessageClick(message: String) {
                presenter.sendMessage(publicCommunity, message)
            }
        })

        requireView().findViewById<MessagesSuggestionComponent>(R.id.messages_suggestions).setMessages(mutableListOf(
                getString(R.string.message_idea_hi),
                getString(R.string.message_idea_hand),
                getString(R.string.message_idea_asking),
                getString(R.string.message_idea_yes),
                getString(R.string.message_idea_coffee),
                getString(R.string.message_idea_beers)
        ))
    }

    private fun setupMessageInput() {

        // The create-event button forwards the community id and place id to the host through the
        // listener.
        requireView().findViewById<View>(R.id.conversation_community_create_event).visibility = View.VISIBLE

        requireView().findViewById<View>(R.id.conversation_community_create_event).setOnClickListener {
            listener.onCreateEventRequested(communityID = publicCommunity.id, placeId = publicCommunity.placeId)
        }

        requireView().findViewById<EditText>(R.id.conversation_message_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

                // Emptying the field re-arms the phone warning for the next message.
                if (editable == null || editable.isEmpty()) {
                    phoneDialogShown = false
                }

                // find scans the whole text each time, so a number typed anywhere in the message
                // triggers the dialog; the same matcher is passed on so the dialog can remove the
                // matched range.
                val phoneMatcher = phonePattern.matcher(editable.toString())

                if (phoneMatcher.find() && phoneDialogShown.not()) {

                    SearchTracker.helper.logStringEvent("popup_phone_show", null)
                    createPhoneDialog(phoneMatcher).show()
                    phoneDialogShown = true

                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Guards against the watcher firing after the fragment's view is gone.
                if (view?.findViewById<FrameLayout>(R.id.conversation_community_send_message) != null) {
                    // Blank text (including only spaces) removes the send click handler and greys
                    // the button; any other text turns it blue and attaches the handler again.
                    if (p0 == null || p0.isBlank()) {
                        requireView().findViewById<FrameLayout>(R.id.conversation_community_send_message).setOnClickListener(null)
                        requireView().findViewById<FrameLayout>(R.id.conversation_community_send_message)
                                .backgroundTintList = ContextCompat.getColorStateList(context!!, R.color.grey_material_light)
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.conversation_community_send_message)
                                .backgroundTintList = ContextCompat.getColorStateList(context!!, R.color.generic_blue)
                        setupSendButton()
                    }
                }
            }
        })

        // Setting empty text makes the watcher remove the send handler; the setupSendButton call
        // right after attaches it again, so the button starts clickable and the handler itself
        // ignores empty text.
        requireView().findViewById<EditText>(R.id.conversation_message_edit_text).text = Editable.Factory.getInstance().newEditable("")
        setupSendButton()
    }

    /**
     * Attaches the send handler, which sends the raw field text (not trimmed) only when it is
     * non-empty, then clears the field and re-arms the phone warning; the field gets focus back in
     * both cases.
     */
    fun setupSendButton() {
        if (view?.findViewById<FrameLayout>(R.id.conversation_community_send_message) != null) {
            requireView().findViewById<FrameLayout>(R.id.conversation_community_send_message).setOnClickListener {

                if (requireView().findViewById<EditText>(R.id.conversation_message_edit_text).text.toString().isNotEmpty()) {
                    presenter.sendMessage(publicCommunity, requireView().findViewById<EditText>(R.id.conversation_message_edit_text).text.toString())

                    requireView().findViewById<EditText>(R.id.conversation_message_edit_text).setText("")
                    phoneDialogShown = false
                }
                requireView().findViewById<EditText>(R.id.conversation_message_edit_text).requestFocus()
            }
        }
    }


    /**
     * Builds the phone warning dialog: the positive button cuts the matched number out of the
     * current text, and the negative button leaves the text as it is and only logs the choice.
     */
    private fun createPhoneDialog(matcher: Matcher): AlertDialog {
        val alert = AlertDialog.Builder(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_title_description_custom, null)

        dialogView.findViewById<TextView>(R.id.custom_dialog_title).text = getString(R.string.message_chat_phones_title)
        dialogView.findViewById<TextView>(R.id.custom_dialog_description).text = getString(R.string.message_chat_phones_text)
        alert.setView(dialogView)

        alert.setPositiveButton(R.string.message_chat_phones_cta_1) { dialog, _ ->
            val start = matcher.toMatchResult().start()
            val end = matcher.toMatchResult().end()

            // Remove the detected phone number from the typed message
            val messageString = requireView().findViewById<EditText>(R.id.conversation_message_edit_text).text.toString()
            val newString = messageString.removeRange(startIndex = start, endIndex = end)
            requireView().findViewById<EditText>(R.id.conversation_message_edit_text).text = Editable.Factory.getInstance().newEditable(newString)
            // Puts the cursor at the end of the shortened text.
            requireView().findViewById<EditText>(R.id.conversation_message_edit_text).setSelection(newString.length)

            // Re-arms the warning so another number typed later still triggers it.
            phoneDialogShown = false
            SearchTracker.helper.logStringEvent("popup_phone_change", null)

            dialog.dismiss()
        }

        alert.setNegativeButton(R.string.message_chat_phones_cta_2, PhoneDiscardListener())

        return alert.create()
    }

    private class PhoneDiscardListener : DialogInterface.OnClickListener {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog The dialog that received the click.
         * @param which The button that was clicked (e.g.
         * [DialogInterface.BUTTON1]) or the position
         * of the item clicked.
         */

        override fun onClick(dialog: DialogInterface?, which: Int) {
            // phoneDialogShown stays true here, so the number is kept and the same message does
            // not prompt again until it is sent or emptied.
            SearchTracker.helper.logStringEvent("popup_phone_discard", null)
            dialog?.dismiss()
        }
    }

    private fun setupAdapter() {
        // Needs presenter and repository ready; the adapter reports profile and event taps back
        // through setMessageListener.
        messagesAdapter = MessageAdapter(messages, repository, requireContext(), presenter)
        messagesAdapter!!.setMessageListener(this)
        setupMessagesRecycler()
    }

    private fun setupMessagesRecycler() {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).adapter = messagesAdapter
        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).setHasFixedSize(false)

        // Each insertion smooth-scrolls toward the end of the list, so new messages come into
        // view.
        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).layoutManager!!.smoothScrollToPosition(
                        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view),
                        null,
                        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).adapter!!.itemCount)
            }
        })

        // Jumps to the last item when the view is first set up.
        requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).scrollToPosition(messages.size - 1)
    }

    private fun setupToolbar() {
        requireView().findViewById<ToolbarCustomView>(R.id.messages_toolbar_holder).setListener(this)
        requireView().findViewById<ToolbarCustomView>(R.id.messages_toolbar_holder).setButtonPeopleVisibility(View.VISIBLE)
        // The people button shows how many user ids the community lists.
        requireView().findViewById<ToolbarCustomView>(R.id.messages_toolbar_holder).setButtonPeopleText(publicCommunity.usersList.count())
        requireView().findViewById<ToolbarCustomView>(R.id.messages_toolbar_holder).setTitle(publicCommunity.getLocalizedName(languageCode))
    }

    //region - toolbar click listener
    override fun onBackClicked() {
        listener.onClose()
    }
    //endregion

    //region - event click listener
    override fun onEventClick(event: Event) {

        // Posts a joined-event notice to the chat before handing the event to the host.
        presenter.sendJoinMessage(event, getString(R.string.notification_joined_event))
        listener.onEventSelected(event)

        trackEvent(resources.getString(R.string.analytics_category_event),
                resources.getString(R.string.analytics_action_join_event_global_community))
        SearchTracker.helper.logStringEvent("event_join_event_global_community", null)

    }
    //endregion

    private fun showLeaveDialog() {
        var message = resources.getString(R.string.dialog_leave_community_message)
        // Leaving goes through the presenter; when it reports back, onCommunityLeft closes the
        // screen. Remaining does nothing.
        val alert = requireActivity().alert(message, "") {
            positiveButton(resources.getString(R.string.dialog_leave_community_leave)) {
                presenter.leaveCommunity(publicCommunity)
            }
            negativeButton(resources.getString(R.string.dialog_leave_community_remain), {})
        }

        alert
                .show()
    }

    /**
     * Shown instead of sharing when ShareHelper reports that Instagram is not installed.
     */
    private fun createNoInstagramDialog(): AlertDialog {
        val alert = AlertDialog.Builder(requireContext())

        alert.setTitle(R.string.message_no_instagram_title)
        alert.setMessage(getString(R.string.message_no_instagram_text))
        alert.setPositiveButton(R.string.generic_accept, DialogDismissListener())

        return alert.create()
    }

    // Private Listener for the Dialog
    private class DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    // Sharing
    private fun showShareSheet() {

        val mBottomSheetDialog = BottomSheetDialog(requireActivity())
        val view = requireActivity().layoutInflater.inflate(R.layout.community_conversation_bottom_sheet, null)

        mBottomSheetDialog.setContentView(view)
        val leave: LinearLayout = view.findViewById(R.id.community_conversation_bottom_sheet_leave)
        val instagram: LinearLayout = view.findViewById(R.id.community_conversation_bottom_sheet_share_instagram)
        val share: LinearLayout = view.findViewById(R.id.community_conversation_bottom_sheet_share)

        // Only members see the leave option.
        if (this.publicCommunity.usersList.contains(currentUserId)) {
            leave.visibility = View.VISIBLE
        } else {
            leave.visibility = View.GONE
        }

        leave.setOnClickListener {
            showLeaveDialog()
            mBottomSheetDialog.dismiss()
        }

        // Insta
        instagram.visibility = View.VISIBLE

        instagram.setOnClickListener {

            // When Instagram is present, the loader is shown, the sheet is dismissed, and the
            // capture runs 300 ms later on the main thread.
            if (ShareHelper.isInstagramInstalled(activity)) {

                val loader = requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation)
                loader.visibility = View.VISIBLE

                val captureRunnable = Runnable {
                    // Renders the share layout into a bitmap and saves it as a PNG named with the
                    // current time; if any step yields null, only the loader is hidden.
                    val layout = requireView().findViewById<ConstraintLayout>(R.id.share_capture_layout)
                    val bitmap = layout?.let { ShareHelper.captureView(it) }
                    val imageFile = bitmap?.let {
                        ShareHelper.saveBitmapToFile(requireContext(), it, "share_community_${System.currentTimeMillis()}.png")
                    }

                    if (imageFile != null) {
                        // The authority is the app package name plus ".provider", which must match
                        // the FileProvider declared for this app.
                        val imageUri: Uri = FileProvider.getUriForFile(requireContext(), requireContext().applicationContext.packageName + ".provider", imageFile)
                        ShareHelper.shareToInstagram(imageUri,activity)
                        loader.visibility = View.GONE
                    } else {
                        loader.visibility = View.GONE
                    }
                }
                Handler(Looper.getMainLooper()).postDelayed(captureRunnable, 300)
                mBottomSheetDialog.dismiss()

            } else {
                createNoInstagramDialog().show()
            }
        }

        // Share
        share.setOnClickListener {
            val loader = requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation)
            // Removes every sheet handler, so further taps on leave, Instagram or share do nothing
            // while the upload runs.
            loader.visibility = View.VISIBLE
            leave.setOnClickListener(null)
            instagram.setOnClickListener(null)
            share.setOnClickListener(null)

            val params = HashMap<String, Any?>()

            // Title and description are passed as link metadata; the image URL is added under
            // "uriImage" once the upload succeeds.
            params["title"] = String.format(getString(R.string.myplans_communities_share_title), this.publicCommunity.emoji, this.publicCommunity.getLocalizedName(languageCode))
            params["description"] = String.format(getString(R.string.myplans_communities_share_text), this.publicCommunity.getLocalizedName(languageCode))

            val layout = requireView().findViewById<ConstraintLayout>(R.id.share_capture_layout)
            layout?.let { captureLayout ->
                val bitmap = ShareHelper.captureView(captureLayout)
                val imageFile = bitmap?.let {
                    ShareHelper.saveBitmapToFile(requireContext(), it, "share_community_${System.currentTimeMillis()}.png")
                }
                imageFile?.let {
                    // The storage path depends only on the community id and file extension, so
                    // each new share of the same community writes to the same object.
                    val imagePath = "ShareImages/c_" + this.publicCommunity.id + "." + it.extension
                    val imageRef = FirebaseStorage.getInstance().getReference(imagePath)
                    // Uploads the file, then chains a download-URL request through
                    // DownloadUrlContinuation, so the listener receives the image URL, not the
                    // upload snapshot.
                    imageRef.putFile(Uri.fromFile(it))
                            .continueWithTask(DownloadUrlContinuation(imageRef))
                            .addOnCompleteListener(object : OnCompleteListener<Uri> {

                                override fun onComplete(task: Task<Uri>) {
                                    if (task.isSuccessful) {
                                        params["uriImage"] = task.result
                                        // When the link task completes, the share text is sent
                                        // with the short link, or with an empty string in its
                                        // place if the link failed.
                                        val dynamicLink = ShareHelper.createDynamicLink(1, this@CommunityConversationFragment.publicCommunity.id, params)
                                        dynamicLink
                                                ?.addOnCompleteListener {
                                                    ShareUtils.shareText(String.format(getString(R.string.myplans_communities_share_message), if (it.isSuccessful) it.result.shortLink else ""), requireContext())
                                                    val loader = requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation)
                                                    loader.visibility = View.GONE
                                                    mBottomSheetDialog.dismiss()
                                                }
                                                ?.addOnFailureListener {
                                                    val loader = requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation)
                                                    loader.visibility = View.GONE
                                                    mBottomSheetDialog.dismiss()
                                                }
                                    }

                                    // Runs after the success branch has only attached its
                                    // listeners, so the loader is hidden and the sheet dismissed
                                    // whether or not the upload succeeded, before the link
                                    // finishes.
                                    val loader = requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation)
                                    loader.visibility = View.GONE
                                    mBottomSheetDialog.dismiss()
                                }
                            }) ?: run {
                        val loader = requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation)
                        loader.visibility = View.GONE
                        mBottomSheetDialog.dismiss()
                    }
                } ?: run {
                    // Runs when the capture layout is missing; a failed bitmap or file step does
                    // not reach here, and the loader stays visible in that case.
                    val loader = requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation)
                    loader.visibility = View.GONE
                    mBottomSheetDialog.dismiss()
                }
            }

        }
        mBottomSheetDialog.show()
    }

    /**
     * Ignores the upload result and returns the reference's download URL task, so the chain yields
     * a Uri.
     */
    private class DownloadUrlContinuation(private val storageRef: StorageReference) : Continuation<UploadTask.TaskSnapshot, Task<Uri>> {
        override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
            return storageRef.downloadUrl
        }
    }

    private class MessageComparator : Comparator<Message> {

        /**
         * compareValues sorts by date in ascending order, with a null date, if the type allows
         * one, coming first.
         */
        override fun compare(reservation: Message, reservation2: Message): Int {
            return compareValues(reservation.date, reservation2.date)
        }
    }

    override fun onProfileClick(userID: String, messageId: String) {

        // Blank user ids are ignored; the bundle carries the community and message ids under the
        // keys the profile screen reads.
        if (userID.isNotBlank()) {
            val bundle = Bundle()
            bundle.putString("communityID", this@CommunityConversationFragment.publicCommunity.id)
            bundle.putString("messsageID", messageId)

            listener.onUserProfileOpened(userID, true, bundle)
        }
    }

    override fun onEventSelected(event: Event, position: Int) {
        listener.onEventOpened(event.id, position)
    }


    //CALLBACKS
    override fun setFlags(isVisible: Boolean, isEmpty: Boolean) {
        // isEmpty is passed on as isFirstChat, so an empty chat gets the first-chat text with its
        // button.
        updateEmptyChat(isEmpty)
        // The empty-chat panel is hidden only when the chat is empty and either isVisible is false
        // or infoBlockShown is false; e.g. empty, visible and a stored true shows it, while the
        // same state after the preference is set false hides it. When the chat is not empty the
        // panel is made visible.
        this@CommunityConversationFragment.requireView().findViewById<FrameLayout>(R.id.messages_community_emtpy_chat).visibility = if (isEmpty && (isVisible.not() || infoBlockShown.not())) View.GONE else View.VISIBLE
        // Written on every callback, so the next onCreate reads false and the info block does not
        // come back for later empty chats.
        PrefsHelper.put(this@CommunityConversationFragment.prefs, "communityInfoBlockShown", false)
    }

    override fun removeMessage(message: Message) {
        // Finds the position by message id, not by object equality; -1 means the message is not in
        // the list.
        var index = -1

        for (messageFromList in messages) {
            if (messageFromList.id == message.id) {
                index = messages.indexOf(messageFromList)
                break
            }
        }

        if (index != -1) {
            messages?.removeAt(index)
            messagesAdapter?.notifyItemRemoved(index)
            requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).scrollToPosition(messages.size - 1)
        }

        // Runs even when nothing was removed; the adapter refreshes its date grouping and then
        // redraws all rows.
        messagesAdapter?.updateDates()
        messagesAdapter?.notifyDataSetChanged()
        presenter.clearCommunityNotification(publicCommunity.id)
    }

    override fun updateMessage(message: Message) {
        var index = -1

        for (messageFromList in messages) {
            if (messageFromList.id == message.id) {
                index = messages.indexOf(messageFromList)
                break
            }
        }

        if (index != -1) {
            // Replaces the row at the same position without re-sorting, so a changed date does not
            // move the message.
            messages?.set(index, message)
            messagesAdapter?.notifyItemChanged(index)
            requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).scrollToPosition(messages.size - 1)
        }

        messagesAdapter?.updateDates()
        presenter.clearCommunityNotification(publicCommunity.id)
    }

    override fun addMessage(message: Message) {
        // Each arriving message hides the loader and shows the message area, ending the state set
        // by hide().
        reset()

        var index = -1

        for (messageFromList in messages) {
            if (messageFromList.id == message.id) {
                index = messages.indexOf(messageFromList)
                break
            }
        }

        // Duplicate ids are ignored, so a message delivered twice appears once.
        if (index == -1) {
            messages.add(message)

            if (messages.size > 1) {
                // Appends, then re-sorts by date; e.g. dates [1, 3] plus a new message dated 2
                // become [1, 2, 3].
                messages.sortWith(MessageComparator())

            }
            // Finds the new message by identity after sorting, so in the example above the insert
            // is reported at position 1.
            messagesAdapter?.notifyItemInserted(messages.indexOfFirst { it === message })
            requireView().findViewById<RecyclerView>(R.id.messages_community_recycler_view).scrollToPosition(messages.size - 1)
        }

        // Date labels and the notification clear run even for a duplicate.
        messagesAdapter?.updateDates()
        presenter.clearCommunityNotification(publicCommunity.id)
    }

    override fun showCommunity(publicCommunity: PublicCommunity) {
        reset()
        // Later handlers and membership checks use this refreshed copy of the community.
        this.publicCommunity = publicCommunity

        // After a join, hides the join panel and removes the join handler; the button container
        // itself keeps its visibility.
        if (publicCommunity.usersList.contains(currentUserId)) {
            ViewAnimator.hideFast(requireContext(), this@CommunityConversationFragment.requireView().findViewById<FrameLayout>(R.id.message_community_join_container))

            this@CommunityConversationFragment.requireView().findViewById<MatButtonBig>(R.id.message_community_join_button).setOnClickListener(null)
        }
    }

    override fun onCommunityLeft() {
        listener.onClose()
    }

    /**
     * Empties the list and redraws everything at once, with no per-item animation.
     */
    override fun clearMessages() {
        messages.clear()
        messagesAdapter?.notifyDataSetChanged()
    }

    /**
     * Undoes hide(): hides the loader and fades the message area back in.
     */
    override fun reset() {
        requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation).visibility = View.GONE
        ViewAnimator.showFadeOut(requireContext(), requireView().findViewById<FrameLayout>(R.id.messages_community_message_container))
    }

    /**
     * Used while joining, so the input cannot be used until the presenter reports back.
     */
    override fun hide() {
        requireView().findViewById<FrameLayout>(R.id.messages_community_message_container).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.loader_view_community_conversation).visibility = View.VISIBLE
    }

    override fun trackDisposable(disposable: io.reactivex.disposables.Disposable) {
        // Hands presenter subscriptions to the base fragment's disposal bookkeeping.
        addDisposable(disposable)
    }

    override fun onCloseClicked() {
        // Closing the empty-chat component only hides its panel; the stored preference is not
        // changed here.
        this@CommunityConversationFragment.requireView().findViewById<FrameLayout>(R.id.messages_community_emtpy_chat).visibility = View.GONE
    }

    /**
     * The host receives the member id list plus the community id in a bundle.
     */
    override fun onPeopleButtonClicked() {
        val bundle = Bundle()
        bundle.putString("communityID", publicCommunity.id)

        listener.onParticipantsOpened(this@CommunityConversationFragment.publicCommunity.usersList, bundle)
    }

    /**
     * The toolbar image button opens the leave and share sheet.
     */
    override fun onImageButtonClicked() {
        showShareSheet()
    }

    /**
     * Must be called before the fragment handles any click or presenter callback, since listener
     * has no default.
     */
    fun setListener(listener: CommunityConversationListener) {
        this.listener = listener
    }

    /**
     * Implemented by the host to handle closing, event and profile navigation, event creation and
     * the participant list for this screen.
     */
    interface CommunityConversationListener {
        fun onClose()
        fun onEventSelected(event: Event)
        fun onEventOpened(eventId: String, position: Int)
        fun onUserProfileOpened(userID: String, isCommunity: Boolean, bundle: Bundle?)
        fun onCreateEventRequested(communityID: String, placeId: String)
        fun onParticipantsOpened(userList: List<String>, bundle: Bundle?)
    }
}
