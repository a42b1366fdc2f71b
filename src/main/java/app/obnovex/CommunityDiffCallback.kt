/*
 * Gives DiffUtil the sizes of an old and a new PublicCommunity list and compares entries by
 * position. Two entries are the same community when their ids are equal, and their contents match
 * when equals holds.
 */
package app.obnovex

import androidx.recyclerview.widget.DiffUtil
import app.event.PublicCommunity

class CommunityDiffCallback(
    private val oldEventsList: List<PublicCommunity>,
    private val newEventsList: List<PublicCommunity>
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
        return oldCommunity.id == newCommunity.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldCommunity = oldEventsList[oldItemPosition]
        val newCommunity = newEventsList[newItemPosition]
        // Only called for pairs that already matched by id, so a false result here marks the row
        // as changed.
        return oldCommunity == newCommunity
    }
}
