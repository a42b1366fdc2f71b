/*
 * Runs the add-friends screen: share buttons for the profile link, user search, and a contacts
 * search that needs permission. The flags fromPush and fromContacts arrive as arguments from
 * newInstance and are read in onCreate. Each flag triggers requestContactAccess once and is then
 * cleared: fromContacts in onViewCreated, fromPush on the first true from hasPhoneNumberData.
 * Navigation goes through the host's FriendSearchListener. A phone number linked by
 * PhoneVerificationFragment returns through onPhoneLinked, which reopens friend search in contacts
 * mode.
 */
package app.chat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.auth.phone.PhoneVerificationFragment
import app.base.AnalyticsFragment
import app.event.UserPhone
import app.ui.binding.SelectGroupUsersBinding
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R

class InviteFragment : AnalyticsFragment(), PhoneVerificationFragment.PhoneLinkedListener {
    private lateinit var viewModel: ContactsViewModel
    /**
     * Cleared after its contacts request, so later true emissions from the observer do not ask
     * again.
     */
    private var fromPush = false

    /**
     * One-shot flag, consumed in onViewCreated.
     */
    private var fromContacts = false
    /**
     * Non-null accessor. Reading it while _binding is null throws.
     */
    private val binding get() = _binding!!
    /**
     * Order matters here. The fragment returns to the main screen, stores the new number in the
     * view model, and then opens contacts search with the search field focused.
     */
    override fun onPhoneLinked(phoneNumberModel: UserPhone) {
        (activity as? MainActivity)?.returnToMain()
        viewModel.updatePhoneNumber(phoneNumberModel)
        listener?.openFriendSearch(fromContacts = true, focusSearch = true)
    }

    /**
     * Implemented by the host. onAddFriendRequested receives this fragment, so phone verification
     * can call back onPhoneLinked.
     */
    interface FriendSearchListener {
        fun onViewInitialized()
        fun openFriendSearch(fromPush: Boolean = false, fromContacts: Boolean = false, focusSearch: Boolean = false)
        fun onAddFriendRequested(listener:PhoneVerificationFragment.PhoneLinkedListener)
    }
    /**
     * Does nothing while detached from an activity. On grant, it opens contacts search if
     * checkPhoneNumber is true, and otherwise sends the user to phone verification. The other
     * callback shows the settings dialog, which is skipped when createPermissionDialog returns
     * null.
     */
    fun requestContactAccess(){
        activity?.let {
            viewModel.requestContactsPermission(
                it,
                {
                    if(viewModel.checkPhoneNumber()){
                        listener?.openFriendSearch(fromContacts = true)
                    }else{
                        listener?.onAddFriendRequested(this)
                    }
                },
                {
                    createPermissionDialog()?.show()
                }
            )
        }
    }

    // This property is only valid between onCreateView and
    // onDestroyView.
    private var _binding: SelectGroupUsersBinding? = null
    /**
     * Set by the host. Every call uses ?., so with no listener set, those taps and events do
     * nothing.
     */
    var listener : FriendSearchListener? = null

