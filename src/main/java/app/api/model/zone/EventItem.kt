/*
 * List row wrapping an event with highlight and pinned flags for the adapter.
 */
package app.api.model.zone

import app.event.Event
import app.myzone.adapter.ViewItem

/**
 * The setter of highlighted gets the JVM name highlightedValue so it does not clash with the
 * explicit setHighlighted method; pinned has no setter, so it keeps its constructor value.
 */
class EventItem(val event: Event, private val viewType3 : Int, @set:JvmName("highlightedValue") var highlighted: Boolean = false, private var pinned: Boolean = false) : ViewItem(viewType3)
{
    override val viewType: Int
        get() = viewType3

    fun setHighlighted(isHighlighted: Boolean) {
        this.highlighted = isHighlighted
    }

    fun isHighlighted(): Boolean {
        return this.highlighted
    }

    fun isPinned(): Boolean {
        return this.pinned
    }
}
