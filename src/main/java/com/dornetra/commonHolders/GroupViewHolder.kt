/*
 * Binds one conversation Group into a row showing its display name, a click handler, and either
 * the other person's avatar for one-to-one chats or the group's emoji for group chats. Avatar URIs
 * come from UserUriCache when present; otherwise they are fetched through FirestoreRepository and
 * cached. boundGroup records which group the holder shows now, so replies that arrive after the
 * holder has been rebound are dropped.
 */
package com.dornetra.commonHolders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import app.event.Group
import meetup.model.ConversationType
import com.dornetra.Utils.UserUriCache
import app.ui.binding.GroupsShareHolderBinding

class GroupViewHolder(val binding: GroupsShareHolderBinding, private val userId: String) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Compared by identity in the fetch callbacks, and set at the very start of bind, before any
     * fetch can begin.
     */
    private var boundGroup: Group? = null

    fun bind(group: Group, onClickListener: (Group) -> Unit) {
        boundGroup = group
        // A fresh listener is made on each bind, so a click passes the group that was bound at the
        // time.
        binding.root.setOnClickListener(GroupClickListener(onClickListener, group))
        binding.groupTitle.text = group.getDisplayName(userId)

        // Show avatar for ONE_TO_ONE, emoji for group conversations
        if (group.type == ConversationType.ONE_TO_ONE) {
            val otherUserId = group.getOtherUserId(userId)
            val name = group.getDisplayName(userId)
            if (otherUserId != null) {
                // A cache hit draws at once with no fetch; the fetch callback fills the cache even
                // when the holder has moved on, so later binds of that user hit it.
                if (UserUriCache.hasUri(otherUserId)) {
                    binding.groupImage.showProfile(name, "", UserUriCache.getUri(otherUserId))
                } else {
                    // The callbacks draw only while this holder is still bound to the same group,
                    // so a slow reply cannot draw onto a holder that has since been rebound.
                    FirestoreRepository.getProfileImageWithId(otherUserId, { pair ->
                        UserUriCache.setUri(pair.first, pair.second)
                        if (boundGroup === group) {
                            binding.groupImage.showProfile(name, "", pair.second)
                        }
                    }, {
                        if (boundGroup === group) {
                            binding.groupImage.showProfile(name)
                        }
                    })
                }
            } else {
                // With no other user id, only the name is passed, the same call the fetch failure
                // uses.
                binding.groupImage.showProfile(name)
            }
            binding.blockEmoji.visibility = View.VISIBLE
            binding.groupImage.visibility = View.VISIBLE
        } else {
            // blockEmoji is visible in both branches; only groupImage changes, shown for
            // one-to-one chats and gone for group chats.
            binding.groupEmoji.text = group.emoji
            binding.blockEmoji.visibility = View.VISIBLE
            binding.groupImage.visibility = View.GONE
        }
    }

    private class GroupClickListener(private val onClickListener: (Group) -> Unit, private val group: Group) : View.OnClickListener {
        override fun onClick(view: View?) = onClickListener(group)
    }
}
