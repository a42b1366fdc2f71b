/*
 * Spaces each item on the left, right and bottom, and spaces only the item at adapter position 0
 * on top.
 */
package app.community.discover

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The constructor takes bottom before top, unlike FirstItemLeftDecoration, so callers passing
 * positional arguments must keep that order.
 */
class FirstItemTopDecoration(
    private val left: Int,
    private val right: Int,
    private val bottom: Int,
    private val top: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        // Apply top margin only to the first item
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = top
        }


        outRect.left = left
        outRect.right = right
        outRect.bottom = bottom
    }
}
