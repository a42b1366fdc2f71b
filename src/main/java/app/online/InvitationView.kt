/*
 * Drives the on-map invitation card. It fills the plan, time, zone and message selectors from an
 * activity-scoped EditorStateViewModel draft and opens an editor fragment or picker for each
 * selector. Results come back through the ActionListener, MapCallback and NavigationListener
 * callbacks, are written into the draft, and trigger a refresh through the InvitationListener. A
 * separate path loads a user through FirestoreRepository and binds their name, bio, picture and
 * interest chips. setListener must be called before bindInvitation, because the click handlers it
 * wires call the listener; sending saves the event built from the draft and reports success
 * through the listener.
 */
package app.online

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import app.addwhen.hour.SelectHourFragment2
import app.base.BasePresenter
import app.event.Event
import app.event.User
import app.event.community.DescriptionFragment
import app.event.category.VelreZaFragment
import app.firestore.parser.FirestoreMapper
import app.data.firestore.FirestoreRepository
import app.map.CalendarView
import app.model.Invitation
import app.model.UpForUser
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.material.chip.Chip
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Dimens
import com.dornetra.Utils.TopicUtils
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.ButtonDouble
import com.dornetra.customViews.InvitationSelector
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import meetup.model.Category
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as presenter for the CalendarView and as the callback target for the editor fragments
 * opened from the selectors.
 */
