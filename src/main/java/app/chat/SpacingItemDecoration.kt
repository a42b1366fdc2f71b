package app.chat

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPx

class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val position = parent.getChildAdapterPosition(view)
        // Sixteen units converted for this view's context on each call.
        val buffer = dpToPx(16, view.context)

        // Add buffer to the top of the list
        if (position == 0) {
            outRect.top = buffer
        }
        // Add buffer to the bottom of all items
        outRect.bottom = buffer

        // Add left and right
        outRect.left = buffer
        outRect.right = buffer
    }
}
