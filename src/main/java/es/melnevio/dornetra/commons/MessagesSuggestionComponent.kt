package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.MessageListener
import adapter.SuggestionAdapter
import app.decor.FixedDpItemDecoration as DividerDecoration
import es.melnevio.dornetra.commons.binding.RecyclerBinding2

class MessagesSuggestionComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = RecyclerBinding2.inflate(LayoutInflater.from(context), this, true)
    /**
     * When this is null, suggestion clicks are silently dropped.
     */
    private var actions: MessageListener? = null

    /**
     * A fixed listener forwards to whatever actions holds at click time, so setActions can swap or
     * clear it without rebuilding the adapter.
     */
    private val adapter = SuggestionAdapter(object : MessageListener {
        override fun onMessageClick(message: String) {
            actions?.onMessageClick(message)
        }
    })

    private fun initUI() {
        with(binding.list) {
            // Qualified because inside with, adapter refers to the RecyclerView's own property.
            adapter = this@MessagesSuggestionComponent.adapter
            setHasFixedSize(true)
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(DividerDecoration())
        }
    }

    fun setActions(actions: MessageListener?) {
        this.actions = actions
    }

    fun setMessages(messageList: List<String>) {
        adapter.updateMessages(messageList)
    }

    /**
     * Runs after binding and adapter exist, since both are declared above it.
     */
    init {
        initUI()
    }

}
