/*
 * List row wrapping a group that supplies the adapter with a label, a date and a preview, and
 * holds selected and expanded flags for that row.
 */
package app.api.model.zone

import android.content.Context
import app.event.Group
import app.myzone.adapter.ViewItem
import java.util.Date

/**
 * viewType4 has no default and follows defaulted parameters, so positional calls must pass all
 * four arguments or name viewType4.
 */
class GroupItem(val group: Group, private var expanded: Boolean = false, private var selected: Boolean = false, private val viewType4 : Int) : ViewItem(viewType4)
{
    override val viewType: Int
        get() = viewType4

    /**
     * The label is the group name whatever locale is passed.
     */
    override fun getLabel(locale: String): String {
        return group.name
    }

    override fun getEpochDate(): Date {
        return group.lastMessageDate
    }

    /**
     * Returns the group's last message preview, not its name.
     */
    fun getGroupName(context: Context): String {
        return group.getLastMessagePreview(context)
    }

    fun setSelected(isSelected: Boolean) {
        selected = isSelected
    }

    fun setExpanded(isExpanded: Boolean) {
        expanded = isExpanded
    }

    fun isSelected() : Boolean {
        return selected
    }

    fun isExpanded() : Boolean {
        return expanded
    }
}