    private fun setupClickListeners() = with(binding) {
        // Hides the keyboard before going back, so it does not stay open over the previous screen.
        customOneIconToolbar.setOnIconClick {
            activity?.let {
                UrlTextUtils.hideKeyboard(it)
                it.onBackPressed()
            }
        }
        // Both share buttons do nothing until profileLink is available.
        shareWhatsappButton.onClick = {
            (activity as? MainActivity)?.let { activity ->
                viewModel.profileLink?.let { profileLink ->
                    val string = String.format(getString(R.string.profile_deeplink_copy), profileLink)
                    // Runs only when the host is a MainActivity and a link exists. The text is
                    // profile_deeplink_copy formatted with that link.
                    ShareHelper.shareText(string, activity)
                    SearchTracker.helper.logStringEvent("send_friend_link", null)
                }
            }
        }
        // send_group_invite is logged on every tap, even when profileLink is null.
        // send_friend_link is logged only after a link exists and an activity is attached.
        shareLinkButton.onClick = {
            SearchTracker.helper.logStringEvent("send_group_invite", null)
            viewModel.profileLink?.let { profileLink ->
                val uri = String.format(getString(R.string.profile_deeplink_copy), profileLink)
                // The toast appears before the activity check, so it can show even when nothing
                // gets copied.
                Toast.makeText(context, getString(R.string.link_copied), Toast.LENGTH_SHORT).show()
                activity?.let { activity ->
                    (activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let {
                        val clip = ClipData.newPlainText("shareUserLink", uri)
                        it.setPrimaryClip(clip)
                    }

                    ShareHelper.showLinkCopied(activity)


                    SearchTracker.helper.logStringEvent("send_friend_link", null)

                }
            }
        }
        searchUserButton.onClick = {
            listener?.openFriendSearch(true)
        }
        searchUserContactsButton.onClick = {
            requestContactAccess()
        }
    }

    private fun setupViews() = with(binding) {

        createGroupButton.setText(getString(R.string.group_people_title))
        customOneIconToolbar.setTitle(getString(R.string.group_people_title))

        shareWhatsappButton.setShareIcon(R.drawable.ic_whatsapp)
        shareWhatsappButton.setTitle(getString(R.string.group_people_whatsapp))

        shareLinkButton.setShareIcon(R.drawable.ic_copy)
        shareLinkButton.setTitle(getString(R.string.group_people_link))
        searchUserButton.setShareIcon(R.drawable.ic_search)
        searchUserButton.setTitle(getString(R.string.group_people_search))
        searchUserContactsButton.setShareIcon(R.drawable.ic_contacts)
        searchUserContactsButton.setTitle(getString(R.string.group_contacts_search))
        // Bound to viewLifecycleOwner, so it stops at onDestroyView, and binding inside it is
        // valid. The first true consumes fromPush.
        viewModel.hasPhoneNumberData.observe(viewLifecycleOwner){

            if (it) {
                binding.searchUserContactsButton.highlight()
                if(fromPush){
                    requestContactAccess()
                    fromPush = false
                }
            }else{
                binding.searchUserContactsButton.resetHighlight()
            }
        }

        // groupContainer is hidden on every view creation.
        groupContainer.visibility = View.GONE

    }

    /**
     * Returns null without a context. OK opens this app's system details page, where the user can
     * grant the permission by hand.
     */
    private fun createPermissionDialog(): AlertDialog? {
        return context?.let {
            AlertDialog.Builder(it)
                .setTitle(getString(R.string.phone_access_agenda_title))
                .setMessage(getString(R.string.profile_contacts_access_denied_description))
                .setPositiveButton(R.string.btn_ok) { _, _ ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The "package" scheme with this packageName selects this app's entry in
                    // settings.
                    val uri = Uri.fromParts("package", it.packageName, null)
                    intent.data = uri
                    it.startActivity(intent)
                }
                .setNegativeButton(R.string.btn_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same instance survives configuration changes.
        viewModel = ViewModelProvider(this)[ContactsViewModel::class.java]
        // With no arguments, both flags stay false.
        arguments?.let{
            fromPush = it.getBoolean(ARGS_FROM_PUSH, false)
            fromContacts = it.getBoolean(ARGS_FROM_CONTACTS, false)
        }
        activity?.let { UrlTextUtils.hideKeyboard(it) }
        // Called again from onViewCreated, so a listener set before onCreate hears it twice.
        listener?.onViewInitialized()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SelectGroupUsersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            SearchTracker.helper.setScreen(it, "s_4_add_friends")
            SearchTracker.helper.logStringEvent("s_4_add_friends", null)
        }
        // Runs on every resume, including returns from settings or verification.
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onViewInitialized()
        setupViews()
        setupClickListeners()
        // Runs after setupClickListeners, so the view is fully wired before the request starts.
        if(fromContacts){
            requestContactAccess()
            fromContacts = false
        }
    }

    companion object {

        private const val ARGS_INSTANCE = "argsInstance"

        private const val ARGS_FROM_PUSH = "args_from_push"

        /**
         * The key string stands as written. newInstance and onCreate share these constants, so
         * writer and reader always match.
         */
        private const val ARGS_FROM_CONTACTS = "args_from_conctac"

        /**
         * The three parameters go into the arguments Bundle, which the system restores with the
         * fragment.
         */
        fun newInstance(myInt: Int = 0, fromPush: Boolean = false, fromContacts: Boolean =false): InviteFragment {
            val fragment = InviteFragment()
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, myInt)
            args.putBoolean(ARGS_FROM_PUSH, fromPush)
            args.putBoolean(ARGS_FROM_CONTACTS, fromContacts)
            fragment.arguments = args
            return fragment
        }
    }
}
