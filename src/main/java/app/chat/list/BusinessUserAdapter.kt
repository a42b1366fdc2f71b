/*
 * Renders Business entries as layout_business_user cards and lets the list be swapped later
 * through onListChanged. That method diffs the old list against the new one, so RecyclerView
 * updates only the rows that changed. readonly fixes the card width when a holder is created: 330
 * dp when false, parent width when true.
 */
package app.chat.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.chat.member.ShareCallback
import app.obnovex.CommunityBusinessDiffCallback
import app.event.Business
import com.dornetra.Utils.Dimens
import com.dornetra.commonHolders.CovidBusinessHolder
import es.melnevio.dornetra.R

class BusinessUserAdapter(private var businessUserList: List<Business>, private val context: Context, private val listener: ShareCallback?, private val readonly: Boolean = false) : RecyclerView.Adapter<CovidBusinessHolder>(), ListCallback {

    override fun onListChanged(dataList: List<*>) {
        val callback = CommunityBusinessDiffCallback(businessUserList, dataList as MutableList<Business>)
        val result = DiffUtil.calculateDiff(callback)

        // The diff is taken against the old list first. The field is replaced before dispatch so
        // that rows rebound by the updates read the new items.
        businessUserList = dataList
        result.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: CovidBusinessHolder, position: Int) {
        holder.bind(businessUserList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CovidBusinessHolder {
        // This is inflated without a parent, so no layout params come from the XML and they are
        // set by hand below.
        val v = LayoutInflater.from(context).inflate(R.layout.layout_business_user, null)
        if (!readonly) {
            v.layoutParams = ConstraintLayout.LayoutParams(Dimens.dpToPx(330), ConstraintLayout.LayoutParams.WRAP_CONTENT)
        } else {
            v.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }
        return CovidBusinessHolder(v, context, listener)
    }

    override fun getItemCount(): Int {
        return businessUserList.size
    }

    /**
     * The business id's hashCode is widened to Long. RecyclerView reads it only if stable ids are
     * turned on for this adapter.
     */
    override fun getItemId(position: Int): Long {
        return businessUserList[position].id.hashCode().toLong()
    }
}
