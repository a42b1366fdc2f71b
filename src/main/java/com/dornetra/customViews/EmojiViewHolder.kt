package com.dornetra.customViews

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.melnevio.dornetra.R

/**
 * Holder representing an emoji view.
 *
 * @param itemView The UI view of the emoji
 */
internal class EmojiViewHolder(itemView: View, val listener : TextConsumer?) : RecyclerView.ViewHolder(itemView) {

    /**
     * Nullable because the layout may lack the view; bind asserts it exists.
     */
    private val emojiView: TextView? = itemView.findViewById(R.id.emoji_holder)

    fun bind(emoji: String) {
        emojiView!!.text = emoji
        itemView.setOnClickListener {
            // Reads the text shown at click time, which is the emoji from the latest bind.
            listener?.onEmojiPicked(emojiView!!.getText().toString())
        }
    }
}
