/*
 * Shows a fixed list of UserAlert items in a RecyclerView, with one layout_user_alert row per
 * alert. The list is kept exactly as it was passed in, and nothing here can replace it.
 */
package app.chat.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.UserAlert
import com.dornetra.commonHolders.UserAlertViewHolder
import es.melnevio.dornetra.R

class AlertsAdapter(private val alertsList: List<UserAlert>, private val context: Context, private val listener: AlertListener) : RecyclerView.Adapter<UserAlertViewHolder>() {

    override fun onBindViewHolder(holder: UserAlertViewHolder, position: Int) {
        holder.bind(alertsList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserAlertViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_user_alert, parent, false)
        return UserAlertViewHolder(v, context, listener)
    }

    override fun getItemCount(): Int {
        return alertsList.size
    }

    /**
     * The same listener is handed unchanged to every UserAlertViewHolder in onCreateViewHolder, so
     * one instance serves all rows.
     */
    interface AlertListener {
        fun onAlertRead(userAlert: UserAlert)
        fun onAlertDismiss(userAlert: UserAlert)
    }
}
