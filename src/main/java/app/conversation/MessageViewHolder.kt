/*
 * Base row holder: each subclass draws one message from its position and the adapter's list of
 * message days.
 */
package app.conversation

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.event.Message

abstract class MessageViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(message: Message, position: Int, totalDateList: List<String>)
}
