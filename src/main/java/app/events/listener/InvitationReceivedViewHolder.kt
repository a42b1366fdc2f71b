/*
 * Binds a received-invitation card with the owner's avatar, topic-coloured tints, description,
 * emoji, place, date, time range and a "+N" user badge, plus four click targets that forward to
 * the presenter. The avatar shows a placeholder at once. FirestoreRepository then resolves the
 * owner's image URL asynchronously, and both of its callbacks check that boundInvitation is still
 * the same object before they touch the view. Every view is looked up with findViewById on each
 * bind rather than cached. Because the presenter is nullable, clicks do nothing when it is absent.
 */
package app.events.listener

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.event.Event
import app.events.presenter.PresenterView
import app.data.firestore.FirestoreRepository
import app.styles.ViewIds
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.mikhaellopez.circularimageview.CircularImageView
import com.dornetra.Utils.DateUtils2
import com.dornetra.Utils.Language
import com.dornetra.Utils.TopicColors
import com.dornetra.customViews.ButtonOKKO
import com.squareup.picasso.Picasso
import es.melnevio.dornetra.R

class InvitationReceivedViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

    /**
     * Holds the invitation last bound. The image callbacks compare it with ===, so after any
     * rebind, even with an equal but different Event object, earlier callbacks skip their update.
     */
    private var boundInvitation: Event? = null

    fun bind(invitation: Event, context: Context?, presenter: PresenterView?) {
        boundInvitation = invitation

        // The second argument picks which colour resource comes back. The result for 1 tints the
        // foreground and emoji foreground views, and the result for 0 tints the emoji background.
        // Both are resource ids resolved through ContextCompat.getColor below.
        var topicColorState = TopicColors.getTopicColor(invitation.category, 1)
        var topicColorStateBackground = TopicColors.getTopicColor(invitation.category, 0)

        // The avatar, its lookup and the tints are applied only when a context is given and the
        // layout contains the avatar view.
        if (context != null) {
            if (rootView.findViewById<CircularImageView>(ViewIds.invitationReceivedAvatar) != null) {

                // The placeholder is set first so a recycled row does not keep the previous
                // owner's picture while the URL lookup runs.
                Picasso.get()
                    .load(R.drawable.ic_img_profile_place_holder)
                    .error(R.drawable.ic_img_profile_place_holder)
                    .into(rootView.findViewById<CircularImageView>(ViewIds.invitationReceivedAvatar))

                FirestoreRepository.getProfileImageUrl(
                    invitation.ownerId,
                    OnSuccessListener<Uri> { uri ->
                        if (boundInvitation === invitation && rootView.findViewById<CircularImageView>(ViewIds.invitationReceivedAvatar)!=null){
                            // The image is applied only while the row still shows this invitation.
                            Picasso.get()
                                .load(uri)
                                .error(R.drawable.ic_img_profile_place_holder)
                                .into(rootView.findViewById<CircularImageView>(ViewIds.invitationReceivedAvatar))
                        }
                    },
                    OnFailureListener {
                        // If the lookup fails, the placeholder is applied again under the same
                        // check that the row still shows this invitation.
                        if (boundInvitation === invitation && rootView.findViewById<CircularImageView>(ViewIds.invitationReceivedAvatar)!=null) {
                            Picasso.get()
                                .load(R.drawable.ic_img_profile_place_holder)
                                .error(R.drawable.ic_img_profile_place_holder)
                                .into(rootView.findViewById<CircularImageView>(ViewIds.invitationReceivedAvatar))
                        }
                    }
                )

                rootView.findViewById<View>(ViewIds.invitationReceivedForeground).backgroundTintList = ColorStateList.valueOf( ContextCompat.getColor(context, topicColorState))
                rootView.findViewById<View>(ViewIds.invitationReceivedEmojiForeground).backgroundTintList = ColorStateList.valueOf( ContextCompat.getColor(context, topicColorState))
                rootView.findViewById<View>(ViewIds.invitationReceivedEmojiBackground).backgroundTintList = ColorStateList.valueOf( ContextCompat.getColor(context, topicColorStateBackground))
            }
        }

        rootView.findViewById<TextView>(ViewIds.invitationReceivedDescription).text = invitation.getLocalizedDescription(Language.getCurrentLanguage())
        rootView.findViewById<TextView>(ViewIds.invitationReceivedEmoji).text = invitation.emoji
        rootView.findViewById<TextView>(ViewIds.invitationReceivedLocation).text = invitation.placeName

        // Unlike the guarded block above, this line assumes context is non-null, because
        // formatDateLabel takes it as an argument.
        rootView.findViewById<TextView>(ViewIds.invitationReceivedDate).text = DateUtils2.formatDateLabel(invitation.dateFrom, context = context!!)
        // Joins the start and end times as "<start>h - <end>h", using formatTime on dateFrom and
        // dateTo.
        rootView.findViewById<TextView>(ViewIds.invitationReceivedHour).text = DateUtils2.formatTime(invitation.dateFrom) + "h - " + DateUtils2.formatTime(invitation.dateTo) + "h"

        // The badge shows one less than the size of usersList, so 3 users shows "+2". With one
        // user the value is 0, and with an empty list it is -1. In both cases the badge is hidden
        // and its text is cleared, so a recycled row does not keep a stale count.
        val userCount = invitation.usersList.size - 1
        if (userCount > 0) {
            rootView.findViewById<FrameLayout>(ViewIds.invitationReceivedUserCountContainer).visibility = View.VISIBLE
            rootView.findViewById<TextView>(ViewIds.invitationReceivedUserCount).text = "+$userCount"
        } else {
            rootView.findViewById<FrameLayout>(ViewIds.invitationReceivedUserCountContainer).visibility = View.GONE
            rootView.findViewById<TextView>(ViewIds.invitationReceivedUserCount).text = ""
        }

        // A tap on the avatar reports the owner id. Taps on accept, decline and the card report
        // the invitation id. All four listeners are recreated on each bind with the current
        // invitation.
        rootView.findViewById<CircularImageView>(ViewIds.invitationReceivedAvatar).setOnClickListener(OpenInvitationListener(presenter, invitation))
        rootView.findViewById<ButtonOKKO>(ViewIds.invitationReceivedAcceptButton).setOnClickListener(AcceptClickListener(presenter, invitation))
        rootView.findViewById<ButtonOKKO>(ViewIds.invitationReceivedDeclineButton).setOnClickListener(DeclineClickListener(presenter, invitation))
        rootView.findViewById<ConstraintLayout>(ViewIds.invitationReceivedCard).setOnClickListener(CardClickListener(presenter, invitation))
    }

    private class OpenInvitationListener(val presenter: PresenterView?, val invitation: Event) : View.OnClickListener {
        override fun onClick(view: View?) {
            presenter?.onInvitationOwnerClicked(invitation.ownerId)
        }
    }

    private class AcceptClickListener(val presenter: PresenterView?, val invitation: Event) : View.OnClickListener {
        override fun onClick(view: View?) {
            presenter?.acceptInvitation(invitation.id)
        }
    }

    private class DeclineClickListener(val presenter: PresenterView?, val invitation: Event) : View.OnClickListener {
        override fun onClick(view: View?) {
            presenter?.declineInvitation(invitation.id)
        }
    }

    private class CardClickListener(val presenter: PresenterView?, val invitation: Event) : View.OnClickListener {
        override fun onClick(view: View?) {
            presenter?.openInvitation(invitation.id)
        }
    }

}
