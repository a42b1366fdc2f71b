/*
 * Holds the title and description TextViews of one landing message row and fills them from a
 * PagerMessage on each bind.
 */
package com.dornetra.customViews

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.melnevio.dornetra.R

class LandingMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Both views are looked up once at construction, so rebinding does not search the view tree
     * again.
     */
    private val titleView: TextView = view.findViewById(R.id.landing_message_holder_title)
    private val descriptionView: TextView = view.findViewById(R.id.landing_message_holder_description)

    fun bind(pagerMessage: PagerMessage) {
        titleView.text = pagerMessage.title
        descriptionView.text = pagerMessage.description
    }

}
