package com.dornetra.customViews

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.melnevio.dornetra.R

/**
 * Holder representing a grid view holding multiple emojis.
 *
 * @param itemView The UI view for the emoji grid
 * @param context  The context of the application or a service.
 */
internal class EmojiGridViewHolder(
    itemView: View,
    private val context: Context,
    private val listener: TextConsumer?,
) : RecyclerView.ViewHolder(itemView) {

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler)

    init {
        // Marks the nested list as fixed in size so adapter updates do not trigger a relayout of
        // the list itself.
        recyclerView.setHasFixedSize(true)
    }

    fun bindEmojis(emojifilterList: List<String>) {

        // Column count comes from resources so it can differ per configuration, e.g. screen width.
        val columns: Int = context.resources.getInteger(R.integer.emojis_columns)
        // A new adapter and layout manager are made on every bind, so rebinding replaces the whole
        // grid.
        recyclerView.adapter = EmojiAdapter(emojifilterList, context, listener)
        recyclerView.layoutManager = GridLayoutManager(context, columns, GridLayoutManager.VERTICAL, false)
    }
}
