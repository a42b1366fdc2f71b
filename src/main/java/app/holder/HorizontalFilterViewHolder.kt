package app.holder

import androidx.recyclerview.widget.RecyclerView
import model.HorizontalFilter
import es.melnevio.dornetra.commons.HorizontalFilterItem

class HorizontalFilterViewHolder(itemView: HorizontalFilterItem) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        data: HorizontalFilter
    ) {

        (itemView as HorizontalFilterItem).bind(
            imageId = data.imageId,
            label = data.title,
            action = data.action
        )
    }
}
