/*
 * Binds one Event into a list row: title, emoji, place, date range, member counts, owner avatar,
 * optional background picture and a join button, with every tap routed to the optional
 * MemberActions listener. All views are looked up once when the holder is built, and bind rewrites
 * each of them on every call because RecyclerView reuses holders across events. Two results arrive
 * later through callbacks: the owner's profile picture and the background image, whose success or
 * failure then picks the text colour scheme. Each bind ends by wiring the join button through
 * evaluateJoinButton and sending one view-tracking call chosen by owner type.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.chat.member.MemberActions
import app.event.Event
import meetup.model.Category
import app.model.UserRole
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.Language
import com.dornetra.Utils.PlanStyles
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.JoinButton
import app.styles.ViewIds
import java.text.SimpleDateFormat
import java.util.Locale
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

/**
 * The listener is nullable, so with no listener every tap and tracking call here does nothing.
 */
class EventViewHolder(view: View, private val context: Context, val listener: MemberActions?, private val helper: BasePresenter?, private val compactMode: Boolean) : RecyclerView.ViewHolder(view) {

    private val rootView = view
    /**
     * Views are found once through ViewIds and kept for the holder's lifetime; anything bind does
     * not reset keeps the state left by the event bound before.
     */
    private val eventContainer = rootView.findViewById<ConstraintLayout>(ViewIds.eventContainer)
    private val emojiBase = rootView.findViewById<FrameLayout>(ViewIds.emojiBase)
    private val emoji = rootView.findViewById<TextView>(ViewIds.emoji)
    private val evenTitle = rootView.findViewById<TextView>(ViewIds.evenTitle)
    private val evenTitleSpace = rootView.findViewById<Space>(ViewIds.evenTitleSpace)
    private val backgroundImage = rootView.findViewById<ImageView>(ViewIds.backgroundImage)
    private val gradient = rootView.findViewById<View>(ViewIds.gradient)
    private val place = rootView.findViewById<TextView>(ViewIds.place)
    private val numberUsers = rootView.findViewById<TextView>(ViewIds.numberUsers)
    private val eventDate = rootView.findViewById<TextView>(ViewIds.eventDate)
    private val joinButton = rootView.findViewById<JoinButton>(ViewIds.joinButton)
    private val usersIcon = rootView.findViewById<View>(ViewIds.usersIcon)

    private val userImage = rootView.findViewById<CircularImageView>(ViewIds.userImage)
    private val userCount = rootView.findViewById<TextView>(ViewIds.userCount)
    private val userContainer = rootView.findViewById<FrameLayout>(ViewIds.userContainer)

    private val covidBadge = rootView.findViewById<FrameLayout>(ViewIds.covidBadge)
    private val extraLabel = rootView.findViewById<TextView>(ViewIds.extraLabel)

    /**
     * White text and icon tint are for reading over a loaded background picture; the dark and grey
     * set is for the plain card.
     */
    private fun applyColorScheme(isWhite: Boolean) {
        if (isWhite) {
            evenTitle.setTextColor(ContextCompat.getColor(context, R.color.white))
            place.setTextColor(ContextCompat.getColor(context, R.color.white))
            numberUsers.setTextColor(ContextCompat.getColor(context, R.color.white))
            eventDate.setTextColor(ContextCompat.getColor(context, R.color.white))
            usersIcon.backgroundTintList = ContextCompat.getColorStateList(context, R.color.white)
        } else {
            evenTitle.setTextColor(ContextCompat.getColor(context, R.color.generic_black_text))
            place.setTextColor(ContextCompat.getColor(context, R.color.generic_black_text))
            numberUsers.setTextColor(ContextCompat.getColor(context, R.color.grey_material))
            eventDate.setTextColor(ContextCompat.getColor(context, R.color.grey_material))
            usersIcon.backgroundTintList = ContextCompat.getColorStateList(context, R.color.grey_material_light)
        }

    }

