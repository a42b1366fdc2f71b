/*
 * Sets each item's offsets in a RecyclerView: every item gets the given left, right and top
 * spacing, and the item at the last adapter position also gets the extra bottom space.
 */
package app.communities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Defines spacing and padding between items
 * within a RecyclerView.
 */
class SpacingItemDecoration constructor(
    private val firstItemTop: Int,
    private val lastItemBottom: Int,
    private val leftSpacing: Int,
    private val rightSpacing: Int,
    private val topSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = firstItemTop
        }
        // In a one-item list, position 0 is also the last position, so that single item gets the
        // bottom offset too.
        if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
            outRect.bottom = lastItemBottom
        }
        outRect.top = topSpacing
        outRect.left = leftSpacing
        outRect.right = rightSpacing
    }
}
