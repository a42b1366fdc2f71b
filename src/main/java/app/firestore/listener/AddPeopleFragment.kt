/*
 * Shows a people search screen that lists contacts from FriendsViewModel and turns row taps into
 * friend-request actions or a profile-link share. Launch flags read in onCreate set the view
 * model's initial sending and searching state, and onCreate also builds the adapter, whose
 * callback routes each tap to the view model. onViewCreated then wires up the list, the search box
 * and the observer of filtered contacts, and onResume refreshes friends and focuses the search
 * box. The view binding exists only between onCreateView and onDestroyView, so every getBinding
 * call must fall inside that window.
 */
package app.firestore.listener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.AnalyticsFragment
import app.chat.AddUserAdapter
import app.chat.SpacingItemDecoration
import app.event.UserWithFriendSelection
import app.ui.binding.UserSearchBinding
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.ShareHelper
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.main.MainActivity
import es.melnevio.dornetra.R

class AddPeopleFragment : AnalyticsFragment() {

    interface Listener {
        fun onAddPeopleDone()
    }

    /**
     * Must be called before the view is created to receive onAddPeopleDone, which fires on every
     * onViewCreated.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Throws if called before onCreateView or after onDestroyView, because the binding is null
     * outside that window.
     */
    private fun getBinding(): UserSearchBinding = binding!!

    private var binding: UserSearchBinding? = null

    private var listener: Listener? = null

    private var isFromDornetraUser = false
    private var isFromAddFromContacts = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model survives configuration changes but not
        // removal of the fragment.
        viewModel = ViewModelProvider(this).get(FriendsViewModel::class.java)
        arguments?.let {
            isFromAddFromContacts = it.getBoolean("arg_from_add_from_contacts", false)
            isFromDornetraUser = it.getBoolean("arg_from_dornetra_user", false)
            // These keys are the ones written by newInstance, and a missing key reads as false.
            viewModel.setPendingSend(it.getBoolean("arg_sends_invitations_to_users", false))
            // Only the contacts-entry path without a Dornetra user starts in the searching state.
            if (isFromAddFromContacts && !isFromDornetraUser) {
                viewModel.setSearchInProgress(true)
            }
        }

        val ctx = requireContext()

        // The adapter is built here, not in onCreateView, so it already exists when
        // setupRecyclerView attaches it, and it receives the same contacts list that
        // observeContacts refills. The callback always hides the keyboard first, and any flag
        // other than 1, 2, 4 or 5 does nothing more.
        usersAdapter = AddUserAdapter(ctx, contacts) { contactWithUser, flag ->
            activity?.let { act ->
                UrlTextUtils.hideKeyboard(act)
            }
            when (flag) {
                1 -> {
                    viewModel.sendRequest(contactWithUser)
                }
                4 -> {
                    viewModel.acceptRequest(contactWithUser)
                }
                5 -> {
                    viewModel.rejectRequest(contactWithUser)
                }
                2 -> {
                    // The share is skipped without notice when the row has no contact, the
                    // fragment is detached, or the host is not MainActivity.
                    contactWithUser.contactWithUser.contact?.let { contact ->
                        activity?.let { act ->
                            if (act is MainActivity) {
                                // Nothing is sent when the view model has no profile link to
                                // put into the deep link text.
                                viewModel.getProfileLink()?.let {  profileLink ->
                                    val msg = String.format(getString(R.string.profile_deeplink_copy), profileLink)
                                    // If the WhatsApp send throws, the same message goes to the
                                    // generic text share instead, and send_friend_link is logged
                                    // only when the WhatsApp call returns normally.
                                    try {
                                        ShareHelper.sendWhatsAppMessage(contact.phone, msg, act)
                                        SearchTracker.logStringEvent("send_friend_link", null)
                                    } catch (_ : Exception) {
                                        ShareHelper.shareText(msg, act)
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UserSearchBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding a destroyed view, and any later
        // getBinding call throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the friend data is reloaded each time the screen
        // becomes visible.
        viewModel.refreshFriends()
        activity?.let {
            SearchTracker.setScreen(it, "s_4_add_people")
            SearchTracker.logStringEvent("s_4_add_people", null)
            // Focus and keyboard are applied only while an activity is attached.
            getBinding().searchView.getFocus()
            UrlTextUtils.showKeyboard(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called on every view creation, including re-creation when the fragment comes back from
        // the back stack.
        listener?.onAddPeopleDone()
        viewModel.notifyFriendsOfContacts()
        setupRecyclerView()
        setupSearch()
        observeContacts()
    }

    private val contacts = mutableListOf<UserWithFriendSelection>()
    private lateinit var usersAdapter: AddUserAdapter
    private lateinit var viewModel: FriendsViewModel
    companion object {
        fun newInstance(argsInstance: Int = 0,
                        fromDornetraUser : Boolean, fromAddFromContacts : Boolean, sendsInvitationsToUsers : Boolean): AddPeopleFragment {
            val fragment = AddPeopleFragment()
            val args = Bundle()
            args.putInt("argsInstance", argsInstance)
            args.putBoolean("arg_from_dornetra_user", fromDornetraUser)
            args.putBoolean("arg_from_add_from_contacts", fromAddFromContacts)
            args.putBoolean("arg_sends_invitations_to_users", sendsInvitationsToUsers)
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupSearch() {
        getBinding().backButton.setOnClickListener {
            activity?.let {
                UrlTextUtils.hideKeyboard(it)
                it.onBackPressed()
            }
        }

        getBinding().searchView.setOnSearch { word ->
            viewModel.searchContacts(word)
        }
    }

    private fun setupRecyclerView() {
        // The group container stays hidden on this screen, and the search field starts with the
        // group_people_empty text.
        getBinding().groupContainer.visibility = View.GONE
        getBinding().searchView.setText(getString(R.string.group_people_empty))
        getBinding().recyclerUsers.apply {
            adapter = usersAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration())
        }
    }

    private fun observeContacts() {
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // callback never reaches a dead binding.
        viewModel.filteredContactsLiveData.observe(viewLifecycleOwner) {
            contacts.clear()
            // Each emission fully replaces the rows: the adapter is told the list is empty, the
            // new items are copied in, and updateUsers receives the fresh list, so an empty
            // emission leaves an empty screen.
            usersAdapter.notifyDataSetChanged()
            contacts.addAll(it)
            usersAdapter.updateUsers(it)
        }
    }
}
