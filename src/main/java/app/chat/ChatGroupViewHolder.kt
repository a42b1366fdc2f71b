/*
 * Binds one group invitation row. One-to-one conversations show the owner's name and profile
 * picture, which comes from UserUriCache or is fetched from FirestoreRepository and then cached.
 * Other groups show their name and emoji. Clicks on decline, accept and the row pass the bound
 * group to the optional listener, and nothing happens when the listener is null.
 */
package app.chat

import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import app.event.Group
import app.events.listener.EventListener
import app.ui.binding.GroupInvitationItemBinding
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornetra.Utils.UserUriCache
import meetup.model.ConversationType

class ChatGroupViewHolder(
    val view: GroupInvitationItemBinding,
    val listener: EventListener?
) : RecyclerView.ViewHolder(view.root) {
    /**
     * The group this holder currently shows. Image callbacks compare against it by reference
     * before they draw.
     */
    private var boundGroup: Group? = null

    fun bind(group: Group) {
        boundGroup = group
        if (ConversationType.ONE_TO_ONE == group.type) {
            val name: String = group.nameOwner
            view.nameText.text = name
            if (UserUriCache.hasUri(group.ownerId)) {
                view.groupImageName.showProfile(name, "",UserUriCache.getUri(group.ownerId))
            } else {
                // On a cache miss, nothing is drawn until the fetch answers.
                FirestoreRepository.getProfileImageWithId(
                    group.ownerId,
                    OnSuccessListener<Pair<String, Uri>> { idUri ->
                        UserUriCache.setUri(idUri.first, idUri.second)
                        // The callback may arrive after this holder has been rebound to another
                        // group, so it only draws while this group is still bound.
                        if (boundGroup !== group) return@OnSuccessListener
                        view.groupImageName.showProfile(name,"", UserUriCache.getUri(group.ownerId))
                    },
                    OnFailureListener {
                        if (boundGroup !== group) return@OnFailureListener
                        // When the fetch fails, the profile is drawn from the name alone, with no
                        // image.
                        view.groupImageName.showProfile(name)
                    })
            }
        }
        else {
            view.nameText.text = group.name
            view.groupImageName.showProfile("", group.emoji)
        }
        view.crossButton.setOnClickListener { listener?.declineGroupInvitation(group) }
        view.acceptButton.setOnClickListener { listener?.acceptGroupInvitation(group) }
        view.root.setOnClickListener { listener?.openInvitedGroup(group) }
    }
}
