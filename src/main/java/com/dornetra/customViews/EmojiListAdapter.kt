/*
 * Supplies one emoji grid page per entry of pagesList to a RecyclerView. Holders are inflated from
 * emoji_list_holder and get the adapter's context and listener, and binding passes each page the
 * string array chosen by its position.
 */
package com.dornetra.customViews

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import es.melnevio.dornetra.R

internal class EmojiListAdapter(private val context: Context,
                                private val pagesList: List<String>,
                                private val listener: TextConsumer?)
    : RecyclerView.Adapter<EmojiGridViewHolder>() {
    override fun onBindViewHolder(holder: EmojiGridViewHolder, position: Int) {
        // Positions 1 to 7 map to their own arrays, while position 0 and any position above 7 fall
        // back to emoji_list_array0. A pagesList of ten entries therefore shows array0 at
        // positions 0, 8 and 9.
        holder.bindEmojis(context.resources.getStringArray(when (position) {
            1 -> R.array.emoji_list_array1
            2 -> R.array.emoji_list_array2
            3 -> R.array.emoji_list_array3
            4 -> R.array.emoji_list_array4
            5 -> R.array.emoji_list_array5
            6 -> R.array.emoji_list_array6
            7 -> R.array.emoji_list_array7
            else -> R.array.emoji_list_array0
        }).asList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiGridViewHolder =
            EmojiGridViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.emoji_list_holder, parent, false), context, listener)

    override fun getItemCount() = pagesList.size
}
