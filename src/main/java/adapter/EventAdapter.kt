/*
 * Shows HorizontalFilter items in a RecyclerView, each in a HorizontalFilterView built in code
 * with the adapter's context. updateItems compares the current list with the new one through
 * EventDiffCallback and dispatches only the changes.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import diff.EventDiffCallback
import es.melnevio.dornetra.commons.HorizontalFilterView
import app.holder.HorizontalFilterViewHolder as EventViewHolder
import model.HorizontalFilter

class EventAdapter(private val context: Context) : RecyclerView.Adapter<EventViewHolder>() {
    private var items: List<HorizontalFilter> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = HorizontalFilterView(context)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun updateItems(dataItems: List<HorizontalFilter>) {
        val diffCallback = EventDiffCallback(items, dataItems)
        val eventDiffResult = DiffUtil.calculateDiff(diffCallback)
        // The list is swapped after calculateDiff, which still needs the old list. It must come
        // before dispatchUpdatesTo, whose notifications make RecyclerView read getItemCount and
        // bind rows from the new list.
        items = dataItems
        eventDiffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size
}
