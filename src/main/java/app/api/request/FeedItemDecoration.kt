/*
 * Spaces event items in a feed row's horizontal list: 8 dp top, 16 dp right, and 16 dp left only
 * on the first.
 */
package app.api.request

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx

class FeedItemDecoration(): RecyclerView.ItemDecoration(){
    override fun getItemOffsets(outRect: Rect, view: View,parent: RecyclerView,
        state: RecyclerView.State) {
        // Zeroes the rect, so later items keep a left offset of 0.
        super.getItemOffsets(outRect, view, parent, state)

        val pos = parent.getChildAdapterPosition(view)

            outRect.top = dpToPx(8, parent.context)
            outRect.bottom = 0
        if (pos == 0) {
            // first child in List
            outRect.left = dpToPx(16, parent.context)
        }
            outRect.right = dpToPx(16, parent.context)
        }
}
