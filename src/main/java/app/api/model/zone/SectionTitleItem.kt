/*
 * Section header row whose equality covers title, optional button text, view type and category
 * type.
 */
package app.api.model.zone

import app.myzone.adapter.ViewItem

class SectionTitleItem(val title: String, val buttonText: String?, private val viewType7 : Int, val categoryTitleType: Int?) : ViewItem(viewType7)
{
    override val viewType: Int
        get() = viewType7
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is SectionTitleItem) return false

        return title == other.title &&
                buttonText == other.buttonText &&
                viewType == other.viewType &&
                categoryTitleType == other.categoryTitleType

    }
    /**
     * Combines the same four fields that equals compares, with null counting as 0, e.g. title "A"
     * (hash 65), no button, viewType 1, no category gives ((65·31+0)·31+1)·31+0 = 1936446.
     */
    override fun hashCode(): Int {

        var result: Int

        result = title.hashCode()
        result = 31 * result + (buttonText?.hashCode() ?: 0)
        result = 31 * result + viewType
        result = 31 * result + (categoryTitleType?.hashCode() ?: 0)

        return result

    }

    override fun toString(): String {
        return "MyZoneSectionTitleModel(title=$title, button=$buttonText, type=$viewType, categoryTitleType=$categoryTitleType)"
    }
}
