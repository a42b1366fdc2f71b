/*
 * Adds gaps between the items of a horizontal RecyclerView: 8 dp after each item, with 16 dp at
 * the two outer edges. With a single item, position 0 is both first and last, so it gets 16 dp on
 * both sides.
 */
package app.agenda.presenter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornetra.Utils.Dimens

/** Horizontal spacing: wider margins before the first and after the last item. */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = Dimens.dpToPx(16)
        }
        outRect.right = Dimens.dpToPx(8)
        // The !! requires an attached adapter. The last item overrides the 8 dp right gap set just
        // above.
        if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
            outRect.right = Dimens.dpToPx(16)
        }
    }
}
