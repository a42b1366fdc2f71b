/*
 * Adds a 16 dp gap below the last item of a RecyclerView and leaves every other item unchanged.
 */
package app.agenda.presenter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornetra.Utils.Dimens

class SpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Compares the view's adapter position with the last index, so with 10 items only position
        // 9 gets the bottom offset.
        if (position == parent.adapter!!.itemCount - 1 ) { outRect.bottom = Dimens.dpToPx(16) }
    }
}
