/*
 * Binds one event row of a RecyclerView: it shows the event's emoji, its title for the locale
 * given at construction and a capitalized date range, shows or hides a highlight badge, and sends
 * row taps to an optional presenter. Each bind call replaces the row's click listener, so a
 * recycled row acts on the item it shows now.
 */
package app.events.viewmodel

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.events.presenter.PresenterView
import app.api.model.zone.EventItem
import com.dornetra.Utils.DateUtils2
import app.ui.binding.EventProfileViewBinding
import java.util.Locale

class EventProfileViewHolder(
        private val view: EventProfileViewBinding,
        private val deviceLocale: String,
        private val context: Context
): RecyclerView.ViewHolder(view.root) {

    fun bind(zoneModel: EventItem, presenter: PresenterView?) {
        view.emoji.text = zoneModel.event.emoji
        view.title.text = (zoneModel.event).getLocalizedTitle(deviceLocale)

        // The second parameter of formatRelativeDate keeps its default value
        val datestring = DateUtils2.formatRelativeDate(zoneModel.event.dateFrom, context = context)  + " - " + DateUtils2.formatTime(zoneModel.event.dateTo)
        // Only the first character is uppercased, so "today - 18:00" becomes "Today - 18:00"; the
        // joined " - " keeps the string long enough for substring(0,1).
        view.eventDate.text = datestring.substring(0,1).uppercase(Locale.getDefault()) + datestring.substring(1)

        if (zoneModel.isHighlighted()) {
            view.newMessageNotification.visibility = View.VISIBLE
        } else {
            // GONE removes the badge's space from the layout as well as hiding it.
            view.newMessageNotification.visibility = View.GONE
        }

        itemView.setOnClickListener{
            // A null presenter turns the tap into a no-op; otherwise the event opens first and
            // then its notification is cleared by id.
            presenter?.openEvent(zoneModel.event)
            presenter?.clearEventNotification(zoneModel.event.id)
        }
    }
}
