package app.chat.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.model.ApiModel
import app.api.model.DateAloneModel
import app.chat.member.MemberActions
import app.model.EventEntry as DornetraEvent
import com.dornetra.Utils.Dimens
import com.dornetra.commonHolders.DateAloneBoldedHolder
import com.dornetra.commonHolders.EventViewHolder2
import es.melnevio.dornetra.R

/**
 * Each row is either a DateAloneModel header or an event; any row that is not a DateAloneModel is
 * cast to DornetraEvent when bound.
 */
class AllEventsAdapter(
        private var allEvents: List<ApiModel>,
        private val context: Context,
        private val userID: String,
        private val eventListener: MemberActions?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return allEvents.size
    }

    //0 - Date only type
    //1 - Event item view type
    override fun getItemViewType(position: Int): Int {
        // Anything other than DateAloneModel gets type 1 (event), so a non-DornetraEvent model
        // fails at the bind cast.
        return if (allEvents[position] !is DateAloneModel) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Picks the branch by holder class, not by view type, which matches because each type
        // creates exactly one holder class.
        if (holder is DateAloneBoldedHolder) {
            holder.bindDateBolded(allEvents[position] as DateAloneModel, context)
        } else {
            (holder as EventViewHolder2).bind(allEvents[position] as DornetraEvent, userID)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val v: View = LayoutInflater.from(context).inflate(R.layout.date_alone_bolded_item, parent, false)
            DateAloneBoldedHolder(v)
        } else {
            val v: View = LayoutInflater.from(context).inflate(R.layout.layout_private_sharyplan, parent, false)
            // Event rows get a fixed 315dp height that overrides the layout's own size.
            v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dimens.dpToPx(315))
            EventViewHolder2(v, context, eventListener)
        }
    }

    companion object
}