    /**
     * hideUsers affects only whether the avatar container or the users icon and count are shown;
     * the rest of the row is filled either way.
     */
    fun bind(event: Event, userID: String, hideUsers: Boolean = false) {
        val locale = Language.getCurrentLanguage()
        covidBadge.visibility = View.GONE

        val usersList = event.usersList
        if (event.ownerType == UserRole.USER) {
            evenTitleSpace.visibility = View.VISIBLE
            userContainer.setOnClickListener() {
                numberUsers.performClick()
            }
            // One entry is subtracted from the list size: three users show "+2", while a single
            // user clears and hides the label.
            val userText = usersList.size - 1
            if (userText == 0) {
                userCount.text = ""
                userCount.visibility = View.GONE
            } else {
                userCount.text = "+$userText"
                userCount.visibility = View.VISIBLE
            }
            // The owner id is stored as the tag before the lookup starts, and the placeholder is
            // drawn first so the previous row's face is not left showing.
            userImage?.let {
                it.tag = event.ownerId
                Picasso.get().load(R.drawable.ic_img_profile_place_holder).placeholder(R.drawable.ic_img_profile_place_holder).into(it)
            }
            // The lookup is asynchronous and its failure callback does nothing, so the placeholder
            // stays on error. The result is applied only if the row is still bound to the same
            // owner, so a late reply does not land on a recycled row.
            FirestoreRepository.getProfileImageUrl(event.ownerId, { uri ->
                userImage?.takeIf { it.tag == event.ownerId }?.let {
                    Picasso.get().load(uri).fit()
                        .placeholder(R.drawable.ic_img_profile_place_holder).centerCrop().placeholder(R.drawable.ic_img_profile_place_holder).into(it)
                }
            }, {})

            // User-owned rows get a smaller title next to the visible spacer; every other owner
            // type gets 16 and no spacer.
            evenTitle.textSize = 14F

        } else {
            evenTitle.textSize = 16F
            evenTitleSpace.visibility = View.GONE
        }

        // The avatar container appears only for user-owned events when not hidden; otherwise the
        // users icon and total count take its place.
        setUserVisibility(event.ownerType == UserRole.USER && !hideUsers)

        val name = event.getLocalizedTitle(locale)
        // Only the first of the category's two colours is used, to tint the emoji's base.
        val (startColor, _) = PlanStyles.getPlanColors(event.category, context)
        emoji.text = event.emoji
        // Event Title
        evenTitle.text = name
        // Event place
        place.text = event.placeName
        // Event eventDate
        val dateEvent = event.dateFrom
        // Events on today or tomorrow get a word from resources, others a dd/MM/yyyy date in the
        // device's default locale, which can differ from the language locale used for the title.
        val dateString = if (DateUtils2.isToday(dateEvent)) {
            context.getString(R.string.today_string)
        } else if (DateUtils2.isTomorrow(dateEvent)) {
            context.getString(R.string.discover_tomorrow_events)
        } else {
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(dateEvent)
        }
        val hours = context.getString(R.string.hour_format)
        // The hour_format resource is filled with the formatted start and end times, and the
        // result is joined to the date as "date, hours".
        val hoursString = hours.format(DateUtils2.formatTime(dateEvent), DateUtils2.formatTime(event.dateTo))
        eventDate.text = "$dateString, $hoursString"
        // Number of users
        numberUsers.text = event.usersList.size.toString()
        // color background
        emojiBase.backgroundTintList = startColor

        // Background image
        val background = backgroundImage
        // Agenda-owned events, an empty image URL or a missing image view all fall back to the
        // plain card.
        if (event.ownerType == UserRole.AGENDA || event.imageUrl.isEmpty() || background == null) {
             // No image to show: hide the gradient and use the default text colours.
             gradient.visibility = View.INVISIBLE
             backgroundImage.visibility = View.INVISIBLE
             applyColorScheme(false)
        } else {
            // Visibility and colours are set only in the Picasso callback, so the row switches to
            // the picture style only once the image has actually loaded.
            background.invalidate()
            val rounded = Dimens.dpToPx(16)
            Picasso.get().load(event.imageUrl)
                .transform(RoundedCornersTransformation(rounded, 0))
                .fit().centerCrop().into(backgroundImage, object : Callback {
                    override fun onSuccess() {
                        gradient.visibility = View.VISIBLE
                        backgroundImage.visibility = View.VISIBLE
                        applyColorScheme(true)
                    }
                    override fun onError(e1: Exception?) {
                        gradient.visibility = View.INVISIBLE
                        backgroundImage.visibility = View.INVISIBLE
                        applyColorScheme(false)
                    }
                })
        }

        // Listeners are replaced on every bind so each lambda captures the event now shown, not
        // one from an earlier bind.
        eventContainer.setOnClickListener {
            listener?.openEvent(event)
        }

        evaluateJoinButton(event, userID)


        numberUsers.setOnClickListener {
            listener?.showEventUsers(event.usersList, event)
        }

        // The icon and the avatar container both forward to the count's click, so all three open
        // the same user list.
        usersIcon.setOnClickListener {
            numberUsers.performClick()
        }

        // At most one tracker fires per bind, checked in order: user, business, agenda, then a
        // non-empty community id. It runs on every bind, so a row scrolled back into view reports
        // again.
        val isOwner = event.ownerType == UserRole.USER
        if (isOwner) {
            listener?.trackUserEventView()
        } else if (event.ownerType == UserRole.BUSINESS) {
            listener?.trackBusinessEventView(event)
        } else if (event.ownerType == UserRole.AGENDA) {
            listener?.trackAgendaEventView(event)
        } else if (event.ownerCommunityId.length > 0) {
            listener?.trackCommunityEventView(event)
        }
    }

