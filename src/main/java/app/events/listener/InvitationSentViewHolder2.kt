/*
 * Fills one community row from a PublicCommunityItem. It resets colors and fixed visibilities,
 * shows the emoji and the localized name, and uses two badge slots to show up to two notification
 * labels. When the item is expanded, the first slot holds the new-message label, so a selected
 * item's new-event label moves to the second slot. When it is not expanded, the new-event label
 * uses the first slot. A click listener carrying the community is attached last.
 */
package app.events.listener

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.model.zone.PublicCommunityItem
import app.events.presenter.PresenterView
import app.styles.ViewIds
import com.dornetra.Utils.Language
import es.melnevio.dornetra.R

class InvitationSentViewHolder2(private var rootView: View) : RecyclerView.ViewHolder(rootView) {
    fun bind(
        context: Context,
        data: PublicCommunityItem,
        presenter: PresenterView?
    ) {
        // The language is read once per bind and used only for the localized name of the location
        // text below.
        val currentLanguage = Language.getCurrentLanguage()
        val community = data.publicCommunity
        // The border, the container tint and both text colors are set on every bind, so a recycled
        // row looks the same whatever it showed before.
        rootView.findViewById<View>(ViewIds.border_community_background)
            .visibility = View.VISIBLE
        rootView.findViewById<ConstraintLayout>(ViewIds.invitation_sent_container)
            .backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        rootView.findViewById<TextView>(ViewIds.invitation_sent_location)
            .setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context, R.color
                            .generic_black_text
                    )
                )
            )
        rootView.findViewById<TextView>(ViewIds.invitation_sent_date2)
            .setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context, R.color
                            .grey_material
                    )
                )
            )
        // A blank emoji, including one made only of whitespace, hides the emoji view with
        // INVISIBLE rather than GONE, so the view keeps its space in the layout.
        if (community
                .emoji
                .isNotBlank()
        ) {
            rootView.findViewById<TextView>(ViewIds.invitation_sent_emoji)
                .text = community
                .emoji
            rootView.findViewById<TextView>(ViewIds.invitation_sent_emoji)
                .visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(ViewIds.invitation_sent_emoji)
                .visibility = View.INVISIBLE
        }
        rootView.findViewById<TextView>(ViewIds.invitation_sent_location)
            .text = community
            .getLocalizedName(
                currentLanguage
            )
        // The first date line is always hidden, and the second one shows the text returned by
        // data.getCommunityName(context).
        rootView.findViewById<TextView>(ViewIds.invitation_sent_date1)
            .visibility = View.GONE
        rootView.findViewById<TextView>(ViewIds.invitation_sent_date2)
            .text = data.getCommunityName(context)
        // Both badges start hidden on every bind, and the branches below only turn on the ones
        // that apply, so a reused row never keeps a badge from its previous item.
        rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
            .visibility = View.GONE
        rootView.findViewById<TextView>(ViewIds.invitation_sent_message_2)
            .visibility = View.GONE

        // Examples: expanded and selected shows new-message in slot 1 and new-event in slot 2.
        // Expanded only shows new-message alone. Selected only shows new-event in slot 1. Neither
        // leaves both badges hidden.
        if (data.isExpanded()) {
            rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                .text = context.getString(R.string.notification_new_message)
            rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                .backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.message_notification_community
                )
            )
            rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                .setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                )
            rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                .setVisibility(View.VISIBLE)

            // Slot 1 already holds new-message here, so the new-event label goes to the second
            // slot.
            if (data.isSelected()) {

                rootView.findViewById<TextView>(ViewIds.invitation_sent_message_2)
                    .text = context.getString(R.string.notification_new_event)
                rootView.findViewById<TextView>(ViewIds.invitation_sent_message_2)
                    .backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.message_notification_community
                    )
                )
                rootView.findViewById<TextView>(ViewIds.invitation_sent_message_2)
                    .setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )
                    )
                rootView.findViewById<TextView>(ViewIds.invitation_sent_message_2)
                    .setVisibility(View.VISIBLE)
            }
        } else {

            // When the item is not expanded, the new-event label takes the first slot and slot 2
            // stays hidden from the reset above.
            if (data.isSelected()) {
                rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                    .text = context.getString(R.string.notification_new_event)
                rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                    .backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.message_notification_community
                    )
                )
                rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                    .setTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )
                    )
                rootView.findViewById<TextView>(ViewIds.invitation_sent_message_1)
                    .setVisibility(View.VISIBLE)
            }
        }

        // A new listener is built on each bind, so a recycled row opens the community it currently
        // shows, not one it showed before.
        rootView.setOnClickListener(
            InvitationSentClickListener(
                presenter, community
            )
        )
    }
}
