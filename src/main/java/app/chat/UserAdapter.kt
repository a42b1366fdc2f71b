/*
 * Shows UserWithSelectionBox rows in a RecyclerView through SelectableUserViewHolder. Each holder
 * receives a click callback taking a String and a check-changed callback taking a String and a
 * Boolean. updateUsers diffs the old list against the new one with UserDiffCallback, replaces the
 * list, then dispatches only the rows that changed.
 */
package app.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.event.UserWithSelectionBox
import app.ui.binding.UserRowBinding

class UserAdapter(
    private val context: Context,
    usersList: List<UserWithSelectionBox>,
    private val onItemClick: (String) -> Unit,
    private val onItemCheckChanged: (String, Boolean) -> Unit,
) : RecyclerView.Adapter<SelectableUserViewHolder>() {
    private var users: List<UserWithSelectionBox> = usersList

    fun updateUsers(dataList: List<UserWithSelectionBox>) {
        val diffCallback = UserDiffCallback(users, dataList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // Assigned before dispatching, because the notifications make RecyclerView rebind from
        // users.
        users = dataList
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(
        holder: SelectableUserViewHolder,
        position: Int,
    ) {
        holder.bind(users[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SelectableUserViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = UserRowBinding.inflate(inflater, parent, false)
        return SelectableUserViewHolder(view, onItemClick, onItemCheckChanged)
    }

    override fun getItemCount(): Int {
        return users.size
    }
}
