/*
 * Holds one horizontal filter view in a RecyclerView and copies a filter's image id, title and
 * action into it on bind.
 */
package app.holder

import androidx.recyclerview.widget.RecyclerView
import model.HorizontalFilter
import es.melnevio.dornetra.commons.HorizontalFilterView as HorizontalFilterItem

class HorizontalFilterViewHolder(itemView: HorizontalFilterItem) : RecyclerView.ViewHolder(itemView) {

    /**
     * The cast back to HorizontalFilterItem cannot fail because the constructor only accepts that
     * type.
     */
    fun bind(
        data: HorizontalFilter
    ) {

        (itemView as HorizontalFilterItem).bind(
            icon = data.imageId,
            title = data.title,
            action = data.action
        )
    }
}
