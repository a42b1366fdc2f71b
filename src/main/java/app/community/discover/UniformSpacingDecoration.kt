package app.community.discover

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds equal top, right and bottom spacing to every item, and left spacing only to adapter
 * positions 0 and 1, so side-by-side items share one gap instead of doubling it.
 */
class UniformSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Left spacing only for the first two items; top, right and bottom spacing for every item
        if(parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1){
            outRect.left = spacing
        }
        outRect.top = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
