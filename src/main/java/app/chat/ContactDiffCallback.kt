/*
 * Tells DiffUtil how two UserWithFriendSelection lists differ. Rows are the same item when their
 * id matches, and unchanged only when the whole objects are equal. So a row that keeps its id but
 * changes another field is rebound in place rather than removed and reinserted.
 */
package app.chat

import androidx.recyclerview.widget.DiffUtil
import app.event.UserWithFriendSelection

class ContactDiffCallback(
    oldUserList: List<UserWithFriendSelection>,
    newUserList: List<UserWithFriendSelection>,
) : DiffUtil.Callback() {
    private val oldContacts = oldUserList
    private val newContacts = newUserList

    override fun getOldListSize(): Int {
        return oldContacts.size
    }

    override fun getNewListSize(): Int {
        return newContacts.size
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ): Boolean {
        return oldContacts[oldItemPosition] == newContacts[newItemPosition]
    }

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int,
    ): Boolean {
        val oldUser = oldContacts[oldItemPosition]
        val newUser = newContacts[newItemPosition]
        return oldUser.id == newUser.id
    }
}
