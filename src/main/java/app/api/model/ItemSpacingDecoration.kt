package app.api.model

/**
 * Gives every item the same offsets regardless of position, so the first item also gets the top
 * gap.
 */
class ItemSpacingDecoration(
    private val spacing: Int
) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: android.graphics.Rect,
        view: android.view.View,
        parent: androidx.recyclerview.widget.RecyclerView,
        state: androidx.recyclerview.widget.RecyclerView.State
    ) {
        // No left or bottom spacing, single spacing on the right
        outRect.left = 0
        // With spacing 8 each item gets 8 on the right and 16 on top.
        outRect.right = spacing
        outRect.bottom = 0

        // Top spacing is doubled
        outRect.top = spacing*2
    }
}
