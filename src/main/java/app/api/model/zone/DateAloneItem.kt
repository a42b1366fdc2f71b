/*
 * Row carrying a date string, reporting the view type it was given.
 */
package app.api.model.zone

import app.myzone.adapter.ViewItem

class DateAloneItem(val date: String, private val viewType2 : Int) : ViewItem(viewType2)
{

    override val viewType: Int
        get() = viewType2
}
