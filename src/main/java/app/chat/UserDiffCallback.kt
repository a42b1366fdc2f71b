/*
 * Gives DiffUtil its rules for UserWithSelectionBox lists: userId decides identity, and full
 * equality decides whether a row must be rebound. A row that keeps its userId but changes is
 * therefore updated in place as a change, not a removal plus an insertion.
 */
package app.chat

import androidx.recyclerview.widget.DiffUtil
import app.event.UserWithSelectionBox

class UserDiffCallback(
    oldUserList: List<UserWithSelectionBox>,
    newUserList: List<UserWithSelectionBox>
) : DiffUtil.Callback() {
    private val oldUsers = oldUserList
    private val newUsers = newUserList

    override fun getOldListSize(): Int {
        return oldUsers.size
    }

    override fun getNewListSize(): Int {
        return newUsers.size
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldUsers[oldItemPosition] == newUsers[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldUser = oldUsers[oldItemPosition]
        val newUser = newUsers[newItemPosition]
        return oldUser.userId == newUser.userId
    }
}
