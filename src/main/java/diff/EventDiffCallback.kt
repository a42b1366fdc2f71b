/*
 * Compares two HorizontalFilter lists for DiffUtil: an equal id means the same row, and data-class
 * equality decides whether that row's content changed.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import model.HorizontalFilter

class EventDiffCallback(
    private val oldItems: List<HorizontalFilter>,
    private val newItems: List<HorizontalFilter>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].id == newItems[newItemPosition].id


    /**
     * Equality also compares the action lambdas, so a different lambda object marks the row as
     * changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
