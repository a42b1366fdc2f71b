/*
 * Binds one user row. It shows the display name, whether the entry has an account or a search hit,
 * an action button state chosen from the invitation lists, and an avatar. Avatars come from
 * UserUriCache or are fetched, and boundName keeps late fetch results off a holder that has since
 * been rebound. Clicks on the row and on the button both report the item together with the
 * button's current type.
 */
package app.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import app.event.UserWithFriendSelection
import app.ui.binding.UserItemBinding
import com.dornetra.Utils.UserUriCache

class UserViewHolder(
    val binding: UserItemBinding,
    private val userId: String,
    private val onItemClick: (UserWithFriendSelection, Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Name whose avatar this holder is waiting for. It is null after a reset in bind and for
     * contact-only rows.
     */
    private var boundName: String? = null

    // Uses the cached image URI, otherwise fetches it and stores it in the cache.
    private fun loadAvatar(name: String, displayName: String) {
        boundName = name
        UserUriCache.getUri(name)?.let {
            binding.profileImage.showProfile(displayName, "", it)
        } ?: run {
            FirestoreRepository.getProfileImageWithId(
                name,
                {
                    UserUriCache.setUri(
                        it.first,
                        it.second
                    )
                    // If the holder was rebound to another user while the fetch ran, boundName
                    // differs. The URI is still cached but not shown.
                    if (boundName == name) {
                        binding.profileImage.showProfile(displayName, "", it.second)
                    }
                },
                {
                    if (boundName == name) {
                        binding.profileImage.showProfile(displayName)
                    }
                }
            )
        }
    }

    fun bind(data: UserWithFriendSelection) {
        val name = data.name
        // Reset so that contact-only rows, which never call loadAvatar, ignore any fetch still
        // pending from a previous bind.
        boundName = null
        binding.name.text = data.displayName
        binding.dornetraUser.visibility =
            if (data.contactWithUser.user == null && data.contactWithUser.userHit == null) {
                View.GONE
            } else {
                View.VISIBLE
            }

        if (data.contactWithUser.user != null) {
            // A received invitation from userId takes precedence over a sent one when both lists
            // contain it.
            if (data.contactWithUser.user.groupsInvitationsReceived.contains(userId)) {
                binding.actionButton.showRequested()
            } else if (data.contactWithUser.user.groupsInvitationsSend.contains(userId)) {
                binding.actionButton.showAcceptButton()
            } else {
                binding.actionButton.showInvite()
            }

            loadAvatar(name, data.displayName)
        } else if (data.contactWithUser.contact != null) {
            binding.actionButton.showSuggested()

            binding.profileImage.showProfile(data.displayName)
        } else {
            binding.actionButton.showInvite()

            loadAvatar(name, data.displayName)
        }

        binding.root.setOnClickListener {
            onItemClick(data, binding.actionButton.type)
        }

        binding.actionButton.setAction {
            onItemClick(data, binding.actionButton.type)
            // onItemClick gets the type before it changes. Afterwards type 1 switches to requested
            // and type 4 to invite, and other types stay as they are.
            if (binding.actionButton.type == 1) {
                binding.actionButton.showRequested()
            } else if (binding.actionButton.type == 4) {
                binding.actionButton.showInvite()
            }
        }
    }
}
