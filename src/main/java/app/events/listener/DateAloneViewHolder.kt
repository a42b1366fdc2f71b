/*
 * Fills a date-only list row: the item's date is formatted by DateUtils2.formatEventDate with
 * format code 1 and the current context, and the result is shown as the row title.
 */
package app.events.listener

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.model.zone.DateAloneItem
import app.styles.ViewIds
import com.dornetra.Utils.DateUtils2

class DateAloneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(context: Context, dateAlone: DateAloneItem) {
        itemView.findViewById<TextView>(ViewIds.date_alone_title).text =
            DateUtils2.formatEventDate(
                dateAlone.date,
                1,
                context
            )
    }
}
