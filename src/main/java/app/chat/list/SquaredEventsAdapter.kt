/*
 * Shows Event items as squared cards built from EventSquaredBinding and bound by EventHolder. A
 * new list arrives through onListChanged, which diffs it against the old one and dispatches only
 * the changes. fullWidth, true by default, gives both the root and the card the parent width.
 */
package app.chat.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.chat.member.MemberActions
import app.obnovex.CommunityItemDiffCallback
import app.event.Event
import app.ui.binding.EventSquaredBinding
import com.dornetra.Utils.Language
import com.dornetra.commonHolders.EventHolder

class SquaredEventsAdapter(
        private var officialEvents: List<Event>,
        private val context: Context,
        private val userID: String,
        private val eventListener: MemberActions?,
        private val presenter: BasePresenter?,
        private val fullWidth: Boolean = true,
        private val hideAvatar: Boolean = false,
        private var isExpanded: Boolean = false) : RecyclerView.Adapter<EventHolder>(), ListCallback {

    /**
     * This is read once, when the adapter is built, so every holder created later gets that same
     * language value.
     */
    private val sessionKey: String = Language.getCurrentLanguage()

    override fun onListChanged(dataList: List<*>) {
        val callback = CommunityItemDiffCallback(officialEvents, dataList as MutableList<Event>)
        val result = DiffUtil.calculateDiff(callback)

        // The field is replaced after the diff and before dispatch, so positions rebound during
        // dispatch index the new list.
        officialEvents = dataList
        result.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: EventHolder, position: Int) {
        // Binding passes only the context and the event; the user id and the language were already
        // given at creation.
        holder.bind(context, officialEvents[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventHolder {
        val binding = EventSquaredBinding.inflate(LayoutInflater.from(context), parent, false)

        if (fullWidth) {
            val lps = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

            binding.root.layoutParams = lps
            binding.card.layoutParams = lps
        }

        return EventHolder(binding, eventListener, userID, sessionKey)
    }

    override fun getItemCount(): Int {
        return officialEvents.size
    }

    /**
     * The item id is the event id's hashCode widened to Long, the same scheme EventsListAdapter
     * uses.
     */
    override fun getItemId(position: Int): Long {
        return officialEvents[position].id.hashCode().toLong()
    }
}
