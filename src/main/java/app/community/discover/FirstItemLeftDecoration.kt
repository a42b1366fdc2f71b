/*
 * Spaces each item on the right, top and bottom, and spaces only the first item on the left.
 */
package app.community.discover

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FirstItemLeftDecoration(
    private val left: Int,
    private val right: Int,
    private val top: Int,
    private val bottom: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // RecyclerView hands each decoration a zeroed rect. So items other than the first, and
        // views with no adapter position (-1), get a left offset of 0.
        outRect.right = right
        outRect.top = top
        outRect.bottom = bottom

        // Apply the left margin only to the first item
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = left
        }
    }
}
