/*
 * Shows a list of PagerMessage items in a RecyclerView, one per position, each inflated from
 * custom_landing_message_view_holder and filled by LandingMessageViewHolder.bind.
 */
package com.dornetra.customViews

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import es.melnevio.dornetra.R

class LandingMessageAdapter(private val context: Context,
                            private val messagesList: List<PagerMessage>) : RecyclerView.Adapter<LandingMessageViewHolder>() {
    override fun onBindViewHolder(holder: LandingMessageViewHolder, position: Int) {
        holder.bind(messagesList[position])
    }

    /**
     * Inflates with the adapter's own context, and attachToRoot is false because RecyclerView adds
     * the view to its parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LandingMessageViewHolder =
            LandingMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_landing_message_view_holder,
                    parent, false))

    override fun getItemCount() = messagesList.size
}
