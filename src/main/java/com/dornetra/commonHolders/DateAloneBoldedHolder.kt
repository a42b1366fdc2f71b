/*
 * Formats the model's date with DateUtils2.formatEventDate and puts it in the bolded title view,
 * which is looked up again on every bind rather than cached in a field.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.model.DateAloneModel
import app.styles.ViewIds
import com.dornetra.Utils.DateUtils2

/**
 * Holds the dates in a list as a bolded title
 */
class DateAloneBoldedHolder(view: View) : RecyclerView.ViewHolder(view) {
	fun bindDateBolded(dateAlone: DateAloneModel, context: Context) {
		val date = itemView.findViewById<TextView>(ViewIds.date_alone_bolded_title)
		date.text = DateUtils2.formatEventDate(dateAlone.date, 1, context)
	}
}
