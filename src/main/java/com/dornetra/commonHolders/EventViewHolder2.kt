/*
 * Fills one recycled event card from an event entry, and logs an analytics event when the card's
 * more-info link is tapped. bind picks localized title and description text, pulls a URL out of
 * them for the link, tints the card from the plan type, loads the header image with Picasso, and
 * writes the date, hours, member count and join state. Views are looked up once in the constructor
 * and reused on every bind. trackEventLink chooses one of three parameter builders, or an empty
 * list, from the event's community ID, business ID and user type.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.chat.member.MemberActions
import app.model.EventEntry as DornetraEvent
import app.model.UserRole
import app.styles.ViewIds
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.Language
import com.dornetra.Utils.PlanStyles
import com.dornetra.Utils.SearchTracker
import com.dornetra.Utils.TextUtils
import com.dornetra.Utils.UrlTextUtils
import com.dornetra.customViews.MatButtonBig
import com.dornetra.webcontainer.WebActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import java.text.SimpleDateFormat

class EventViewHolder2(itemView: View, val context: Context, private val listener: MemberActions?) :
    RecyclerView.ViewHolder(itemView) {

    private val rootView: View = itemView
    private val emojiBase = rootView.findViewById<View>(ViewIds.event_emoji_base)
    private val emojiBorder = rootView.findViewById<View>(ViewIds.event_emoji_border)
    private val emoji = rootView.findViewById<TextView>(ViewIds.event_emoji)
    private val title = rootView.findViewById<TextView>(ViewIds.event_title)
    /**
     * Public and checked for null in bind, so a layout without this view skips image loading.
     */
    val backgroundImage = rootView.findViewById<ImageView>(ViewIds.event_background_image)
    val gradient = rootView.findViewById<View>(ViewIds.event_gradient)
    private val headerCard = rootView.findViewById<CardView>(ViewIds.event_header_card)
    private val local = rootView.findViewById<TextView>(ViewIds.event_local)
    private val firstLine = rootView.findViewById<TextView>(ViewIds.event_first_line)
    private val secondLine = rootView.findViewById<TextView>(ViewIds.event_second_line)
    private val numberUsers = rootView.findViewById<TextView>(ViewIds.event_number_users)
    private val joinButton = rootView.findViewById<MatButtonBig>(ViewIds.join_button)
    private val footer = rootView.findViewById<View>(ViewIds.event_footer)
    private val moreInfoLink = rootView.findViewById<TextView>(ViewIds.event_more_info_link)

    /**
     * Builds the agenda analytics pairs. Description, place and category are cut to 100 characters
     * by TextUtils.truncate, and the owner ID is the first userList key whose value is true.
     */
    private fun agendaEventParams(event: DornetraEvent): List<Pair<String, String>> {
        val eventData = event.dornetraEventData
        val params: MutableList<Pair<String, String>> = ArrayList()
        params.add(Pair("agenda_event_description", TextUtils.truncate(eventData.description, 100)))
        params.add(Pair("agenda_event_init_date", eventData.initialDate))
        params.add(Pair("agenda_event_place", TextUtils.truncate(eventData.placeName, 100)))
        params.add(Pair("agenda_event_category", TextUtils.truncate(eventData.category, 100)))
        params.add(Pair("agenda_event_emoji", eventData.eventEmoji))

        // Stays empty when no entry is true. For example, with {a=false, b=true, c=true} in
        // iteration order, the owner ID is "b".
        var agendaID = ""
        for ((key, value) in event.userList) {
            if (value) {
                agendaID = key
                break
            }
        }

        params.add(Pair("agenda_event_agenda_owner_id", agendaID))
        params.add(Pair("agenda_event_id", event.dornetraID))
        return params
    }

    /**
     * Same five fields as the agenda variant under business keys, with the owner taken from
     * businessUserID instead of the user list.
     */
    private fun businessEventParams(event: DornetraEvent): List<Pair<String, String>> {
        val eventData = event.dornetraEventData
        val params: MutableList<Pair<String, String>> = ArrayList()

        params.add(Pair("business_event_description", TextUtils.truncate(eventData.description, 100)))
        params.add(Pair("business_event_init_date", eventData.initialDate))
        params.add(Pair("business_event_place", TextUtils.truncate(eventData.placeName, 100)))
        params.add(Pair("business_event_category", TextUtils.truncate(eventData.category, 100)))
        params.add(Pair("business_event_emoji", eventData.eventEmoji))
        params.add(Pair("business_event_bus_owner_id", eventData.businessUserID))
        params.add(Pair("business_event_id", event.dornetraID))

        return params
    }

    /**
     * Community variant, with the owner taken from privateCommunityID.
     */
    private fun communityEventParams(event: DornetraEvent): List<Pair<String, String>> {
        val eventData = event.dornetraEventData
        val params: MutableList<Pair<String, String>> = ArrayList()

        params.add(Pair("community_event_description", TextUtils.truncate(eventData.description, 100)))
        params.add(Pair("community_event_init_date", eventData.initialDate))
        params.add(Pair("community_event_place", TextUtils.truncate(eventData.placeName, 100)))
        params.add(Pair("community_event_category", TextUtils.truncate(eventData.category, 100)))
        params.add(Pair("community_event_emoji", eventData.eventEmoji))
        params.add(Pair("community_event_comm_owner_id", eventData.privateCommunityID))
        params.add(Pair("community_event_id", event.dornetraID))

        return params
    }

    /**
     * Sets every view on each call and replaces every click listener, so nothing from a previously
     * bound event survives row recycling.
     */
    fun bind(event: DornetraEvent, userID: String) {
        val eventData = event.dornetraEventData

        val language = Language.getCurrentLanguage()
        // Uses the entry for the current language when the key exists. A key mapped to null throws
        // IllegalStateException through error(""), and a null localizable map throws at the !!
        // operator.
        val description = if (eventData.localizable!!.containsKey(language)) eventData.localizable!![language] ?: error("") else eventData.description

        val title = if (eventData.titleLocalizable!!.containsKey(language)) eventData.titleLocalizable!![language] ?: error("") else eventData.title

        var link = ""
        // Each pair's first part is used as display text and its second part as the URL, which is
        // empty when no URL was found.
        val descriptionPair = UrlTextUtils.splitTextAndUrl(description)
        val titlePair = UrlTextUtils.splitTextAndUrl(title)

        if (descriptionPair.second.isNotEmpty()) link = descriptionPair.second
        // The title's URL overrides the description's because it is assigned last. For example, if
        // both contain a URL, the title's URL is opened.
        if (titlePair.second.isNotEmpty()) link = titlePair.second

        // The link view is shown with its click listener only when a link was found, and hidden
        // with no listener otherwise.
        if (link.isNotEmpty()) {
            moreInfoLink.setOnClickListener {
                trackEventLink(event)
                context.startActivity(WebActivity.createIntent(context, link, eventData.placeName, eventData.eventEmoji, eventData.description, eventData.initialHour, eventData.finalHour))
            }
            moreInfoLink.visibility = View.VISIBLE
        } else {
            moreInfoLink.setOnClickListener(null)
            moreInfoLink.visibility = View.GONE
        }

        // The title view shows the title text with its URL removed, or falls back to the
        // description text when that is empty.
        val description2 = if (titlePair.first.isNotEmpty()) titlePair.first else descriptionPair.first

        //+++ STYLE
        val planColors = PlanStyles.helper.getTopicColors(eventData.sharyPlanType, context)
        headerCard.backgroundTintList = planColors.first
        emojiBase.backgroundTintList = planColors.second
        emojiBorder.backgroundTintList = planColors.first
        // Images are drawn with 16dp rounded corners and no margin. The image becomes visible only
        // after a successful load. On failure, or when there is no URL, the image is INVISIBLE, so
        // it keeps its layout space, and the gradient is GONE.
        if (eventData.headerImageUrl.isNotEmpty() && backgroundImage != null) {
            Picasso.get()
                .load(eventData.headerImageUrl)
                .transform(RoundedCornersTransformation(Dimens.dpToPx(16), 0))
                .fit().centerCrop()
                .into(backgroundImage, object : Callback {
                    override fun onSuccess() {
                        gradient.visibility = View.VISIBLE
                        backgroundImage.visibility = View.VISIBLE
                    }

                    override fun onError(e: Exception) {
                        gradient.visibility = View.GONE
                        backgroundImage.visibility = View.INVISIBLE
                    }
                })
        } else {
            gradient.visibility = View.GONE
            backgroundImage.visibility = View.INVISIBLE
        }

        emoji.text = eventData.eventEmoji
        this.title.text = description2
        local.text = eventData.placeName

        // Shows "today" or "tomorrow" strings when they apply. Otherwise it shows a "d MMMM" date
        // in the default locale, such as "5 March".
        val initialDate = DateUtils2.parseDate(eventData.initialDate)
        if (DateUtils2.isToday(initialDate)) {
            firstLine.text = context.getString(R.string.today_string)
        } else if (DateUtils2.isTomorrow(initialDate)) {
            firstLine.text = context.getString(R.string.discover_tomorrow_events)
        } else {
            firstLine.text = SimpleDateFormat("d MMMM").format(DateUtils2.parseDate(eventData.initialDate))
        }

        // Fills the hour_format string with the start hour and end hour, in that order.
        val dateText = String.format(context.getString(R.string.hour_format), eventData.initialHour, eventData.finalHour)
        secondLine.text = dateText

        // Counts every userList entry, whatever its boolean value.
        numberUsers.text = event.userList.size.toString()

        // The user counts as going whenever their ID is a key, even if it maps to false.
        val going = event.userList.containsKey(userID)
        joinButton.setCheckedWithBorder(going, planColors.first)

        joinButton.setOnClickListener(GoingClickListener(going))
        headerCard.setOnClickListener(CardClickListener)
        footer.setOnClickListener(LinkClickListener)

        if (event.userType == UserRole.BUSINESS.name || event.userType == UserRole.AGENDA.name || event.userType == UserRole.IDEA_BARCELONA.name || event.dornetraEventData.privateCommunityID.isNotEmpty()) {
        }
    }

    /**
     * Checks in this order: a community ID wins, then a business ID, then user type BUSINESS or
     * IDEA_BARCELONA, which gets agenda params. Any other type, AGENDA included, logs an empty
     * tracker name with an empty list.
     */
    fun trackEventLink(event: DornetraEvent) {
        val params: List<Pair<String, String>>
        val tracker: String

        if (event.dornetraEventData.privateCommunityID.isNotEmpty()) {
            params = communityEventParams(event)
            tracker = "community_event_link"
        } else if (event.dornetraEventData.businessUserID.isNotEmpty()) {
            params = businessEventParams(event)
            tracker = "business_event_view_link"
        } else if (event.userType == UserRole.BUSINESS.name || event.userType == UserRole.IDEA_BARCELONA.name) {
            params = agendaEventParams(event)
            tracker = "agenda_agenda_link"
        } else {
            params = ArrayList()
            tracker = ""
        }

        SearchTracker.helper.logStringEvent(tracker, params)
    }

    /**
     * Captures the going state as it was when the row was bound.
     */
    private class GoingClickListener(private val going: Boolean) : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    private object CardClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    private object LinkClickListener : View.OnClickListener {
        override fun onClick(v: View) {

        }
    }

    companion object
}
