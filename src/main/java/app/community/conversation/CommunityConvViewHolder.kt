/*
 * Shows a community chat message that refers to an event. bind stores the message, shows a
 * placeholder avatar and creates an EventPresenter that loads the event using the message id and
 * the media entry "eventId". The holder passes itself to that presenter as the FeedPresenter view.
 * showLoading and reset switch between a spinner and the event card. showEvent fills in the card,
 * sets up the join button and loads the event owner's profile image. Clicks, plus any
 * subscriptions the presenter registers through addDisposable, are handed to the MessageListener.
 */
package app.community.conversation

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.base.BasePresenter
import app.community.conversation.MessageAdapter.MessageHolder
import app.community.conversation.MessageAdapter.MessageListener
import app.data.firestore.FirebaseDataSource
import app.data.firestore.FirebaseFirestoreService
import app.event.Event
import app.event.Message
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.PlanStyles
import com.dornetra.Utils.ViewAnimator
import com.dornetra.customViews.MatButtonBig
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R
import io.reactivex.disposables.Disposable
import fr.castorflex.android.circularprogressbar.CircularProgressBar

class CommunityConvViewHolder(itemView: View,
                              val listener: MessageListener,
                              private val repo: FirebaseDataSource,
private val context: Context
)
    : MessageHolder(itemView), FeedPresenter {


    /**
     * A failed load leaves the item in its loading state: the spinner stays visible, the card
     * stays hidden and the join button cannot be clicked. Nothing here retries.
     */
    override fun onEventLoadFailed(messageId: String) {
        showLoading()
    }

    /**
     * A new presenter replaces this one on every bind, so it always belongs to the message bound
     * most recently.
     */
    lateinit var presenter: EventPresenter
    /**
     * Kept so that the profile click reports the owner and id of the message bound most recently,
     * not of the event.
     */
    private lateinit var messageCommunityMedia: Message

    /**
     * If the media map has no "eventId" or it is null, an empty string is passed. A value that is
     * not a String makes the cast throw.
     */
    override fun bind(message: Message, presenter: BasePresenter, position: Int, totalDateList: MutableList<String>) {
        this.messageCommunityMedia = message
        // Puts the placeholder in first, so an image loaded earlier into this view is not shown
        // while the event loads.
        itemView.findViewById<CircularImageView>(ViewIds.communityConvProfileImage)
                ?.let {
                    Picasso.get()
                            .load(R.drawable.ic_img_profile_place_holder)
                            .placeholder(R.drawable.ic_img_profile_place_holder)
                            .fit().centerCrop().into(itemView.findViewById<CircularImageView>(ViewIds.communityConvProfileImage))
                }
        // EventModel wraps the same repo the holder received. The presenter gets this holder as
        // its view.
        this.presenter = EventPresenter(this, EventModel(repo))
        this.presenter.loadEvent(message.id, message.media["eventId"] as String? ?: "")
    }

    override fun reset() {
        // Undoes showLoading exactly: it hides the spinner, shows the card and re-enables the join
        // button.
        itemView.findViewById<CircularProgressBar>(ViewIds.communityConvLoaderView).visibility = View.INVISIBLE
        itemView.findViewById<CardView>(ViewIds.communityConvEventCard).visibility = View.VISIBLE
        itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).isClickable = true
    }

    /**
     * Hides the card and blocks joining while the event is not yet available.
     */
    override fun showLoading() {
        itemView.findViewById<CircularProgressBar>(ViewIds.communityConvLoaderView).visibility = View.VISIBLE
        itemView.findViewById<CardView>(ViewIds.communityConvEventCard).visibility = View.INVISIBLE
        itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).isClickable = false
    }

    /**
     * The listener takes ownership of the subscription, so its lifetime is managed outside this
     * holder.
     */
    override fun addDisposable(disposable: Disposable) {
        listener.trackDisposable(disposable)
    }

    override fun showEvent(event: Event) {
        // This avatar spinner stays visible until one of the Picasso callbacks below hides it.
        itemView.findViewById<CircularProgressBar>(ViewIds.communityConvViewImageProfile).visibility = View.VISIBLE
        val langCode = Language.getLanguageCode()
        val userList = event.usersList
        // Declared var because the join click lambda reads and updates it, so later clicks on the
        // same binding see the new state.
        var joined = userList.contains(FirebaseFirestoreService.getFirebaseUser().uid)

        itemView.findViewById<TextView>(ViewIds.communityConvDescription).text = event.getLocalizedTitle(langCode)
        itemView.findViewById<TextView>(ViewIds.communityConvLocal).text = event.placeName
        // Shows the formatted start date with "-" changed to "/", then ", <start time> h - <end
        // time> h". Both times come from formatTime.
        itemView.findViewById<TextView>(ViewIds.communityConvFirstLine).text = DateUtils2.formatIsoDate(event.dateFrom)
                .replace("-", "/") + ", " + DateUtils2.formatTime(event.dateFrom) + " h - " + DateUtils2.formatTime(event.dateTo) + " h"

        // The first color tints the header and the join button, and the second tints the emoji
        // background. Either cast throws if that value is not a ColorStateList.
        val colors = PlanStyles.helper.getPlanColors(event.category, context)
        itemView.findViewById<CardView>(ViewIds.communityConvCardHeader).backgroundTintList = colors.first as ColorStateList
        itemView.findViewById<View>(ViewIds.communityConvEmojiBackground).backgroundTintList = colors.second as ColorStateList
        itemView.findViewById<TextView>(ViewIds.communityConvEmoji).text = event.emoji

        // Once dateTo has passed, the join button is hidden and made unclickable, and the
        // old-event label is shown instead.
        val finished = DateUtils2.isExpired(event.dateTo)
        // Tapping the card reports selection code 0. Tapping the join button after joining reports
        // code 1.
        itemView.findViewById<CardView>(ViewIds.communityConvEventCard).setOnClickListener { listener.onEventSelected(event, 0) }
        if (finished) {
            itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(ViewIds.communityConvEventOld).visibility = View.VISIBLE
            itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).isClickable = false
        } else {
            itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).visibility = View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.communityConvEventOld).visibility = View.GONE
            itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).isClickable = true

            itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).setCheckedWithBorder(joined, colors.first as ColorStateList)
        }
        // This listener is set even for finished events, but there the button is invisible and not
        // clickable.
        itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).setOnClickListener {
            if (joined) {
                listener.onEventSelected(event, 1)
            } else {
                // Adds the current user to the attendees before notifying the listener
                val uid = FirebaseFirestoreService.getFirebaseUser().uid
                // Changes the event's attendee list on this side and updates the button before the
                // listener is told. A second tap then goes to onEventSelected with code 1.
                event.usersList.add(uid)
                joined = true
                itemView.findViewById<MatButtonBig>(ViewIds.communityConvJoinButton).setCheckedWithBorder(
                        joined, colors.first as ColorStateList)
                listener.onEventClick(event)
            }
        }

        // Shows the placeholder again before the asynchronous profile image lookup starts.
        itemView.findViewById<CircularImageView>(ViewIds.communityConvProfileImage)
                ?.let {
                    Picasso.get()
                            .load(R.drawable.ic_img_profile_place_holder)
                            .placeholder(R.drawable.ic_img_profile_place_holder)
                            .fit().centerCrop().into(itemView.findViewById<CircularImageView>(
                                    ViewIds.communityConvProfileImage))
                }

        // Loads the returned URI into the avatar. The spinner is hidden whether Picasso succeeds
        // or fails, so it never stays stuck.
        val onSuccessListener = OnSuccessListener<Uri> { uri ->
            (itemView.findViewById<CircularImageView>(ViewIds.communityConvProfileImage))
                    ?.let {
                        Picasso.get().load(uri).placeholder(R.drawable.ic_img_profile_place_holder).fit().centerCrop()
                                .into(itemView.findViewById<CircularImageView>(
                                        ViewIds.communityConvProfileImage), object : Callback {

                                    override fun onSuccess() {
                                        ViewAnimator.hide(itemView.context,
                                                itemView.findViewById<CircularProgressBar>(
                                                        ViewIds.communityConvViewImageProfile))
                                    }

                                    override fun onError(e: Exception) {
                                        ViewAnimator.hide(itemView.context,
                                                itemView.findViewById<CircularProgressBar>(
                                                        ViewIds.communityConvViewImageProfile))
                                    }
                                })
                    }
        }
        // If the URL lookup fails, the placeholder is loaded instead, but only when the spinner
        // view exists. Either Picasso outcome then hides the spinner.
        val onFailureListener = OnFailureListener {
            (itemView.findViewById<CircularProgressBar>(ViewIds.communityConvViewImageProfile))
                    ?.let {
                        Picasso.get()
                                .load(R.drawable.ic_img_profile_place_holder)
                                .placeholder(R.drawable.ic_img_profile_place_holder)
                                .fit().centerCrop()
                                .into(itemView.findViewById<CircularImageView>(ViewIds.communityConvProfileImage), object : Callback {
                                    override fun onSuccess() {
                                        ViewAnimator.hide(itemView.context,
                                                itemView.findViewById<CircularProgressBar>(
                                                        ViewIds.communityConvViewImageProfile))
                                    }

                                    override fun onError(e: Exception) {
                                        ViewAnimator.hide(itemView.context,
                                                itemView.findViewById<CircularProgressBar>(
                                                        ViewIds.communityConvViewImageProfile))
                                    }
                                })
                    }
        }
        // The image is looked up by the event's ownerId, and exactly one of the two listeners
        // above handles the result.
        FirebaseFirestoreService.getProfileImageUrl(event.ownerId, onSuccessListener, onFailureListener)
        // Reports the message owner's id and the message id, which are separate fields from the
        // event owner whose image is loaded.
        itemView.findViewById<CircularImageView>(ViewIds.communityConvProfileImage).setOnClickListener {
            listener.onProfileClick(messageCommunityMedia.ownerId, messageCommunityMedia.id)
        }

    }



}
