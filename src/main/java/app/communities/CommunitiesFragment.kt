/*
 * Acts as the view of CommunitiesPresenter. The presenter, created in onViewCreated, loads the
 * data and calls the show and refresh methods, which copy each list into the fragment's own
 * mutable lists that the pager and private adapters hold, then notify those adapters. Tapping a
 * business shows its private communities in an overlay panel. A password-protected community the
 * user is not in goes through PrivateCommunityAccessDialog, whose submitted text the presenter
 * checks and answers through onPasswordChecked. The mode comes from the arguments.
 */
package app.communities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.AnalyticsFragment
import app.data.firestore.FirebaseFirestoreService
import app.event.Business
import app.event.PrivateCommunity
import app.event.PublicCommunity
import com.dornetra.main.MainActivity
import com.google.android.material.tabs.TabLayout
import es.melnevio.dornetra.R

/**
 * The communities section: the public communities of the user's city and the private ones of its
 * businesses, in two tabs. In selection mode a tap selects a community instead, and the bottom
 * button joins all the selected ones at once.
 */
class CommunitiesFragment : AnalyticsFragment(), CommunityView, PrivateCommunityAdapter.PrivateCommunityListener,
    PrivateCommunityAccessDialog.AccessListener {

    private lateinit var presenter: CommunitiesPresenter
    private var pagerAdapter: CommunityPagerAdapter? = null
    private var privateAdapter: PrivateCommunityAdapter? = null
    private val publicCommunities = mutableListOf<PublicCommunity>()
    private val businesses = mutableListOf<Business>()
    private val privateCommunities = mutableListOf<PrivateCommunity>()
    private var accessDialog: PrivateCommunityAccessDialog? = null
    private var communityAsked: PrivateCommunity? = null
    /**
     * Read once when the fragment object is constructed, before any view exists.
     */
    private val userId = FirebaseFirestoreService.getFirebaseUser().uid
    /**
     * Read from the arguments on every use; requireArguments throws when they are absent, so
     * instances come from newInstance.
     */
    private val selecting: Boolean
        get() = requireArguments().getBoolean(ARG_SELECTING)

    companion object {
        private const val ARG_SELECTING = "arg_selecting"

        fun newInstance(selecting: Boolean) = CommunitiesFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_SELECTING, selecting) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_communities, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view needs new adapters bound to its own widgets, and pager() and
        // showPrivateCommunities only attach an adapter while these fields are null.
        pagerAdapter = null
        privateAdapter = null
        // A new presenter per view, told the mode, so its callbacks reach the current widgets.
        presenter = CommunitiesPresenter(this, CommunityListInteractor(), selecting, requireContext(), requireActivity())
        view.findViewById<Button>(R.id.communities_private_back).setOnClickListener {
            view.findViewById<View>(R.id.communities_private_panel).visibility = View.GONE
        }
        val button = view.findViewById<Button>(R.id.communities_select_button)
        if (selecting) {
            // The count starts at zero, which also disables the button until something is
            // selected.
            showSelectedCount(0)
            button.setOnClickListener { presenter.submitSelections() }
        } else {
            // Opens another instance of this screen in selection mode.
            button.setOnClickListener { (activity as MainActivity).showScreen(newInstance(true)) }
        }
        // Called last, as its results go through pager() and need the listeners and cleared
        // adapters above.
        presenter.loadCommunities()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).showBottomNav()
    }

    /** The tabs are built once the city is known, as the private tab counts the members by city. */
    private fun pager(): CommunityPagerAdapter = pagerAdapter ?: CommunityPagerAdapter(requireContext(), publicCommunities,
        businesses, userId, presenter, selecting, presenter.getCity().placeId).also {
        // Cached, so the city id given to the adapter is the one known at the first call, and the
        // pager and tabs are bound once per view.
        pagerAdapter = it
        val pager = requireView().findViewById<ViewPager>(R.id.communities_pager)
        pager.adapter = it
        requireView().findViewById<TabLayout>(R.id.communities_tabs).setupWithViewPager(pager)
    }

    override fun refreshTabs() {
        pager().refreshPublicTab()
        pager().refreshPrivateTab()
    }

    /** The result of the password check of the community asked for: join it, or say the password is wrong. */
    override fun onPasswordChecked(z: Boolean) {
        // A result with no pending community, e.g. after it was cleared, is ignored.
        val community = communityAsked ?: return
        if (!z) {
            // The dialog stays open so the user can try again.
            accessDialog?.showPasswordError()
            return
        }
        accessDialog?.dismiss()
        // Cleared before acting, so a second result for the same request is ignored.
        communityAsked = null
        if (selecting) presenter.selectPrivateCommunity(community)
        else presenter.onPrivateCommunityClicked(community, privateAdapter!!)
        privateAdapter!!.notifyDataSetChanged()
    }

    override fun showPublicCommunities(list: List<PublicCommunity>) {
        // Clear and refill keep the same list instance that the pager adapter was given.
        publicCommunities.clear()
        publicCommunities.addAll(list)
        pager().refreshPublicTab()
    }

    override fun openConversation(publicCommunity: PublicCommunity) {
        (activity as MainActivity).openCommunityConversation(publicCommunity)
    }

    override fun showBusinesses(list: List<Business>) {
        businesses.clear()
        businesses.addAll(list)
        pager().refreshPrivateTab()
    }

    /** The private communities of the business tapped, over the tabs. */
    override fun showPrivateCommunities(list: List<PrivateCommunity>, str: String) {
        // Same instance reused, as the private adapter holds this list.
        privateCommunities.clear()
        privateCommunities.addAll(list)
        val view = requireView()
        view.findViewById<TextView>(R.id.communities_private_title).text = str
        val recycler = view.findViewById<RecyclerView>(R.id.communities_private_recyclerview)
        // Created once per view; later businesses only refill the list and notify.
        if (privateAdapter == null) {
            privateAdapter = PrivateCommunityAdapter(privateCommunities, requireContext(), selecting, this, presenter, userId)
            recycler.layoutManager = LinearLayoutManager(requireContext())
            recycler.adapter = privateAdapter
        }
        privateAdapter!!.notifyDataSetChanged()
        // The panel covers the tabs until its back button hides it again.
        view.findViewById<View>(R.id.communities_private_panel).visibility = View.VISIBLE
    }

    override fun showHeader(str: String) {
        requireView().findViewById<TextView>(R.id.communities_header).text = str
    }

    override fun openPrivateCommunity(privateCommunity: PrivateCommunity) {
        (activity as MainActivity).openCommunityInfo(privateCommunity)
    }

    override fun showSelectedCount(i: Int) {
        requireView().findViewById<Button>(R.id.communities_select_button).apply {
            text = getString(R.string.communities_join_selected, i)
            // E.g. 0 leaves the button disabled, 3 enables it with the count in its text.
            isEnabled = i > 0
        }
    }

    override fun setLoading(z: Boolean) {
        requireView().findViewById<View>(R.id.communities_loader).visibility = if (z) View.VISIBLE else View.GONE
    }

    /** A community with a password asks for it before it is joined or selected. */
    override fun onCommunityClick(privateCommunity: PrivateCommunity) {
        // E.g. a non-member tapping a community with password "abc" gets the dialog; a member, or
        // anyone on a blank password, skips the check.
        if (!privateCommunity.usersList.contains(userId) && privateCommunity.password.isNotBlank()) {
            communityAsked = privateCommunity
            // Kept so onPasswordChecked can show the error on, or dismiss, the dialog that asked.
            accessDialog = PrivateCommunityAccessDialog(requireContext(), this).also { it.show(privateCommunity.name) }
        } else if (selecting) {
            presenter.selectPrivateCommunity(privateCommunity)
        } else {
            presenter.onPrivateCommunityClicked(privateCommunity, privateAdapter!!)
        }
    }

    /**
     * Nothing to do when a row is bound.
     */
    override fun onCommunityBound(privateCommunity: PrivateCommunity) = Unit

    override fun onPasswordSubmitted(passwordInput: String) {
        // With no pending community the submission is dropped.
        communityAsked?.let { presenter.checkPassword(it, passwordInput) }
    }
}
