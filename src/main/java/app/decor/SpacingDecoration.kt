/*
 * Spaces RecyclerView items with one offset, computed once from a dp value and the screen's
 * horizontal dpi. The offset goes on the right of every item and on the left of the first.
 */
package app.decor

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class SpacingDecoration(private val context: Context, private val dpValue: Int) : RecyclerView.ItemDecoration() {

    private val metrics: DisplayMetrics = context.resources.displayMetrics
    /**
     * For example, dpValue 8 with xdpi 320 gives 8 × 320 / 160 = 16 px, rounded to the nearest
     * pixel.
     */
    private val offsetPx: Int = (dpValue * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // only the first item gets a left offset
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = offsetPx
        }

        // no vertical offsets included
        outRect.top = 0
        outRect.right = offsetPx
        outRect.bottom = 0
    }
}
