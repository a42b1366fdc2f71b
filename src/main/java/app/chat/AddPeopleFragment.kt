/*
 * Shows the ways to add people to the group passed in its arguments: share an invite by WhatsApp
 * or the clipboard, search users, search contacts, and create or update the group. Clicks become
 * calls on InviteViewModel, or calls on a GroupActionListener that the host sets through
 * setListener and that decides where navigation goes next. The fromShare flag changes the main
 * button's text. It also decides whether a successful save pops back or reports onGroupCreated.
 * The contacts path may need a phone number first; the host then runs verification and comes back
 * here through onPhoneLinked.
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
import app.auth.phone.PhoneVerificationFragment.PhoneLinkedListener
import app.base.AnalyticsFragment
import app.data.firestore.Result
import app.event.Group
import app.event.UserPhone
import app.ui.binding.SelectGroupUsersBinding
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R

/**
 * Fragment that displays the main group add people options.
 */
class AddPeopleFragment : AnalyticsFragment(), PhoneLinkedListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so reading binding outside that span
     * throws.
     */
    private var _binding: SelectGroupUsersBinding? = null
    private val binding: SelectGroupUsersBinding get() = _binding!!

    /**
     * Scoped to this fragment through ViewModelProvider, so it outlives view recreation and keeps
     * the group set in onCreate.
     */
    private lateinit var viewModel: InviteViewModel
    /**
     * Set by the host through setListener; every callback is skipped while it is null.
     */
    private var listener: GroupActionListener? = null
    /**
     * Read from the arguments in onCreate and passed along with each invite request.
     */
    private var fromShare: Boolean = false

    interface GroupActionListener {
        fun onViewReady()
        fun onInviteRequested(group: Group, fromShare: Boolean, creatingGroup: Boolean)
        fun onContactsPermissionNeeded(listener: PhoneLinkedListener)
        fun onGroupCreated(group: Group)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(InviteViewModel::class.java)

        // If ARG_GROUP is missing or not a Group, viewModel.group keeps its current value, and the
        // share and invite actions below do nothing while it is null.
        arguments?.let { args ->
            fromShare = args.getBoolean(ARG_FROM_SHARE, false)
            (args.getSerializable(ARG_GROUP) as? Group)?.let { group ->
                viewModel.group = group
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SelectGroupUsersBinding.inflate(inflater, container, false)

        activity?.let { UrlTextUtils.hideKeyboard(it) }
        // Fires only if setListener was called before the view is created.
        listener?.onViewReady()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        activity?.let {
            SearchTracker.setScreen(it, "s_4_add_people")
            SearchTracker.logStringEvent("s_4_add_people", null)
        }

        // Runs on every resume, so contacts are reloaded after the user comes back from the
        // settings page opened by the permission dialog.
        viewModel.refreshContacts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindTexts()
        setupClickListeners()
    }

    private fun bindTexts() {
        // From a share flow the main button reads as the people title; otherwise it shows the
        // create-group call to action.
        binding.createGroupButton.setText(if (fromShare) {
            getString(R.string.group_people_title)
        } else {
            getString(R.string.group_CTA)
        })

        binding.customOneIconToolbar.setTitle(getString(R.string.group_people_title))

        binding.shareWhatsappButton.setShareIcon(R.drawable.ic_whatsapp)
        binding.shareWhatsappButton.setTitle(getString(R.string.group_people_whatsapp))

        binding.shareLinkButton.setShareIcon(R.drawable.ic_copy)
        binding.shareLinkButton.setTitle(getString(R.string.group_people_link))

        binding.searchUserButton.setShareIcon(R.drawable.ic_search)
        binding.searchUserButton.setTitle(getString(R.string.group_people_search))

        binding.searchUserContactsButton.setShareIcon(R.drawable.ic_contacts)
        binding.searchUserContactsButton.setTitle(getString(R.string.group_contacts_search))

        // The contacts button is highlighted only when the view model reports a phone number, the
        // same check that decides whether the contacts click goes straight to the invite.
        if (viewModel.checkHasPhoneNumber()) {
            binding.searchUserContactsButton.highlight()
        } else {
            binding.searchUserContactsButton.resetHighlight()
        }
    }

    private fun setupClickListeners() {
        binding.customOneIconToolbar.setOnIconClick {
            activity?.let {
                UrlTextUtils.hideKeyboard(it)
                it.onBackPressed()
            }
        }
        binding.shareWhatsappButton.onClick = {
            viewModel.group?.let { group ->
                SearchTracker.logStringEvent("send_group_invite", null)
                // Fills the group_share template with the group name and its dynamic link; a null
                // link becomes an empty string, not the text "null".
                val message = String.format(
                    getString(R.string.group_share),
                    group.name,
                    group.dynamicLink.orEmpty()
                )

                context?.let {
                    ShareHelper.shareTextToWhatsApp(message, it)
                }
            }
        }
        // Builds the same message as the WhatsApp share but copies it to the clipboard under the
        // KEY_LINK label; nothing happens while the group is null.
        binding.shareLinkButton.onClick = {
                viewModel.group?.let { group ->
                    val message = String.format(
                        getString(R.string.group_share),
                        group.name,
                        group.dynamicLink.orEmpty()
                    )

                    SearchTracker.logStringEvent("send_group_invite", null)

                    Toast.makeText(
                        context,
                        getString(R.string.link_copied), Toast.LENGTH_SHORT
                    ).show()

                    activity?.let { it ->

                        (it.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let { manager ->
                            manager.setPrimaryClip(
                                ClipData.newPlainText(
                                    KEY_LINK,
                                    message
                                )
                            )
                        }
                        ShareHelper.showLinkCopied(it)
                    }
                }
        }
        binding.searchUserButton.onClick = {
            val group = viewModel.group
            if (group != null) {
                // false marks the plain search path; both contacts paths pass true.
                listener?.onInviteRequested(group, fromShare, false)
            }
        }
        binding.createGroupButton.setOnClick {
            // Only a Success whose value is a Group leads on: from a share flow the screen is
            // popped, otherwise the host gets onGroupCreated; any other result is ignored here.
            viewModel.updateGroup { result ->
                if (result is Result.Success) {
                    (result.value as? Group)?.let { group ->
                        SearchTracker.logStringEvent("add_private_group", null)

                        if (fromShare) {
                            activity?.onBackPressed()
                        } else {
                            listener?.onGroupCreated(group)
                        }
                    }
                }
            }
        }
        // The first callback goes to the contacts invite when a phone number is known, or asks the
        // host to get one with this fragment as the PhoneLinkedListener; the second shows the
        // dialog that leads to app settings.
        binding.searchUserContactsButton.onClick = {
            activity?.let {viewModel.requestContactsPermission(it,
                {
                    if (viewModel.checkHasPhoneNumber()) {
                        viewModel.group?.let { group ->
                            listener?.onInviteRequested(group, fromShare, true)
                        }
                    } else {
                        listener?.onContactsPermissionNeeded(this)
                    }
                },
                {
                    createPermissionDialog()?.show()
                }
            )
            }
        }
    }

    /**
     * Returns null when the fragment has no context. The OK button opens this app's details page
     * in system settings through a package:<name> URI.
     */
    private fun createPermissionDialog(): AlertDialog? {
        return context?.let {
            AlertDialog.Builder(it)
                .setTitle(getString(R.string.phone_access_agenda_title))
                .setMessage(getString(R.string.profile_contacts_access_denied_description))
                .setPositiveButton(R.string.btn_ok) { _, _ ->
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts(KEY_PACKAGE, it.packageName, null)
                    }
                    it.startActivity(intent)
                }.create()
        }
    }

    /**
     * Called after phone verification: hides the verification UI when the host is MainActivity,
     * stores the number, then goes on to the contacts invite as if the number had already been
     * there.
     */
    override fun onPhoneLinked(phoneNumberModel: UserPhone) {
        (activity as? MainActivity)?.hidePhoneVerification()

        viewModel.updatePhoneNumber(phoneNumberModel)
        viewModel.group?.let { group ->
            listener?.onInviteRequested(group, fromShare, true)
        }
    }

    fun setListener(listener: GroupActionListener?) {
        this.listener = listener
    }

    companion object {
        private const val KEY_PACKAGE = "package"
        private const val KEY_LINK = "shareEventLink"
        private const val ARG_FROM_SHARE = "arg_from_share"
        private const val ARG_GROUP = "arg_group"
        private const val ARG_INSTANCE = "argsInstance"

        /**
         * The group and fromShare are read back in onCreate; the Group is stored as a Serializable
         * in the bundle.
         */
        fun newInstance(argsInstance: Int = 0, group: Group, fromShare: Boolean = false) =
            AddPeopleFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_INSTANCE, argsInstance)
                    putSerializable(ARG_GROUP, group)
                    putBoolean(ARG_FROM_SHARE, fromShare)
                }
            }
    }
}
