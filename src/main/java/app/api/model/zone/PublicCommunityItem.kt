/*
 * List row wrapping a public community, giving the adapter a locale-specific label and
 * last-message date, and holding mutable selected and expanded flags that start false.
 */
package app.api.model.zone

import android.content.Context
import app.event.PublicCommunity
import app.myzone.adapter.ViewItem
import java.util.Date

/**
 * viewType6 has no default and follows defaulted parameters, so positional calls must supply every
 * argument or name viewType6.
 */
class PublicCommunityItem(val publicCommunity: PublicCommunity, private var expanded: Boolean = false, private var selected: Boolean = false, private val viewType6 : Int) : ViewItem(viewType6)
{
    override val viewType: Int
        get() = viewType6

    override fun getLabel(locale: String): String {
        return publicCommunity.getLocalizedName(locale)
    }

    override fun getEpochDate(): Date {
        return publicCommunity.getLastMessageDate()
    }

    /**
     * Returns the community's last message preview.
     */
    fun getCommunityName(context: Context): String {
        return publicCommunity.getLastMessagePreview(context)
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
