/*
 * Shows PublicCommunity items in rows inflated from discover_community_item_view, each wrapped in
 * a CommunityViewHolder that shares the listener and userID. onListChanged diffs the incoming list
 * against the current one before swapping it in. onCreateViewHolder can also stretch each row to
 * the parent's width.
 */
package app.community.discover

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.ListCallback
import app.obnovex.CommunityDiffCallback
import app.event.PublicCommunity
import app.styles.ViewIds
import es.melnevio.dornetra.R
import meetup.listener.SelectListener

public class CommunityListAdapter(
    private var communityList: List<PublicCommunity>,
    private val context: Context,
    private val listener: SelectListener?,
    private val fullWidth: Boolean = false,
    private val userID: String
) : RecyclerView.Adapter<CommunityViewHolder>(), ListCallback {

    override fun onListChanged(dataList: List<*>) {
        // The old list is captured in the diff callback before it is reassigned, and dispatching
        // after the swap means any rebinding reads the new list. The cast is unchecked.
        val diff =
            DiffUtil.calculateDiff(CommunityDiffCallback(communityList, dataList as List<PublicCommunity>))
        communityList = dataList
        diff.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(communityHolder: CommunityViewHolder, position: Int) {
        val publicCommunity = this.communityList[position]
        communityHolder.bind(publicCommunity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityViewHolder {
        val layoutInflater = LayoutInflater.from(this.context)
        val layout =
            layoutInflater.inflate(
                R.layout.discover_community_item_view,
                parent,
                false
            )
        // With fullWidth false, the row keeps the layout params from its XML, inflated against
        // parent.
        if (fullWidth) {
            // The same layout params instance is shared by the item and its container
            val layoutParams =
                RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layout.layoutParams = layoutParams

            layout.findViewById<ConstraintLayout>(ViewIds.discoverCommunityItemContainer).layoutParams =
                layoutParams

            // The title's params are changed in place and then assigned back, so the view picks up
            // the zero width. Setting width alone on the existing object does not request a new
            // layout.
            val params = layout.findViewById<TextView>(ViewIds.discoverCommunityItemTitle).layoutParams
            params.width = 0
            layout.findViewById<TextView>(ViewIds.discoverCommunityItemTitle).layoutParams = params

            }

        return CommunityViewHolder( layout, listener, userID)
    }

    override fun getItemCount(): Int {
        return this.communityList.size
    }
}
