/*
 * Spaces RecyclerView items by fixed dp amounts, converting each one to pixels with dpToPx every
 * time an item's offsets are measured.
 */
package app.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx

class FixedDpItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // only the first item gets a left offset
        if (parent.getChildAdapterPosition(view) == 0) {
            // Other positions keep the left value RecyclerView passed in, so only the first item
            // is indented.
            outRect.left = dpToPx(12, parent.context)
        }

        outRect.top = dpToPx(12, parent.context)
        outRect.right = dpToPx(12, parent.context)
        outRect.bottom = dpToPx(8, parent.context)
    }
}
