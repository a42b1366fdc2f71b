/*
 * Shows a list of FeedDataComplete rows in a RecyclerView, giving each FeedViewHolder the same
 * user id, session and error callback passed in here.
 */
package app.api.request

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chat.member.MemberActions
import app.ui.binding.FeedHolderBinding

class FeedAdapter(
    private val userId: String,
    private val userSession: MemberActions?,
    private val listener: ErrorCallback?
) :
    RecyclerView.Adapter<FeedViewHolder>() {

    private var items: MutableList<FeedDataComplete> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = FeedHolderBinding.inflate(inflater, parent, false)
        return FeedViewHolder(binding, userId, userSession, listener)
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show on the next bind;
     * notifyDataSetChanged then rebinds every visible row.
     */
    fun submitItems(newFeedList: MutableList<FeedDataComplete>) {
        items = newFeedList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size
}
