package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import es.melnevio.dornetra.commons.binding.ItemTextBinding
import app.holder.MessageViewHolder as SuggestionViewHolder

class SuggestionAdapter(private val listener: MessageListener?) :
    RecyclerView.Adapter<SuggestionViewHolder>() {
    /**
     * Owned by the adapter and filled by copying, so later changes to the caller's list are not
     * seen.
     */
    private val messages: MutableList<String> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder {
        val binding = ItemTextBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return SuggestionViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        holder.bind(messages[position])
    }

    override fun getItemCount(): Int = messages.size

    fun updateMessages(newMessageList: List<String>) {
        messages.clear()
        messages.addAll(newMessageList)
        // Redraws every row with no animations; fine for short suggestion lists.
        notifyDataSetChanged()
    }

}
