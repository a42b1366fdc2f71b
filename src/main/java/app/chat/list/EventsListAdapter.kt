/*
 * Shows Event items as layout_event cards through EventViewHolder, and takes a new list later
 * through onListChanged. onListChanged diffs the old list against the new one with
 * CommunityItemDiffCallback and dispatches only the changes. fullWidth, true by default, stretches
 * both the card and its inner container to the parent width.
 */
package app.chat.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.chat.member.MemberActions
import app.obnovex.CommunityItemDiffCallback
import app.event.Event
import com.dornetra.commonHolders.EventViewHolder
import es.melnevio.dornetra.R

class EventsListAdapter(
        private var officialEvents: List<Event>,
        private val context: Context,
        private val userID: String,
        private val eventListener: MemberActions?,
        private val presenter: BasePresenter?,
        private val fullWidth: Boolean = true,
        private val hideAvatar: Boolean = false,
        private var isExpanded: Boolean = false) : RecyclerView.Adapter<EventViewHolder>(), ListCallback {

    override fun onListChanged(dataList: List<*>) {
        val callback = CommunityItemDiffCallback(officialEvents, dataList as MutableList<Event>)
        val result = DiffUtil.calculateDiff(callback)

        // The field is replaced after the diff is computed and before dispatch. This way, any
        // rebinding triggered by dispatchUpdatesTo indexes the new list rather than the old one.
        officialEvents = dataList
        result.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        // isExpanded is set at construction, nothing here changes it, and it is passed unchanged
        // to every bind.
        holder.bind(officialEvents[position], userID, isExpanded)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.layout_event, parent, false)

        if (fullWidth) {
            val lps = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            v.layoutParams = lps
            val container: ConstraintLayout = v.findViewById(R.id.event_card_container_general)
            container.layoutParams = lps
        }
        return EventViewHolder(v, context, eventListener, presenter, hideAvatar)
    }

    override fun getItemCount(): Int {
        return officialEvents.size
    }

    /**
     * The item id is the event id's hashCode widened to Long. RecyclerView uses it only when
     * stable ids are enabled on this adapter.
     */
    override fun getItemId(position: Int): Long {
        return officialEvents[position].id.hashCode().toLong()
    }
}
