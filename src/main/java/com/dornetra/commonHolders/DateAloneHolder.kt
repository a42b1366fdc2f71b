/*
 * Uses the same formatting call and argument as the bolded holder, but takes a raw date string
 * instead of a model and writes into the plain title view, found anew on each bind.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.styles.ViewIds
import com.dornetra.Utils.DateUtils2

/**
 * Holds the dates in a list without any other information
 */
class DateAloneHolder(view: View) : RecyclerView.ViewHolder(view) {
	fun bindDateAlone(context: Context, dateAlone: String) {
		val date = itemView.findViewById<TextView>(ViewIds.date_alone_title)
		date.text = DateUtils2.formatEventDate(dateAlone, 1, context)
	}
}
