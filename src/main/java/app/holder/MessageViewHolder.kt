package app.holder

import androidx.recyclerview.widget.RecyclerView
import adapter.MessageListener
import es.melnevio.dornetra.commons.binding.ItemTextBinding

class MessageViewHolder(
    private val view: ItemTextBinding,
    val listener: MessageListener?
) : RecyclerView.ViewHolder(view.root) {

    var message = ""
        private set

    fun bind(
        message: String
    ) {

        // Kept so the click handler reports the message from the latest bind, not the first one.
        this.message = message

        view.messageText.text = message

        // With no listener, clicks do nothing; each bind replaces the handler.
        view.root.setOnClickListener { listener?.onMessageClick(this.message) }
    }
}
