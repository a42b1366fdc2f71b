/*
 * Gives each RecyclerView item only a left offset, and that offset is wider before the first item
 * than before the others.
 */
package app.editions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornetra.Utils.Dimens

class EditionSpacingDecoration() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets 40 dp and any other position, including NO_POSITION (-1), gets 20 dp,
        // each converted through Dimens.dpToPx.
        val n: Int = parent.getChildAdapterPosition(view)
        val largeSpace = 40
        val smallSpace = 20

        outRect.right = 0
        outRect.bottom = 0
        outRect.top = 0
        // Set spacing based on position
        outRect.left = if (n == 0) Dimens.dpToPx(largeSpace) else Dimens.dpToPx(smallSpace)
    }
}
