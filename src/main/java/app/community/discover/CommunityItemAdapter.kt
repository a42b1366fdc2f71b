/*
 * Shows PublicCommunity items as discover cards inflated through view binding, with one
 * CommunityItemViewHolder per row. Every holder gets the same listener, user ID and context. New
 * data comes through onListChanged, which diffs it against the current list so only the changed
 * rows are redrawn.
 */
package app.community.discover

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.ListCallback
import app.obnovex.CommunityDiffCallback
import app.event.PublicCommunity
import app.ui.binding.CommunityItemDiscoverBinding
import meetup.listener.SelectListener

public class CommunityItemAdapter(
    private var communityList: List<PublicCommunity>,
    private val context: Context,
    private val listener: SelectListener?,
    private val fullWidth: Boolean,
    private val userID: String
) : RecyclerView.Adapter<CommunityItemViewHolder>(), ListCallback {

    override fun onListChanged(dataList: List<*>) {
        // The diff must be taken before communityList is replaced and dispatched after it. That
        // way any rebinding triggered by the updates reads the new list.
        val diff = DiffUtil.calculateDiff(CommunityDiffCallback(communityList, dataList as List<PublicCommunity>))
        communityList = dataList
        diff.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(communityHolder: CommunityItemViewHolder, position: Int) {
        val publicCommunity = communityList[position]
        communityHolder.bind(publicCommunity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityItemViewHolder {
        val binding = CommunityItemDiscoverBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        
        return CommunityItemViewHolder(binding, listener, userID, context)
    }

    override fun getItemCount(): Int {
        return communityList.size
    }
    
    /**
     * The value comes from id alone, so a row keeps the same value when other fields of its
     * community change.
     */
    override fun getItemId(position: Int): Long {
        // Use the community ID hash as a stable ID
        return communityList[position].id.hashCode().toLong()
    }
}
