/*
 * Binds one alert row: it shows the alert text and the optional icon, and routes a tap on the row
 * to the adapter's listener. Whether the alert has an icon decides which callback fires.
 */
package com.dornetra.commonHolders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.list.AlertsAdapter
import app.model.UserAlert
import app.styles.ViewIds

class UserAlertViewHolder(itemView: View, private val context: Context, private val listener: AlertsAdapter.AlertListener) : RecyclerView.ViewHolder(itemView) {

    private val rootView: View = itemView
    private val titleText: TextView = itemView.findViewById(ViewIds.row_user_alert_text)
    private val alertIcon: View = itemView.findViewById(ViewIds.row_user_alert_icon)

    fun bind(userAlert: UserAlert) {

        titleText.text = userAlert.uerAlert

        // An alert with no icon has its icon hidden. An alert with an icon makes the view visible
        // again, so a recycled row shows it.
        if (userAlert.iconDrawable != null) {
            alertIcon.background = ContextCompat.getDrawable(context, userAlert.iconDrawable!!)
            alertIcon.visibility = View.VISIBLE
        } else {
            alertIcon.visibility = View.GONE
        }

        rootView.setOnClickListener {
            // Checked when the row is tapped, against the alert captured in this bind. An alert
            // without an icon is dismissed, and an alert with an icon is marked read.
            when (userAlert.iconDrawable == null) {
                true -> getListener().onAlertDismiss(userAlert)
                false -> getListener().onAlertRead(userAlert)
            }
        }
    }

    /**
     * Returns the listener passed to the constructor, which is the same one for every bind.
     */
    fun getListener(): AlertsAdapter.AlertListener {
        return listener
    }

}
