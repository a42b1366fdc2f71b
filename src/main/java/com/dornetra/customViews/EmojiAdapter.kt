package com.dornetra.customViews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import es.melnevio.dornetra.R

/**
 * Adapter to bind the list of emojis.
 *
 * @param emojis The list of emoji to use for inflating the list_items
 */
internal class EmojiAdapter(
    private val emojis: List<String>,
    context: Context,
    private val listener: TextConsumer?,
) : RecyclerView.Adapter<EmojiViewHolder>() {

    override fun onBindViewHolder(
        holder: EmojiViewHolder,
        position: Int,
    ) {
        // Binds by position directly, so emojis must not change size without a matching notify
        // call.
        holder.bind(emojis[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): EmojiViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.emoji_holder, parent, false)

        return EmojiViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return emojis.size
    }
}
