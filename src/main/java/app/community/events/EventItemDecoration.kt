/*
 * Sets the spacing around list items. Each item gets 8dp on the left and right. Date header
 * holders get 24dp above and all other holders 16dp. Only the last adapter position also gets 16dp
 * below.
 */
package app.community.events

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornetra.Utils.Dimens
import com.dornetra.commonHolders.DateAloneBoldedHolder

class EventItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        outRect.apply {
            left = Dimens.dpToPx(8)
            right = Dimens.dpToPx(8)
            top = when (parent.getChildViewHolder(view)) {
                is DateAloneBoldedHolder -> Dimens.dpToPx(24)
                else -> Dimens.dpToPx(16)
            }
        }

        when (parent.getChildAdapterPosition(view)) {
            // The !! requires an attached adapter. With 5 items, only position 4 matches itemCount
            // - 1 and gets the bottom space.
            parent.adapter!!.itemCount - 1 -> outRect.bottom = Dimens.dpToPx(16)
        }
    }
}
