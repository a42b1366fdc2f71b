/*
 * Binds a group row in a list. One-to-one conversations show the other member's profile picture,
 * taken from UserUriCache when present and fetched from FirestoreRepository otherwise. Other
 * groups show the group emoji instead. The row then gets the group's display name, a subtitle from
 * the item, a fixed white-and-grey color scheme, up to two notification badges and finally a click
 * listener. The boundGroup field ties asynchronous image results to the group the holder still
 * shows, since a recycled holder may be rebound before the fetch returns.
 */
package app.events.listener

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.api.model.zone.GroupItem
import app.data.firestore.FirestoreRepository
import app.event.Group
import app.events.presenter.PresenterView
import app.ui.binding.CommunityStatusItemBinding
import com.dornetra.Utils.UserUriCache
import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.UserProfileImageComponent
import meetup.model.ConversationType

/**
 * userId is the current user's id; it picks the other member of a one-to-one group and the name
 * shown for each group.
 */
class UserInvitationViewHolder(
    binding: CommunityStatusItemBinding,
    private val userId: String
) : RecyclerView.ViewHolder(binding.root) {

    var binding: CommunityStatusItemBinding = binding
        private set

    /**
     * Group from the latest bind. Callbacks compare against it by identity, so a late image result
     * is dropped if the holder now shows another group.
     */
    private var boundGroup: Group? = null

    fun bind(context: Context, myZoneSectionGroupModel: GroupItem, presenter: PresenterView?) {

        val group = myZoneSectionGroupModel.group
        boundGroup = group

        if (group.type == ConversationType.ONE_TO_ONE) {

            val otherUserId = group.getOtherUserId(userId)

            val otherUserName = group.getDisplayName(userId)

            // Without the other member's id, no fetch is made and the profile view shows only the
            // name.
            if (otherUserId != null) {
                // A cached uri is shown at once. Otherwise the image is fetched and the result is
                // stored in the cache, keyed by the returned id, so later binds for the same user
                // skip the fetch.
                if (UserUriCache.hasUri(otherUserId)) {
                    binding.userImage.showProfile(
                        otherUserName,
                        "",
                        UserUriCache.getUri(otherUserId)
                    )
                } else {
                    FirestoreRepository.getProfileImageWithId(otherUserId,
                        { result ->
                            UserUriCache.setUri(result.first, result.second)
                            // The cache is updated even when the holder has moved on, but the view
                            // is touched only if it still shows this group.
                            if (boundGroup === group) binding.userImage.showProfile(otherUserName, "", result.second)
                        },
                        {
                            if (boundGroup === group) binding.userImage.showProfile(otherUserName)
                        })
                }
            } else {
                binding.userImage.showProfile(otherUserName)
            }

            //show conversation image
            binding.invitationSentEmoji.text = ""
            binding.blockEmoji.visibility = View.VISIBLE
            binding.userImage.visibility = View.VISIBLE

        } else {

            binding.invitationSentEmoji.text = group.emoji

            binding.blockEmoji.visibility = View.VISIBLE
            binding.userImage.visibility = View.GONE
        }

        // Title, subtitle and colors are set for every group type on each bind, so no styling from
        // an earlier item stays on a recycled row.
        binding.invitationSentLocation.text = group.getDisplayName(userId)
        binding.invitationSentDate2.text = myZoneSectionGroupModel.getGroupName(context)
        binding.invitationSentDate1.visibility = View.GONE

        binding.borderCommunityBackground.visibility = View.VISIBLE
        binding.invitationSentContainer.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
        binding.invitationSentLocation.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.generic_black_text)))
        binding.invitationSentDate2.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_material)))

        //reset values
        binding.invitationSentMessage1.visibility = View.GONE
        binding.invitationSentMessage2.visibility = View.GONE

        // An expanded item shows new message in the first slot and, if it is also selected, new
        // event in the second. A selected item that is not expanded shows new event alone in the
        // first slot. Example: expanded only gives one message badge, while expanded and selected
        // gives message then event.
        if (myZoneSectionGroupModel.isExpanded()) {
            binding.invitationSentMessage1.text =
                context.getString(R.string.notification_new_message)
            binding.invitationSentMessage1.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.message_notification_community
                )
            )
            binding.invitationSentMessage1.setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            )
            binding.invitationSentMessage1.visibility = View.VISIBLE

            if (myZoneSectionGroupModel.isSelected()) {
                binding.invitationSentMessage2.text =
                    context.getString(R.string.notification_new_event)
                binding.invitationSentMessage2.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.message_notification_community
                    )
                )
                binding.invitationSentMessage2.setTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                )
                binding.invitationSentMessage2.visibility = View.VISIBLE
            }

        } else if (myZoneSectionGroupModel.isSelected()) {
            binding.invitationSentMessage1.text =
                context.getString(R.string.notification_new_event)
            binding.invitationSentMessage1.backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    R.color.message_notification_community
                )
            )
            binding.invitationSentMessage1.setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
            )
            binding.invitationSentMessage1.visibility = View.VISIBLE
        }

        // Rebuilt on each bind, so taps act on the group this row currently shows.
        binding.root.setOnClickListener(ClickListener(presenter, group))
    }

    private class ClickListener(private val presenter: PresenterView?, private val group: Group) :
        View.OnClickListener {
        /**
         * Clears the group's notification before opening the group. With a null presenter the tap
         * does nothing.
         */
        override fun onClick(v: View) {
            presenter?.clearGroupNotification(group.groupId)
            presenter?.openGroup(group)
        }
    }
}
