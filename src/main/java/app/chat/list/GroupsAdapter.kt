/*
 * Lists Group entries with GroupViewHolder. Each holder is built from a view binding inflated with
 * the parent's context plus the user id; the list is fixed once given.
 */
package app.chat.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.event.Group
import app.ui.binding.GroupsShareHolderBinding
import com.dornetra.commonHolders.GroupViewHolder

class GroupsAdapter(
        private val groupsList: List<Group>,
        private val userId: String,
        private val onClickListener: (Group) -> Unit) : RecyclerView.Adapter<GroupViewHolder>() {

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // The click lambda is supplied on every bind rather than once at holder creation.
        holder.bind(groupsList[position], onClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(GroupsShareHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false), userId)
    }

    override fun getItemCount(): Int {
        return groupsList.size
    }
}
