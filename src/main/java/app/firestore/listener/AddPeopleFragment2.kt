/*
 * A screen for searching people, selecting them, and creating a group from that selection, with
 * the work delegated to UserSearchViewModel. onCreate reads the arguments into flags and the view
 * model and builds the adapter, whose selection callback forwards to the view model. onViewCreated
 * then calls the listener and wires the views, clicks and the results observer. Typed words go to
 * viewModel.search, and observed results fill the list that backs the adapter. The create button
 * calls saveGroup, and a successful Group is logged and handed to the listener.
 */
package app.firestore.listener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.AnalyticsFragment
import app.chat.SpacingItemDecoration
import app.chat.UserAdapter
import app.data.firestore.Result
import app.event.Group
import app.event.UserWithSelectionBox
import app.ui.binding.UserSearchBinding
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.UrlTextUtils
import es.melnevio.dornetra.R

class AddPeopleFragment2 : AnalyticsFragment() {

    /**
     * Both flags stay false unless the arguments set them in onCreate.
     */
    private var fromShare = false
    private var fromContacts = false

    companion object Factory {

        /**
         * group may be null; onCreate's as? cast then yields null and setGroup is skipped.
         */
        fun newInstance(instanceId: Int, group: Group?, fromShare: Boolean, fromContacts: Boolean) = AddPeopleFragment2().apply {
            arguments = Bundle().apply {
                putInt("argsInstance", instanceId)
                putSerializable("arg_group", group)
                putBoolean("arg_from_share", fromShare)
                putBoolean("arg_from_add_from_contacts", fromContacts)
            }
        }
    }

    interface AddPeopleListener {

        fun onGroupSelected(group: Group)
        fun onReady()
    }

    var listener: AddPeopleListener? = null

    private lateinit var viewModel: UserSearchViewModel
    private val selectedUsers = ArrayList<UserWithSelectionBox>()

    private lateinit var usersAdapter: UserAdapter
    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! access must happen
     * inside that window.
     */
    private var binding: UserSearchBinding? = null

    private fun setupClickListeners() {

        binding!!.backButton.setOnClickListener {
            activity?.let {
                UrlTextUtils.hideKeyboard(it)
                it.onBackPressed()
            }
        }

        binding!!.searchView.setOnSearch { word ->
            viewModel.search(word)
        }

        binding!!.createGroupButton.setOnClick {

            // Loading shows the spinner via hide(); Success and error both clear it via reset().
            viewModel.saveGroup { result ->
                if (result is Result.Success) {
                    result.data.let { group ->

                        if (group is Group) {

                            // add_private_group is logged only when the screen was not opened from
                            // a share.
                            if (!fromShare) {

                                SearchTracker.helper.logStringEvent("add_private_group", null)
                            }

                            // One send_group_invite event per invitation, so a group with three
                            // invitations logs three events and one with none logs nothing.
                            group.invitations.forEach {

                                SearchTracker.helper.logStringEvent("send_group_invite", null)
                            }

                            listener?.onGroupSelected(group)
                        }
                    }

                    reset()
                } else if (result is Result.ErrorResult) {

                    reset()
                } else if (result is Result.Loading) {

                    hide()
                }
            }
        }
    }

    private fun setupViews() {

        // The button label depends on fromShare: group_people_title when true, group_CTA
        // otherwise.
        val string =  if (fromShare) {

            getString(R.string.group_people_title)
        }
        else {

            getString(R.string.group_CTA)
        }

        binding!!.createGroupButton.setText(string)
        binding!!.searchView.setText(getString(R.string.group_people_empty))

        binding!!.recyclerUsers.let {

            it.adapter = usersAdapter

            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
            it.addItemDecoration(SpacingItemDecoration())
        }
    }

    private fun observeUsers() {

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // is added again on the next onViewCreated.
        viewModel.results.observe(viewLifecycleOwner, { list ->

            selectedUsers.clear()
            // The adapter is notified while the shared list is empty, and is then given the new
            // results through updateUsers.
            usersAdapter.notifyDataSetChanged()

            selectedUsers.addAll(list)
            usersAdapter.updateUsers(list)
        })
    }

    /**
     * Overrides the base fragment's reset; here it only hides the loading view, and hide shows it.
     */
    override fun reset() {

        binding!!.loading.visibility = View.GONE
    }

    override fun hide() {

        binding!!.loading.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(UserSearchViewModel::class.java)

        arguments?.let {

            fromShare = it.getBoolean("arg_from_share", false)
            fromContacts = it.getBoolean("arg_from_add_from_contacts", false)

            (it.getSerializable("arg_group") as? Group)?.let { group ->

                viewModel.setGroup(group)
            }


            // fromContacts decides setElasticEnabled; with no arguments the view model keeps its
            // defaults.
            viewModel.setElasticEnabled(fromContacts)
        }

        // The adapter holds selectedUsers as its list. The first lambda only hides the keyboard on
        // a tap, while the second also passes the user and its selected state to the view model.
        usersAdapter = UserAdapter(requireContext(), selectedUsers, { _ ->

            activity?.let { UrlTextUtils.hideKeyboard(it) }
        }, { user, selected ->

            activity?.let { UrlTextUtils.hideKeyboard(it) }

            viewModel.setUserSelected(user, selected)
        }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding = UserSearchBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onResume() {
        super.onResume()

        activity?.let {

            SearchTracker.helper.setScreen(it, "s_4_add_people")
            SearchTracker.helper.logStringEvent("s_4_add_people", null)

            // This runs on every resume, so the search field regains focus and the keyboard
            // reopens each time the screen returns.
            binding!!.searchView.getFocus()

            UrlTextUtils.showKeyboard(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener hears onReady before the views, clicks and observer are set up.
        listener?.onReady()

        setupViews()
        setupClickListeners()
        observeUsers()
    }
}
