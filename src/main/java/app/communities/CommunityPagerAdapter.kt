/*
 * Backs a two-page ViewPager with one page per CommunityVisibility entry: position 0 lists public
 * communities and any other position lists business communities, each in a RecyclerView fed by an
 * item adapter created once per pager adapter. Clicks from both item adapters and the page buttons
 * are routed to the presenter. The inflated page views are kept so the refresh methods can later
 * switch each page between its list and its empty-state layout, based on whether the list held
 * here is empty.
 */
package app.communities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.event.Business
import app.event.PublicCommunity
import app.styles.ViewIds
import com.dornetra.Utils.Dimens

class  CommunityPagerAdapter(
    val context: Context,
    private var communityList: List<PublicCommunity>,
    private var communityBusinessList: List<Business>,
    private val userID: String,
    val presenter: CommunitiesPresenter,
    private var isMember: Boolean,
    private var placeId: String
) : PagerAdapter(), CommunityListAdapter.CommunityListener, BusinessCommunityAdapter.BusinessCommunityListener {

    /**
     * Set only in instantiateItem, so both stay null until that page is first built; the
     * visibility updates use safe calls and change nothing before then.
     */
    private var publicView: View? = null
    private var privateView: View? = null

    /**
     * Both item adapters are built once, with this class as listener and parent, and are
     * reattached to the new RecyclerView each time a page is re-inflated.
     */
    private val communityAdapter = CommunityListAdapter(communityList, context, this, userID,isMember, this)
    private val businessAdapter = BusinessCommunityAdapter(
        communities = communityBusinessList,
        context = context,
        listener = this,
        userId = userID,
        showAsk = isMember,
        placeId = placeId,
        parentAdapter = this
    )

    /**
     * Page count follows the enum size, but instantiateItem only separates position 0 from the
     * rest, so a third entry would get the private-page setup.
     */
    override fun getCount() = CommunityVisibility.values().size

    /**
     * Each page's key object is its own root view, as returned from instantiateItem.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(CommunityVisibility.values()[position].titleRes)
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val visibility = CommunityVisibility.values()[position]
        // The view is inflated without attaching, so it must be added to the collection below
        // before it is returned.
        val view = LayoutInflater.from(context)
            .inflate(visibility.layoutRes, collection, false)

        // Position 0 is the public page; every other position is treated as private.
        if (position == 0) {
            publicView = view
            setupPublicTab(view)
        } else {
            privateView = view
            setupPrivateTab(view)
        }

        collection.addView(view)
        return view
    }

    private fun setupPublicTab(view: View) {
        // Looked up without a null check, so the public layout must contain this button; a click
        // calls onAskClicked with true, which asks the presenter for contact.
        view.findViewById<Button>(ViewIds.publicAskButton).setOnClickListener {
            onAskClicked(true)
        }
        val rv_communityList = view.findViewById<RecyclerView>(ViewIds.communitiesPublicRecyclerview)
        rv_communityList.apply {
            layoutManager = LinearLayoutManager(this@CommunityPagerAdapter.context)
            // Each newly inflated RecyclerView gets its own decoration: 24dp above the first item,
            // 24dp below the item at itemCount - 2, 8dp above the others and 16dp on both sides.
            addItemDecoration(ItemSpacingDecoration(
                firstItemTopOffset = Dimens.dpToPx(24), // Space above the first item
                lastItemBottomOffset = Dimens.dpToPx(24), // Space below the item before the last
                leftOffset = Dimens.dpToPx(16),
                rightOffset = Dimens.dpToPx(16),
                topOffset = Dimens.dpToPx(8),
            ))
            adapter = communityAdapter
        }

    }

    private fun setupPrivateTab(view: View) {
        // Safe call: if the private layout has no such button, no listener is set.
        view.findViewById<Button>(ViewIds.privateContactButton)?.setOnClickListener {
            presenter.contactUs(false, context)
        }
        val rv_communityList = view.findViewById<RecyclerView>(ViewIds.communitiesPrivateUserProRecyclerview)

        rv_communityList.apply {
            layoutManager = LinearLayoutManager(this@CommunityPagerAdapter.context)
            addItemDecoration(ItemSpacingDecoration(
                firstItemTopOffset = Dimens.dpToPx(24), // Space above the first item
                lastItemBottomOffset = Dimens.dpToPx(24), // Space below the item before the last
                leftOffset = Dimens.dpToPx(16),
                rightOffset = Dimens.dpToPx(16),
                topOffset = Dimens.dpToPx(8),
            ))
            adapter = businessAdapter
        }

    }

    // Public community list (CommunityListener)
    override fun onCommunityClick(community: PublicCommunity) {
        // Non-members go through the presenter together with the public adapter; members make the
        // presenter select the community directly.
        if (!isMember) {
            presenter.onCommunityClicked(community, userID, communityAdapter)
        } else {
            presenter.selectPublicCommunity(community)
        }
    }

    override fun onAskClicked(isPublic: Boolean) {
        presenter.contactUs(isPublic, context)
    }

    // Private business list (BusinessCommunityListener)
    override fun onBusinessClicked(communityBusiness: Business) {
        presenter.onBusinessSelected(communityBusiness)


    }

    /**
     * Rebinds the rows first, then shows either the list or the empty state based on
     * communityList.
     */
    fun refreshPublicTab() {
        communityAdapter.notifyDataSetChanged()
        updatePublicVisibility()
    }

    fun refreshPrivateTab() {
        businessAdapter.notifyDataSetChanged()
        updatePrivateVisibility()
    }

    private fun updatePublicVisibility() {
        // With an empty list, the RecyclerView is hidden and the empty layout, ask button and
        // empty view are shown; with any items, it is the other way round.
        if (communityList.isEmpty()) {
            publicView?.findViewById<RecyclerView>(ViewIds.communitiesPublicRecyclerview)?.visibility = View.GONE
            publicView?.findViewById<FrameLayout>(ViewIds.publicEmptyLayout)?.visibility = View.VISIBLE
            publicView?.findViewById<Button>(ViewIds.publicAskButton)?.visibility = View.VISIBLE
            publicView?.findViewById<View>(ViewIds.publicEmptyView)?.visibility = View.VISIBLE
        } else {
            publicView?.findViewById<RecyclerView>(ViewIds.communitiesPublicRecyclerview)?.visibility = View.VISIBLE
            publicView?.findViewById<FrameLayout>(ViewIds.publicEmptyLayout)?.visibility = View.GONE
            publicView?.findViewById<Button>(ViewIds.publicAskButton)?.visibility = View.GONE
            publicView?.findViewById<View>(ViewIds.publicEmptyView)?.visibility = View.GONE
        }
    }

    private fun updatePrivateVisibility() {
        // The private page toggles only its list and its empty layout; it has no ask button or
        // separate empty view to switch.
        if (communityBusinessList.isEmpty()) {
            privateView?.findViewById<RecyclerView>(ViewIds.communitiesPrivateUserProRecyclerview)?.visibility = View.GONE
            privateView?.findViewById<FrameLayout>(ViewIds.privateEmptyLayout)?.visibility = View.VISIBLE
        } else {
            privateView?.findViewById<RecyclerView>(ViewIds.communitiesPrivateUserProRecyclerview)?.visibility = View.VISIBLE
            privateView?.findViewById<FrameLayout>(ViewIds.privateEmptyLayout)?.visibility = View.GONE
        }
    }

    /**
     * The answer comes entirely from presenter.isSelected for the given community id.
     */
    fun isCommunityMember(communityID: String): Boolean {
        return presenter.isSelected(communityID)
    }

    companion object {
    }
}
