/*
 * Binds a user row with a name, a selection checkbox and a profile picture, and reports row clicks
 * and checkbox changes through the two callbacks. The picture comes from UserUriCache when it is
 * there. Otherwise it is fetched from FirestoreRepository, saved to the cache, and shown only if
 * the row still holds that user.
 */
package app.chat

import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import app.event.UserWithSelectionBox
import app.ui.binding.UserRowBinding
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.dornetra.Utils.UserUriCache

class SelectableUserViewHolder(
    val view: UserRowBinding,
    private val onItemClick: (String) -> Unit,
    private val onItemCheckChanged: (String, Boolean) -> Unit
) : RecyclerView.ViewHolder(view.root) {
    /**
     * Id of the user bound right now; image results that arrive after the holder was recycled for
     * another user are not drawn.
     */
    private var boundUserId: String? = null

    fun bind(userWithSelectionBox: UserWithSelectionBox) {
        boundUserId = userWithSelectionBox.userId
        view.name.text = userWithSelectionBox.user.name
        // The old listener is removed before isChecked is set, so restoring the state neither
        // writes into the previous item nor fires onItemCheckChanged.
        view.selected.setOnCheckedChangeListener(null)
        view.selected.isChecked = userWithSelectionBox.selected
        view.selected.setOnCheckedChangeListener { buttonView, isChecked ->
            userWithSelectionBox.selected = isChecked
            onItemCheckChanged(userWithSelectionBox.userId, isChecked)
        }

        val imageUri = UserUriCache.getUri(userWithSelectionBox.userId)

        val onSuccess = OnSuccessListener<Pair<String, Uri>> { (id, uri) ->
            UserUriCache.setUri(id, uri)
            // For example, a fetch for user A that finishes after the row was rebound to user B is
            // still cached under A but not shown on B's row.
            if (boundUserId == id) {
                view.profileImage.showProfile(userWithSelectionBox.user.name, "", uri)
            }
        }

        val onFailure = OnFailureListener {
            if (boundUserId == userWithSelectionBox.userId) {
                view.profileImage.showProfile(userWithSelectionBox.user.name)
            }
        }

        if (imageUri != null) {
            view.profileImage.showProfile(userWithSelectionBox.user.name, "", imageUri)
        } else {
            FirestoreRepository.getProfileImageWithId(
                userWithSelectionBox.userId,
                onSuccess,
                onFailure
            )
        }

        view.root.setOnClickListener {
            onItemClick(userWithSelectionBox.userId)
        }
    }
}
