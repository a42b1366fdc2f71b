/*
 * Binds a sent-invitation card from an EventItem. It sets topic tints, a fixed grey container
 * tint, the emoji, the place, a time range and a fixed message string. The first date line is
 * filled and then hidden, and the second message line is hidden, so the visible text is the emoji,
 * place, time range and first message. A tap on the row forwards the event id to the listener
 * given at construction, if there is one.
 */
package app.events.listener

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.events.presenter.PresenterView
import app.api.model.zone.EventItem
import app.styles.ViewIds
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.TopicColors
import es.melnevio.dornetra.R

class InvitationSentViewHolder(private val rootView: View, val listener: PresenterView?) : RecyclerView.ViewHolder(rootView) {

    /**
     * Suppresses the lint check on text built by concatenation, which the time-range line below
     * does.
     */
    @SuppressLint("SetTextI18n")
    fun bind(context: Context, model: EventItem) {


        val invitation = model.event
        // As in the received card, argument 1 yields the border tint and 0 yields the background
        // tint. Both are colour resource ids.
        val topicColorState: Int = TopicColors.getTopicColor(invitation.category, 1)
        val topicColorStateBackground: Int = TopicColors.getTopicColor(invitation.category, 0)

        rootView.findViewById<View>(ViewIds.invitationSentEmojiBorder).backgroundTintList = ColorStateList.valueOf( ContextCompat.getColor(context, topicColorState))
        rootView.findViewById<View>(ViewIds.invitationSentEmojiBackground).backgroundTintList = ColorStateList.valueOf( ContextCompat.getColor(context, topicColorStateBackground))
        val container = rootView.findViewById<ConstraintLayout>(ViewIds.invitationSentContainer)
        // The container tint does not depend on the topic, so every sent card gets the same grey.
        container.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context,R.color.grey_material2))
        rootView.findViewById<TextView>(ViewIds.invitationSentEmoji).text = invitation.emoji
        rootView.findViewById<TextView>(ViewIds.invitationSentLocation).text = invitation.placeName

        rootView.findViewById<TextView>(ViewIds.invitationSentDate1).text = DateUtils2.formatIsoDate(invitation.dateFrom)
        rootView.findViewById<TextView>(ViewIds.invitationSentDate1).visibility = View.GONE
        rootView.findViewById<TextView>(ViewIds.invitationSentDate2).text = DateUtils2.formatTime(invitation.dateFrom) + "h - " + DateUtils2.formatTime(invitation.dateTo) + "h"
        rootView.findViewById<TextView>(ViewIds.invitationSentMessage1).text  = context.resources.getText(R.string.myplans_cat_1_sent_card)
        rootView.findViewById<TextView>(ViewIds.invitationSentMessage2).visibility = View.GONE

        // A new listener is created on each bind, so it always captures the event currently shown.
        rootView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
               listener?.openInvitation(invitation.id)
            }
        })
    }
}
