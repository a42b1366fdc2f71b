/*
 * Tells DiffUtil how an old and a new list of Business differ, reading only the two lists passed
 * in. Items count as the same entry when their ids match, and as unchanged when they compare
 * equal.
 */
package app.obnovex

import androidx.recyclerview.widget.DiffUtil
import app.event.Business

class CommunityBusinessDiffCallback(
    private val oldEventsList: List<Business>,
    private val newEventsList: List<Business>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldEventsList.size
    }

    override fun getNewListSize(): Int {
        return newEventsList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldCommunity = oldEventsList[oldItemPosition]
        val newCommunity = newEventsList[newItemPosition]
        // When the ids match but the items are not equal, DiffUtil reports a change in place, not
        // a removal and an insertion.
        return oldCommunity.id == newCommunity.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldCommunity = oldEventsList[oldItemPosition]
        val newCommunity = newEventsList[newItemPosition]
        return oldCommunity == newCommunity
    }
}
