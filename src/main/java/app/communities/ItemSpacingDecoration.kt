package app.communities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(
    private val firstItemTopOffset: Int,
    private val lastItemBottomOffset: Int,
    private val leftOffset: Int,
    private val rightOffset: Int,
    private val topOffset: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Outer edges: the first item gets firstItemTopOffset and the item at itemCount - 2 gets
     * lastItemBottomOffset; with 5 items that is position 3.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // First item top spacing
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = firstItemTopOffset
        }

        // Bottom spacing for the item before the last
        if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 2) {
            outRect.bottom = lastItemBottomOffset
        }

        // Spacing for all items; the first item keeps its own top spacing
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = topOffset
            }
            outRect.left = leftOffset
            outRect.right = rightOffset

    }
}
