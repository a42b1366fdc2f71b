/*
 * Binds an event row in a list, either from a plain event or from an event item that also carries
 * notification flags. bindNotifications sets up one or two notification badges from the item's
 * flags and then hands over to bindEvent. bindEvent applies the color scheme, fills the emoji,
 * place name and time range, and installs the click listener. Holders are recycled, so each bind
 * first resets what an earlier bind may have changed. In compact mode bindEvent hides both badges,
 * so badges set by bindNotifications stay visible only in the full layout.
 */
package app.events.listener

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.model.zone.EventItem
import app.event.Event
import app.events.presenter.PresenterView
import app.styles.ViewIds
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.TopicColors
import es.melnevio.dornetra.R
import meetup.model.Category

class EventInvitationViewHolder(itemView: View, private val compact: Boolean = false) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Picks four color resources and tints the row with them. Compact mode uses a fixed neutral
     * palette: white background, dark title and grey subtitle. The full layout takes the container
     * and background colors from the event category through TopicColors.getTopicColor with indices
     * 1 and 0, and shows both texts in white. The same background color tints both the emoji
     * border and the emoji background. With a null context nothing is tinted.
     */
    private fun applyColors(
        view: View,
        context: Context?,
        category: Category,
        compact: Boolean
    ) {

        // These hold color resource ids, not resolved colors; ContextCompat.getColor turns them
        // into colors once a context is known.
        val colorContainer: Int
        val colorBackground: Int
        val colorTitle: Int
        val colorSubtitle: Int

        if (compact) {
            colorContainer = R.color.grey_material2
            colorBackground = R.color.white
            colorTitle = R.color.generic_black_text
            colorSubtitle = R.color.grey_material
        } else {
            colorContainer = TopicColors.getTopicColor(category, 1)
            colorBackground =
                TopicColors.getTopicColor(category, 0)
            colorTitle = R.color.white
            colorSubtitle = R.color.white
        }

        context?.let {
            view.findViewById<View>(ViewIds.invitation_sent_emoji_border).backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(it, colorBackground))

            view.findViewById<View>(ViewIds.invitation_sent_emoji_background).backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(it, colorBackground))

            view.findViewById<ConstraintLayout>(ViewIds.invitation_sent_container).backgroundTintList =
                ColorStateList.valueOf(ContextCompat.getColor(it, colorContainer))

            view.findViewById<TextView>(ViewIds.invitation_sent_location)
                .setTextColor(ColorStateList.valueOf(ContextCompat.getColor(it, colorTitle)))

            view.findViewById<TextView>(ViewIds.invitation_sent_date2)
                .setTextColor(ColorStateList.valueOf(ContextCompat.getColor(it, colorSubtitle)))
        }
    }

    /**
     * Fills the row from the event. The place name comes from the event's place map under the key
     * name, and the cast succeeds only if that value is a String. The first date line is hidden,
     * and the second shows the start and end times through the hour_format string. The hour text
     * dereferences context, so callers must pass a non-null one here.
     */
    fun bindEvent(context: Context?, event: Event, compact: Boolean, presenter: PresenterView?) {

        applyColors(itemView, context, event.category, compact)

        //set values
        itemView.findViewById<TextView>(ViewIds.invitation_sent_emoji).text = event.emoji
        itemView.findViewById<TextView>(ViewIds.invitation_sent_location).text = event.place["name"] as String
        itemView.findViewById<TextView>(ViewIds.invitation_sent_date1).visibility = View.GONE
        itemView.findViewById<TextView>(ViewIds.invitation_sent_date2).text = String.format(
            context!!.getString(R.string.hour_format),
            DateUtils2.formatTime(
                event.dateFrom
            ), DateUtils2.formatTime(event.dateTo)
        )

        // Compact rows hide both badges, overriding whatever bindNotifications made visible before
        // it called this method.
        if (compact) {
            //hide notification messages
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1).visibility = View.GONE
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_2).visibility = View.GONE
        }
        // A new listener is set on every bind, so a recycled holder opens the event it currently
        // shows.
        itemView.setOnClickListener(EventClickListener(presenter, event))
    }

    /**
     * Shows up to two badges. A highlighted item gets the new message badge in the first slot and,
     * if it is also pinned, the new join badge in the second. A pinned item that is not
     * highlighted shows new join in the first slot. For example, highlighted and pinned gives
     * message then join, while pinned only gives join alone. Both badges share one tint color with
     * white text.
     */
    fun bindNotifications(context: Context, data: EventItem, compact: Boolean, presenter: PresenterView?){

        //reset values
        itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1).visibility = View.GONE
        itemView.findViewById<TextView>(ViewIds.invitation_sent_message_2).visibility = View.GONE

        if (data.isHighlighted()) {
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1).text =
                context.getString(R.string.notification_new_message)
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1).backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.new_discover_message_event_color
                )
            )
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                .setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                )
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1).visibility = View.VISIBLE

            if (data.isPinned()) {
                itemView.findViewById<TextView>(ViewIds.invitation_sent_message_2).text =
                    context.getString(R.string.notification_new_join)
                itemView.findViewById<TextView>(ViewIds.invitation_sent_message_2).backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.new_discover_message_event_color
                        )
                    )
                itemView.findViewById<TextView>(ViewIds.invitation_sent_message_2).setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                )
                itemView.findViewById<TextView>(ViewIds.invitation_sent_message_2).visibility = View.VISIBLE
            }

        } else if (data.isPinned()) {
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1).text =
                context.getString(R.string.notification_new_join)
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1).backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.new_discover_message_event_color
                )
            )
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                .setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                )
            itemView.findViewById<TextView>(ViewIds.invitation_sent_message_1).visibility = View.VISIBLE
        }

        // Called last, so the compact rule in bindEvent can still hide the badges set above.
        bindEvent(context, data.event, compact, presenter)
    }

    /**
     * Opens the event first, then asks the presenter to clear that event's notification by its id.
     * With a null presenter the tap does nothing.
     */
    private class EventClickListener(private val presenter: PresenterView?, private val event: Event) : View.OnClickListener {
        override fun onClick(v: View) {
            presenter?.openEvent(event)
            presenter?.clearEventNotification(event.id)
        }
    }
}