class InvitationView(
    private val activity: FragmentActivity,
    private var view: CalendarView,
    private val context: Context
) : BasePresenter(view),
                                                                 ActionListener, MapCallback,
                                                                 NavigationListener {
    /**
     * Host callbacks. Every draft change in this class is bracketed by prepareUpdate before and
     * notifyUpdated after.
     */
    interface InvitationListener {
        fun onEventSelected(event: Event)
        fun prepareUpdate()
        fun notifyUpdated()
        fun showFragment(fragment: Fragment)
        fun openUserProfile(userId: String)
        fun onSendComplete()
        fun openZonePicker()
    }

    companion object

    /**
     * Set through setListener; any callback or click that reaches it first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: InvitationListener
    /**
     * Set only by bindInvitation from the last send time; the send button reads it to choose
     * between sending and showing the wait.
     */
    private var sent = false
    /**
     * Minutes still to wait before another send, 0 when not sent; computed in bindInvitation.
     */
    private var minutesLeft = 0
    /**
     * Assigned in bindUser; the profile click handlers read it at click time, so they always open
     * the most recently bound user.
     */
    private lateinit var user: User
    private var invitation = Invitation()
    /**
     * Scoped to the activity, so the draft is shared with any fragment that asks the same activity
     * for EditorStateViewModel.
     */
    private val invitationViewModel: EditorStateViewModel =
        ViewModelProviders.of(activity).get(EditorStateViewModel::class.java)
    /**
     * Profile image lookup failures are ignored, so the placeholder image and the cover stay as
     * they are.
     */
    private object NoOpFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) { /* no op */ }
    }
    /**
     * Logs a failed user fetch under "MAP"/"open_upto" with the requested id, using "NO_ID" when
     * there is no current user.
     */
    private class UserIdFailureListener(private val userId: String) : OnFailureListener {
        override fun onFailure(e: Exception) {
            val details = "Fail retrieving userId:" + userId
            FirestoreRepository.logError(
                "MAP",
                "open_upto",
                details,
                e.localizedMessage,
                FirestoreRepository.getCurrentUserId() ?: "NO_ID"
            )
        }
    }
    /**
     * A failed save triggers no listener callback, so the card stays in its unsent state.
     */
    private object SendFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) { /* no op */ }
    }

    /**
     * All views are looked up once at construction, so the activity's layout must already be
     * inflated with these ids when this class is created.
     */
    private val userName: TextView = activity.findViewById(R.id.onmap_invitation_user_name)
    private val topicsContainer: FlexboxLayout =
        activity.findViewById(R.id.onmap_invitation_topics_list_flexbox)
    private val container =
        activity.findViewById<ConstraintLayout>(R.id.onmap_invitation_bubble_container)
    private val nestedView = activity.findViewById<NestedScrollView>(R.id.onmap_invitation_nested)
    private val imageCover =
        activity.findViewById<CircularImageView>(R.id.onmap_invitation_profile_front_cover)
    private val userImage = activity.findViewById<CircularImageView>(R.id.onmap_invitation_profile_image)
    private val profileEmoji =
        activity.findViewById<CircularImageView>(R.id.onmap_invitation_profile_emoji)
    private val emojiContainer =
        activity.findViewById<View>(R.id.onmap_invitation_emoji_container)
    private val userEmoji = activity.findViewById<TextView>(R.id.onmap_invitation_user_emoji)
    private val buubleText = activity.findViewById<TextView>(R.id.onmap_invitation_bubble_text)
    private val invitationTitle = activity.findViewById<TextView>(R.id.onmap_invitation_title)
    private val planSelector: InvitationSelector =
        activity.findViewById(R.id.onmap_invitation_plan)
    private val timeSelector: InvitationSelector =
        activity.findViewById(R.id.onmap_invitation_time)
    private val zoneSelector: InvitationSelector =
        activity.findViewById(R.id.onmap_invitation_zone)
    private val messageSelector: InvitationSelector =
        activity.findViewById(R.id.onmap_invitation_message)
    private val footerIcon = activity.findViewById<TextView>(R.id.onmap_invitation_footer_icon)
    private val footerMessage =
        activity.findViewById<TextView>(R.id.onmap_invitation_footer_message)
    private val sendButton =
        activity.findViewById<ButtonDouble>(R.id.onmap_invitation_send_plan_button)

    /**
     * Returns the CalendarView passed to the constructor; the send button uses it to show the
     * remaining wait.
     */
    override fun getView(): CalendarView {
        return this.view
    }

    /**
     * Closing an editor without a result still runs a refresh cycle, so the card redraws from the
     * current draft.
     */
    override fun onDismiss() {
        listener.prepareUpdate()
        listener.notifyUpdated()
    }

    fun isSent() = sent

    @JvmName("setInvitationListener") // the private lateinit listener already has the JVM name setListener
    fun setListener(listener: InvitationListener){
        this.listener = listener
    }

    /**
     * Redraws the whole card from the draft, rewires the clicks for userID and derives the send
     * state from timeStamp, the last send time in milliseconds. It runs again after every draft
     * change.
     */
    fun bindInvitation(userID: String, timeStamp: Long?) {
        // Interest chips are removed only here, so a second bindUser without an intervening
        // bindInvitation would add chips on top of the old ones.
        topicsContainer.removeAllViews()
        invitationTitle.text = activity.getString(R.string.user_call_to_action)
        planSelector.setUpData(invitationViewModel.emoji to invitationViewModel.topicText)
        // With neither date set, buildDefaultDates goes through applyDateMap, which also stores
        // the default range in the draft, so later reads of dateStart and dateEnd are no longer
        // null.
        if (invitationViewModel.dateStart == null && invitationViewModel.dateEnd == null) {
            timeSelector.setUpData(
                activity.getString(R.string.hour_clock_emoji) to buildDefaultDates()
            )
        } else {
            timeSelector.setUpData(
                activity.getString(R.string.hour_clock_emoji) to formatEventTime(
                    invitationViewModel.dateStart,
                    invitationViewModel.dateEnd
                )
            )
        }
        // The draft's place map must hold a String under "name"; a missing or non-String value
        // makes the cast throw.
        zoneSelector.setUpData(
            activity.getString(R.string.localization_emoji) to
                (invitationViewModel.place["name"] as String)
        )
        // Shows the "ENG" description, which is null until a description has been saved.
        messageSelector.setUpData(activity.getString(R.string.write_hand_emoji) to
            invitationViewModel.descriptionMap["ENG"])
        footerIcon.text = activity.getString(R.string.party_emoji)
        footerMessage.text = activity.getString(R.string._01_user_text, "0")
        sendButton.setTextLine1(context.getString(R.string.user_send))
        sendButton.setTextLine2(context.getString(R.string.user_text))
        setupClickListeners(userID)
        // A null or non-positive timestamp resets the send state and button tint to unsent. The
        // 30-minute cooldown check only runs when a real send time is
        // given.
        sent = false
        minutesLeft = 0
        sendButton.setYellowTint()
        if (timeStamp != null && timeStamp > 0) {
            val timeDiff = DateUtils2.getCurrentTimeMillis() - timeStamp
            // Sent less than 30 minutes ago
            if (timeDiff < 30 * 60000L) {
                sendButton.setGreyTint()
                sendButton.setTextLine1(context.getString(R.string.user_sent))
                sendButton.setTextLine2(context.getString(R.string.user_text_sent))
                sent = true
                // Whole minutes already elapsed are subtracted from 30: sent 12.5 minutes ago
                // gives timeDiff 750000, 750000 / 60000 = 12, and 12 % 60000 = 12, so minutesLeft
                // = 18.
                minutesLeft = 30 - (timeDiff / 60000L % 60000L).toInt()
            } else {
                sent = false
                minutesLeft = 0
                sendButton.setYellowTint()
            }
        }
    }

    /**
     * Builds a new map with the "ENG" entry replaced, keeping any other keys, then refreshes.
     */
    override fun onDescriptionSaved(description: String) {
        invitationViewModel.descriptionMap = invitationViewModel.descriptionMap + ("ENG" to description)
        listener.prepareUpdate()
        listener.notifyUpdated()
    }
    /**
     * Receives the time picker result; applyDateMap stores the parsed range in the draft before
     * the refresh redraws it.
     */
    override fun onResultReady(dataMap: HashMap<String, Any>) {
        applyDateMap(dataMap)
        listener.prepareUpdate()
        listener.notifyUpdated()
    }

    /**
     * Loads the user asynchronously; the card is filled only when the Firestore fetch succeeds and
     * the document parses.
     */
    fun openUpForUser(upForUser: UpForUser) {
        openUserById(upForUser.userId)
    }

    override fun onActionSelected(
        emoji: String,
        eventType: Category,
        subCategory: String,
        subCategoryText: String
    ) {
        listener.prepareUpdate()
        invitationViewModel.emoji = emoji
        invitationViewModel.planType = eventType
        // Blank values keep the earlier sub-category and topic text, so choosing a category
        // without a sub-choice does not wipe them.
        if (subCategory.isNotBlank())
            invitationViewModel.categoriesSub = subCategory
        if (subCategoryText.isNotBlank())
            invitationViewModel.topicText = subCategoryText
        listener.notifyUpdated()
    }

    /**
     * Gives "now" text when the start is today, no later than one hour from now, and the end falls
     * before four hours from now. Any other range starting today gives "start - end" times, and
     * any other day gives the long date. For example, a start 30 minutes from now ending 3 hours
     * from now gives "now"; the same start ending 5 hours from now gives the hour range.
     */
    private fun formatEventTime(startEventDate: Date, endDateTime: Date): String {
        val calPlusOneHour = Calendar.getInstance()
        calPlusOneHour.time = Date()
        calPlusOneHour.add(Calendar.HOUR_OF_DAY, 1)
        val calPlusFiveHour = Calendar.getInstance()
        calPlusFiveHour.time = Date()
        calPlusFiveHour.add(Calendar.HOUR_OF_DAY, 4)
        val eventDate = DateUtils2.formatIsoDate(startEventDate)
        val eventHour = DateUtils2.formatTime(startEventDate)
        val endHour = DateUtils2.formatTime(endDateTime)
        return if (DateUtils2.isToday(startEventDate)) {
                if (startEventDate <= calPlusOneHour.time &&  endDateTime < calPlusFiveHour.time) {
                    activity.getString(R.string.now)
                } else {
                    "$eventHour - $endHour"
                }
            } else {
                DateUtils2.formatLongDate(eventDate, activity)
            }
    }

    /**
     * Expects four String entries: two date parts as yyyy-MM-dd and two time parts as HH:mm. They
     * are joined with " - " to match the pattern. A missing key fails the cast and unparseable
     * text makes parse throw ParseException. Parsing uses the default locale and time zone.
     */
    private fun applyDateMap(data: HashMap<String, Any>): String {
        val initialDate = data["initialDate"] as String
        val initialHour = data["initialHour"] as String
        val finalDate = data["finalDate"] as String
        val finalHour = data["finalHour"] as String
        val startDateString = "$initialDate - $initialHour"
        val endDateString = "$finalDate - $finalHour"
        val sdf = SimpleDateFormat("yyyy-MM-dd - HH:mm")
        val initialDateObj = sdf.parse(startDateString)
        val finalDateObj = sdf.parse(endDateString)
        // Writing both dates into the draft is the side effect that callers rely on; the returned
        // label is only used by bindInvitation.
        invitationViewModel.dateStart = initialDateObj
        invitationViewModel.dateEnd = finalDateObj
        return formatEventTime(
            invitationViewModel.dateStart,
            invitationViewModel.dateEnd
        )
    }

    /**
     * Builds a today-to-today map from the default time range and runs it through applyDateMap.
     * Hours and minutes are joined as plain numbers without zero padding, so 9 and 5 become "9:5".
     */
    private fun buildDefaultDates(): String {
        val initEndHours = DateUtils2.getDefaultTimeRange()
        val data = HashMap<String, Any>()
        data["initialDate"] = DateUtils2.getTodayString()
        data["initialHour"] = initEndHours.initHour.toString() + ":" + initEndHours.initMins.toString()
        data["finalDate"] = DateUtils2.getTodayString()
        data["finalHour"] = initEndHours.endHour.toString() + ":" + initEndHours.endMins.toString()
        return applyDateMap(data)
    }

    private fun bindUser(user: User) {
        this.user = user
        // Four views share the same profile action, so tapping anywhere on the header opens the
        // bound user.
        userEmoji.setOnClickListener { listener.openUserProfile(this.user.id) }
        userImage.setOnClickListener { listener.openUserProfile(this.user.id) }
        userName.setOnClickListener { listener.openUserProfile(this.user.id) }
        container.setOnClickListener { listener.openUserProfile(this.user.id) }
        // Shows only the text before the first space; a name without spaces is shown whole.
        userName.text = user.name.split(" ")[0]
        userEmoji.text = user.emoji
        // An empty bio falls back to the default status text.
        if (user.bio.isNotEmpty()) {
                buubleText.text = user.bio
        } else {
            buubleText.text = activity.getString(R.string.user_status)
        }

        updateTopicsLayout(user)
        // The local placeholder is loaded first so no earlier user's picture stays visible while
        // the remote URL is fetched.
        userImage?.let {
            Picasso.get()
                .load(R.drawable.ic_img_profile_place_holder)
                .placeholder(R.drawable.ic_img_profile_place_holder)
                .fit()
                .centerCrop()
                .into(it)
            it.visibility = View.VISIBLE
        }
        // The remote picture replaces the placeholder, and the front cover is hidden only when the
        // URL lookup succeeds.
        FirestoreRepository.getProfileImageUrl(user.id, { uri ->
            userImage?.let {
                Picasso.get()
                    .load(uri)
                    .placeholder(R.drawable.ic_img_profile_place_holder)
                    .fit()
                    .centerCrop()
                    .into(it)
                imageCover.setVisibility(View.INVISIBLE)
            }
        }, NoOpFailureListener)
        // Header fade animations run every time a user is bound.
        ViewAnimator.showFadeOut(activity, userName)
        ViewAnimator.setInvisibleWithFade(activity, profileEmoji)
        ViewAnimator.showFadeOut(activity, emojiContainer)
        ViewAnimator.showFadeOut(activity, userEmoji)
    }

    /**
     * Has three outcomes: the document exists and parses, and bindUser runs; it exists but
     * parseUser returns null; or it does not exist. The last two are logged under
     * "MAP"/"open_upto" and leave the card as it was.
     */
    private fun openUserById(userId: String) {
        FirestoreRepository.getUser(userId, { document ->
            if (document.exists()) {
                val user = FirestoreMapper.parseUser(document) ?: let {
                    val details = "open upto userId:" + userId
                    FirestoreRepository.logError(
                        "MAP",
                        "open_upto",
                        details,
                        "null user-> fail to convert",
                        FirestoreRepository.getCurrentUserId() ?: "NO_ID"
                    )
                    // Returns from the fetch callback only, skipping bindUser for a document that
                    // could not be converted.
                    return@getUser
                }
                bindUser(user)
            } else {
                val details = "no exist userId:" + userId
                FirestoreRepository.logError(
                    "MAP",
                    "open_upto",
                    details,
                    "no exist",
                    FirestoreRepository.getCurrentUserId() ?: "NO_ID"
                )
            }
        }, UserIdFailureListener(userId))
    }

    /**
     * Builds a display-only white chip 30dp tall. The 150dp corner radius is far above half the
     * height, which rounds both ends fully.
     */
    private fun createChip(text: String) = Chip(activity).also { chip ->
        chip.isClickable = false
        chip.height = Dimens.dpToPx(30)
        chip.chipCornerRadius = Dimens.dpToPx(150).toFloat()
        chip.setTextAppearanceResource(R.style.ChipTextMapStyle)
        chip.chipStrokeColor =
            ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.white))
        chip.chipBackgroundColor = ColorStateList.valueOf(
            ContextCompat.getColor(activity, R.color.white))
        chip.text = text
    }

    /**
     * Each selector opens its editor with this presenter as the callback target, so results flow
     * back into the draft through the overridden callbacks. userid is captured for the plan
     * fragment.
     */
    private fun setupClickListeners(userid: String) {
        planSelector.apply {
            setOnClickListener {
                val navFrag = VelreZaFragment.newInstance(userid, true)
                navFrag.setListener(this@InvitationView)
                listener.showFragment(navFrag)
            }
        }
        timeSelector.apply {
            setOnClickListener {
                // The hour picker receives the draft's current emoji and plan type, so a plan
                // choice made earlier carries into it.
                val fragment = SelectHourFragment2.newInstance(invitationViewModel.emoji, invitationViewModel.planType, true)
                fragment.setListener(this@InvitationView)
                listener.showFragment(fragment)
            }
        }
        zoneSelector.apply {
            setOnClickListener {
                listener.openZonePicker()
            }
        }
        messageSelector.apply {
            setOnClickListener {
                val desc =
                    DescriptionFragment.newInstance(invitationViewModel.descriptionMap["ENG"], true)
                desc.setListener(this@InvitationView)
                listener.showFragment(desc)
            }
        }

        sendButton.apply {
            setOnClickListener {
                if (isSent()) {
                    // Within the cooldown it only shows the wait, and a computed 0 is shown as 1
                    // minute.
                    getView().showMinutesLeft(if (minutesLeft == 0) minutesLeft+1 else minutesLeft)
                } else {
                    // Saves the event built from the draft. On success the saved event is handed
                    // to onEventSelected before onSendComplete is called.
                    FirestoreRepository.saveEvent(
                        invitationViewModel.buildEvent(),
                        {
                            listener.onEventSelected(it)
                            listener.onSendComplete()
                        },
                        SendFailureListener
                    )
                }
            }
        }
    }

    /**
     * Switches the bubble between two layouts. With no interests, the chip scroller is hidden and
     * the bubble wraps its text below the name. Otherwise up to two topic chips and a "+N"
     * overflow chip are shown in a scroller pinned inside a 72dp bubble.
     */
    private fun updateTopicsLayout(user: User) {
        if (user.interests.isNullOrEmpty()) {
            nestedView.visibility = View.GONE
            val containerParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToBottom = R.id.onmap_invitation_user_name
                startToStart = R.id.onmap_invitation_start_guideline
            }
            // The bubble text's end constraint is cleared through a cloned ConstraintSet before
            // the new layout params are set; any failure here leaves the earlier layout in place.
            try {
                val constraintSet = ConstraintSet()
                constraintSet.clone(container)
                constraintSet.clear(
                    R.id.onmap_invitation_bubble_text,
                    ConstraintSet.END
                )
                constraintSet.applyTo(container)
                container.layoutParams = containerParams
            } catch (e: Exception) {
                // layout update failures are ignored
            }
        } else {
            topicsContainer.isClickable = false
            // Only the first two interests become chips, in the collection's iteration order; a
            // topic whose description lookup throws is skipped without a replacement.
            for (valueKey in user.interests.toList().withIndex()) {
                if (valueKey.index == 2) break
                try {
                    val topic = TopicUtils.getTopicDescription(valueKey.value)
                    topicsContainer.addView(createChip(topic))
                } catch (e: Exception) {
                    // topics that cannot be resolved are skipped
                }
            }
            val displayedChips = 2
            // Five interests give two topic chips plus "+3"; two or fewer give no overflow chip.
            // The count assumes two chips were shown even when one was skipped.
            val remaining = user.interests.size - displayedChips
            if (remaining > 0) {
                topicsContainer.addView(createChip("+$remaining"))
            }
            nestedView.visibility = View.VISIBLE
            // A fixed 72dp height with both guidelines keeps the bubble the same size whatever the
            // bio length.
            val containerParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                Dimens.dpToPx(72)
            ).apply {
                topToBottom = R.id.onmap_invitation_user_name
                startToStart = R.id.onmap_invitation_start_guideline
                endToEnd = R.id.onmap_invitation_end_guideline
            }
            container.layoutParams = containerParams
            // The scroller is pinned under the bubble text and to the bubble's sides and bottom,
            // so the chips scroll inside the fixed-height bubble.
            val scrollParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = R.id.onmap_invitation_bubble_text
                    startToStart = R.id.onmap_invitation_bubble_container
                    endToEnd = R.id.onmap_invitation_bubble_container
                    bottomToBottom = R.id.onmap_invitation_bubble_container
                }
            nestedView.layoutParams = scrollParams
        }
    }
}
