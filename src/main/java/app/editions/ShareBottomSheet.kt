/*
 * Shows a bottom sheet of share targets and a horizontal strip of the user's groups, and passes
 * each tap to a ShareListener set by the host. ShareViewModel supplies the user id and a LiveData
 * of groups. onViewCreated observes that LiveData, copies each list into the groups list that
 * GroupsAdapter was built on, and refreshes the adapter. The host calls setListener to receive
 * taps, setLocked to ignore share-zone taps, and showLoading or hideLoading only while the view
 * exists.
 */
package app.editions

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProvider
import app.chat.list.GroupsAdapter
import app.ui.binding.ShareBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dornetra.Utils.SearchTracker
import app.event.Group
import es.melnevio.dornetra.R

class ShareBottomSheet : BottomSheetDialogFragment() {
    private var _binding: ShareBottomSheetBinding? = null
    /**
     * Non-null view of _binding; the !! throws if read before onCreateView or after onDestroyView
     * clears it, so showLoading and hideLoading have the same limit.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: ShareViewModel
    private lateinit var groupsAdapter: GroupsAdapter

    /**
     * Backing list given to GroupsAdapter in onCreate; the observer changes it in place, so the
     * adapter sees new items without being replaced.
     */
    private val groups = mutableListOf<Group>()
    private var listener: ShareListener? = null
    /**
     * When true, the five share-zone clicks do nothing; group selection in the adapter callback
     * does not check it.
     */
    private var locked = false

    companion object {
        /**
         * Stores argsInstance in the fragment arguments under the key argsInstance, with 0 as the
         * default.
         */
        fun newInstance(argsInstance: Int = 0): ShareBottomSheet {
            val args = Bundle().apply { putInt("argsInstance", argsInstance) }
            return ShareBottomSheet().apply { arguments = args }
        }
    }

    private fun setClickListeners() {
        // Each zone calls one listener method and then logs the same event; with a null listener,
        // only the event is logged.
        binding.whatsappZone.setOnClickListener {
            if (!locked) {
                listener?.onCopyLink()
                SearchTracker.helper.logStringEvent("event_share_event", null)
            }
        }
        binding.instagramZone.setOnClickListener {
            if (!locked) {
                listener?.onFacebookShare()
                SearchTracker.helper.logStringEvent("event_share_event", null)
            }
        }
        binding.twitterZone.setOnClickListener {
            if (!locked) {
                listener?.onEmailShare()
                SearchTracker.helper.logStringEvent("event_share_event", null)
            }
        }
        binding.shareLinkZone.setOnClickListener {
            if (!locked) {
                listener?.onMessageShare()
                SearchTracker.helper.logStringEvent("event_share_event", null)
            }
        }
        binding.moreZone.setOnClickListener {
            if (!locked) {
                listener?.onMoreShare()
                SearchTracker.helper.logStringEvent("event_share_event", null)
            }
        }
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun setListener(listener: ShareListener?) {
        this.listener = listener
    }

    fun hideLoading() {
        binding.loading.visibility = View.GONE
    }

    fun showLoading() {
        binding.loading.visibility = View.VISIBLE
    }

    /**
     * Only a cancel, such as a back press or a tap outside, reaches here and reports onDismiss;
     * dismissing from code does not.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so the group load runs once per fragment and
        // is kept when the view is recreated.
        viewModel = ViewModelProvider(this).get(ShareViewModel::class.java)

        // Built here rather than in onCreateView, so the same adapter and list are reused across
        // view recreation.
        groupsAdapter = GroupsAdapter(groups, viewModel.getUserId()) { group ->
            listener?.onGroupSelected(group)
            SearchTracker.helper.logStringEvent("event_share_event", null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShareBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the destroyed view hierarchy is not held; binding must not be read after
        // this.
        _binding = null
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            SearchTracker.helper.logMixedEvent("s_11_share2", null)
            SearchTracker.helper.setScreen(it, "s_11_share2")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()

        binding.groupsRecycler.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = groupsAdapter
            setHasFixedSize(true)
            // Separador entre items
            addItemDecoration(EditionSpacingDecoration())
        }

        // Bound to viewLifecycleOwner, so updates stop at onDestroyView; the first value is the
        // view model's current list, which is empty until loading finishes.
        viewModel.getGroups().observe(viewLifecycleOwner) { groupList: List<Group> ->
            groups.clear()
            groups.addAll(groupList)
            groupsAdapter.notifyDataSetChanged()
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    interface ShareListener {
        fun onEmailShare()
        fun onFacebookShare()
        fun onMessageShare()
        fun onMoreShare()
        fun onDismiss()
        fun onCopyLink()
        fun onGroupSelected(group: Group)
    }

    override fun getTheme(): Int {
        return R.style.CustomBottomSheetDialog
    }
}
