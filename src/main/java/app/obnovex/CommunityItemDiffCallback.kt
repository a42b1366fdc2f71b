/*
 * Compares two lists of Event for DiffUtil: the id decides whether entries at two positions are
 * the same event, and full equality decides whether it needs redrawing.
 */
package app.obnovex

import androidx.recyclerview.widget.DiffUtil
import app.event.Event

class CommunityItemDiffCallback(
    private val oldEventsList: List<Event>,
    private val newEventsList: List<Event>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldEventsList.size
    }

    override fun getNewListSize(): Int {
        return newEventsList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldEvent = oldEventsList[oldItemPosition]
        val newEvent = newEventsList[newItemPosition]
        return oldEvent.id == newEvent.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldEvent = oldEventsList[oldItemPosition]
        val newEvent = newEventsList[newItemPosition]
        // Equality goes through Event's equals, so the fields that method checks decide what
        // counts as a change.
        return oldEvent == newEvent
    }
}
