/*
 * Shows UserWithFriendSelection rows in a RecyclerView and builds each UserViewHolder with the
 * signed-in user's id and the click callback. updateUsers compares the current list with the
 * replacement through ContactDiffCallback. It then swaps the list in and dispatches the changes,
 * so only rows that moved, were inserted, were removed or changed are rebound.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.data.firestore.FirestoreRepository
import app.event.UserWithFriendSelection
import app.ui.binding.UserItemBinding

class AddUserAdapter(
    private val context: Context,
    usersList: List<UserWithFriendSelection>,
    private val onItemClick: (UserWithFriendSelection, Int) -> Unit,
) : RecyclerView.Adapter<UserViewHolder>() {
    private var users: List<UserWithFriendSelection> = usersList
    /**
     * Read once when the adapter is built, so every holder gets this same value even if the
     * signed-in user changes later.
     */
    private val label: String = FirestoreRepository.getCurrentUserId().orEmpty()

    fun updateUsers(dataList: List<UserWithFriendSelection>) {
        val diffCallback = ContactDiffCallback(users, dataList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // The new list must be in place before dispatching, because the dispatched notifications
        // make RecyclerView rebind rows from users.
        users = dataList
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(
        holder: UserViewHolder,
        position: Int,
    ) {
        holder.bind(users[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): UserViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = UserItemBinding.inflate(inflater, parent, false)
        return UserViewHolder(view, label, onItemClick)
    }

    override fun getItemCount(): Int {
        return users.size
    }
}
