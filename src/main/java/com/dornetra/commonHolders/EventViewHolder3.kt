/*
 * Fills one event card in a RecyclerView and sends its clicks to a FileActions listener. bind is
 * the entry point. It looks up the card's views, fills text, colours and emoji from the event
 * data, starts loading the owner's profile image through the presenter, and reports the view with
 * trackPlanView. The private helpers turn event data into the day label, the hour range, the
 * extra-user count and the id opened on an avatar click. boundEvent is the only state kept between
 * binds, and the image pipeline checks it so that a recycled holder ignores a late image.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.chat.member.FileActions
import app.model.EventData
import app.model.EventEntry as DornetraEvent
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.EventOwnership
import com.dornetra.Utils.FirebaseServices
import com.dornetra.Utils.PlanStyles
import com.dornetra.customViews.EmojiContainer
import com.dornetra.customViews.MatButtonBig
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import app.styles.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

/**
 * context supplies strings and topic colours, and userID decides whether the join button shows as
 * joined. listener may be null or replaced at any time, because every call on it uses ?. and reads
 * it when the click or bind happens.
 */
class EventViewHolder3(
    viewEvent: View,
    private val context: Context,
    private val userID: String,
    var listener: FileActions?,
) : RecyclerView.ViewHolder(viewEvent) {
    companion object

    /**
     * Compared by identity, not equality, with the event captured in each image subscription.
     */
    private var boundEvent: DornetraEvent? = null

    private fun getDayLabel(eventData: EventData): String {
        // Today is checked first, then tomorrow. Any other day, past or future, uses the "d MMMM"
        // pattern in the default locale, which gives an unpadded day number and the full month
        // name.
        val date = DateUtils2.parseDate(eventData.initialDate)
        return when {
            DateUtils2.isToday(date) -> context.getString(R.string.today_string)
            DateUtils2.isTomorrow(date) -> context.getString(R.string.discover_tomorrow_events)
            else -> {
                SimpleDateFormat("d MMMM").format(
                    DateUtils2.parseDate(eventData.initialDate)
                )
            }
        }
    }

    private fun formatHours(eventData: EventData): String {
        // The resource string is the format template: initialHour fills its first placeholder and
        // finalHour the second.
        return String.format(context.getString(R.string.init_hour_end_hour), eventData.initialHour, eventData.finalHour)
    }

    // Number of joined users besides the first one, e.g. "+2"
    private fun getExtraUsersCount(event: DornetraEvent): String {
        // Counts every entry of userList, whatever its value. A size of 1 gives 0 and an empty map
        // gives -1, so in both cases nothing is shown.
        val tempCounter = event.userList.size - 1
        return if (tempCounter >= 1) {
            "+" + tempCounter
        } else {
            ""
        }
    }

    private fun getFirstUserId(event: DornetraEvent): String {
        // Takes the first entry whose value is true, in the map's iteration order. If no value is
        // true the result is empty, and the avatar click then does nothing.
        event.userList.forEach {
            if (it.value) {
                return it.key
            }
        }
        return ""
    }

    fun bind(
        event: DornetraEvent,
        presenter: BasePresenter?,
    ) {
        // Set before anything else, so a subscription from an earlier bind already sees a
        // different event and drops its image.
        boundEvent = event
        val profileImage = itemView.findViewById<CircularImageView>(ViewIds.eventUserImage)
        val txtDescriptionEvent = itemView.findViewById<TextView>(ViewIds.eventDescription)
        val eventEmoji = itemView.findViewById<EmojiContainer>(ViewIds.eventEmoji)
        val txtPlaceName = itemView.findViewById<TextView>(ViewIds.eventLocation)
        val txtDate = itemView.findViewById<TextView>(ViewIds.eventDate)
        val txtHour = itemView.findViewById<TextView>(ViewIds.eventHour)
        val buttonJoin = itemView.findViewById<MatButtonBig>(ViewIds.eventJoinButton)
        val cardBackground: View =
            itemView.findViewById(
                ViewIds.eventBackground,
            )
        val usersNumbers = itemView.findViewById<TextView>(ViewIds.eventNumberUsers)
        val eventData = event.dornetraEventData
        val docUserId = getFirstUserId(event)
        usersNumbers.text = getExtraUsersCount(event)
        val colors = PlanStyles.getTopicColors(eventData.sharyPlanType, context)
        // True whenever userID is a key, even if its value is false. It is captured once, so the
        // join click acts on the state at bind time.
        val isJoined = event.userList.containsKey(userID)
        // colors.second tints both the card background and the join button border.
        cardBackground.backgroundTintList = colors.second
        cardBackground.setOnClickListener {
            listener?.onPlanClicked(event)
        }
        eventEmoji.setUpEmojiWithPlan(event.dornetraEventData.eventEmoji, event.dornetraEventData.sharyPlanType)
        buttonJoin.setCheckedWithBorder(isJoined, colors.second)
        txtDescriptionEvent.text = eventData.description
        txtPlaceName.text = eventData.placeName
        txtHour.text = formatHours(eventData)
        txtDate.text = getDayLabel(eventData)

        // Without a presenter the placeholder is shown instead of loading the owner's image
        presenter?.let {
            // The subscription is handed to the presenter so it can be disposed with it; an image
            // that arrives after the holder is rebound to another event is dropped.
            it.addDisposable(
                FirebaseServices.getProfileImage(EventOwnership.getSelectedUserName(event))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { boundEvent === event }
                    .subscribe(ProfileImageSuccessListener(profileImage), ProfileImageErrorListener(profileImage)),
            )
        } ?: run {
            profileImage?.let {
                Picasso.get()
                    .load(R.drawable.ic_img_profile_place_holder)
                    .placeholder(R.drawable.ic_img_profile_place_holder)
                    .into(profileImage)
            }
        }

        // The avatar loads the image for EventOwnership's selected user name but opens the profile
        // for docUserId, and the two come from different sources.
        profileImage.setOnClickListener {
            if (docUserId.isNotBlank()) {
                listener?.openUserProfile(docUserId)
            }
        }

        buttonJoin.setOnClickListener {
            if (isJoined) {
                listener?.onJoinedButtonClicked(event)
            } else {
                listener?.joinPlan(event)
            }
        }
        // Called on every bind, so a recycled holder reports each event again each time it shows
        // it.
        listener?.trackPlanView(event)
    }
}
