/*
 * Adds spacing on the left, right and bottom of each RecyclerView item, plus top spacing above
 * only the first item.
 */
package app.discover.filtered

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val spacing: Int,
    private val topSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // With spacing 16 and topSpacing 32, item 0 gets top 32 and the others get top 0.
        if(parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpacing
        }
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