    /**
     * Membership is decided only by whether userID is in the event's user list.
     */
    private fun evaluateJoinButton(event: Event, userID: String) {
        val isOwner = event.ownerType == UserRole.USER
        val usersList = event.usersList
        val isJoined = usersList.contains(userID)

        // Which action the join button runs: for a joined owner it is openEventChat, for any other
        // joined user it is openPlan, and for a user who has not joined it is joinEvent.
        val joinAction: () -> Unit = if (isJoined) {
            if (isOwner) {
                { listener?.openEventChat(event) }
            } else {
                { listener?.openPlan(event) }
            }
        } else {
            { listener?.joinEvent(event) }
        }

        val joinText = context.getString(R.string.today_cta_join)
        val chatText = context.getString(R.string.today_cta_chat)
        val stopText = context.getString(R.string.cta_event)
        // Owners get the chat label as the joined-state text; everyone else gets the cta_event
        // string.
        val statusText = if (isOwner) chatText else stopText

        joinButton.setTexts(joinText, statusText)
        // The category becomes an integer code for JoinButton, and the joined flag is passed
        // before the click action is set.
        joinButton.setButtonType(toButtonType(event.category))
        joinButton.setStatusButton(isJoined)
        joinButton.setClickListener { joinAction() }
    }

    /**
     * The two modes are exclusive: showing the avatar container hides the users icon and count,
     * and the reverse.
     */
    private fun setUserVisibility(show: Boolean) {
        if (show) {
            userContainer.visibility = View.VISIBLE
            usersIcon.visibility = View.GONE
            numberUsers.visibility = View.GONE
        } else {
            userContainer.visibility = View.GONE
            usersIcon.visibility = View.VISIBLE
            numberUsers.visibility = View.VISIBLE
        }
    }

    /**
     * SPORT to CUSTOM map to 1 through 5; any other category gets 0.
     */
    private fun toButtonType(category: Category): Int = when (category) {
        Category.SPORT -> 1
        Category.CULTURAL -> 2
        Category.MUSIC -> 3
        Category.CITY_LIFE -> 4
        Category.CUSTOM -> 5
        else -> 0
    }

    companion object

}
