/*
 * Feeds a message list to a RecyclerView, choosing a text or event holder by each message's type
 * code. It hands every holder the same precomputed list of per-message day strings so a holder can
 * tell whether its message starts a new day.
 */
package app.conversation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.event.Message
import meetup.model.ItemType
import com.dornetra.Utils.DateUtils2
import app.ui.binding.ConversationMessageEventBinding
import app.ui.binding.ConversationMessageTextBinding

class MessageAdapter(
    messageList: List<Message>,
    private val listener: SyncListener?
) : RecyclerView.Adapter<MessageViewHolder>() {

    private var messages: List<Message> = messageList
    private val dateList = mutableListOf<String>()

    init { updateDates() }

    /**
     * Rebuilds dateList so index i holds message i's formatted day, and holders rely on that
     * positional match.
     */
    fun updateDates() {
        dateList.clear()
        dateList.addAll(messages.map { DateUtils2.formatIsoDate(it.date) })
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position], position, dateList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only the TEXT code gets a text holder; every other code gets an event holder.
        return if (viewType == ItemType.TEXT.code) {
            TextMessageViewHolder(ConversationMessageTextBinding.inflate(inflater, parent, false), listener)
        } else {
            EventMessageViewHolder(ConversationMessageEventBinding.inflate(inflater, parent, false), listener)
        }
    }

    override fun getItemCount() = messages.size
    override fun getItemViewType(position: Int) = messages[position].type.code
}
