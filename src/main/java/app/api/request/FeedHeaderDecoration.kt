/*
 * Spaces feed rows vertically: 26 dp below every row and 26 dp above the first, with no side
 * margins.
 */
package app.api.request

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx

class FeedHeaderDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {

        // Gives NO_POSITION, -1, for a view without an adapter position, which then falls to the
        // zero top offset.
        val pos = parent.getChildAdapterPosition(view)

        val top = if (pos == 0) {
            dpToPx(26, parent.context)
        } else {
            0
        }
        outRect.top = top
        outRect.right = dpToPx(0, parent.context)
        outRect.left = dpToPx(0, parent.context)
        outRect.bottom = dpToPx(26, parent.context)
    }
}
