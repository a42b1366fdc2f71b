/*
 * Holds a loading row's view; it binds no data and adds no behavior.
 */
package app.events.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
