/*
 * Shows a fixed list of groups as invitation rows. Each row is a ChatGroupViewHolder built from
 * GroupInvitationItemBinding and given the same EventListener.
 */
package app.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.event.Group
import app.events.listener.EventListener
import app.ui.binding.GroupInvitationItemBinding

/**
 * The list is read on each bind and count but is never observed, so changes to it appear only
 * after the adapter is notified.
 */
class InvitationListAdapter(
    private val invitationList: List<Group>,
    private val actionListener: EventListener?
) : RecyclerView.Adapter<ChatGroupViewHolder>() {
    override fun onBindViewHolder(holder: ChatGroupViewHolder, position: Int) {
        holder.bind(invitationList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatGroupViewHolder {
        val binding: GroupInvitationItemBinding = GroupInvitationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChatGroupViewHolder(binding, actionListener)
    }

    override fun getItemCount() = invitationList.size
}
