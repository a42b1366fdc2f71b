/*
 * Sets the spacing around each list item from the adapter's view type. Each type maps to one of
 * four dp-based steps for its top offset, and the last item gets extra space at the bottom.
 * Section title rows whose title type is 8 or 9 get a smaller bottom gap. Left and right offsets
 * come from horizontalSpacing, which stays 0.
 */
package app.myzone.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.model.zone.SectionTitleItem as MyZoneSectionTitleModel
import app.myzone.adapter.MyZoneAdapter as MyZoneSectionAdapter
import com.dornetra.Utils.Dimens

class SectionSpacingDecoration() : RecyclerView.ItemDecoration() {

    private val spaceXSmall = Dimens.dpToPx(8)
    private val spaceSmall = Dimens.dpToPx(16)
    private val spaceMedium = Dimens.dpToPx(24)
    private val spaceLarge = Dimens.dpToPx(32)
    /**
     * Never reassigned, so the side offsets, the default bottom and the fallback top are all 0.
     */
    private var horizontalSpacing = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        // Without an adapter the type is NO_POSITION, which falls into the else branch and gives a
        // top of 0.
        val itemViewType = adapter?.getItemViewType(position) ?: RecyclerView.NO_POSITION
        val totalItems = state.itemCount
        val left = horizontalSpacing
        val right = horizontalSpacing
        val top: Int
        var bottom = horizontalSpacing

        // Example: the last item of type 3 gets top spaceXSmall, bottom spaceMedium and 0 on both
        // sides.
        if (position == totalItems - 1) {
            bottom = spaceMedium
        }

        // top spacing depends on the adapter's view type
        when (itemViewType) {
            0 -> top = spaceMedium

            1 -> {
                top = spaceMedium
                try {
                    val adpt = parent.adapter as MyZoneSectionAdapter
                    val sectionTitle = adpt.getItem(position) as MyZoneSectionTitleModel? ?: throw NullPointerException()
                    // Title types 8 and 9 set bottom to spaceSmall, replacing spaceMedium even on
                    // the last item. A failed cast or a null item is caught and keeps the earlier
                    // bottom.
                    if (sectionTitle.categoryTitleType != null && sectionTitle.categoryTitleType == 9) {
                        bottom = spaceSmall

                    } else if (sectionTitle.categoryTitleType != null && sectionTitle.categoryTitleType == 8) {
                        bottom = spaceSmall
                    }
                } catch (ex: Exception) {
                    // not a section title: keep the default bottom spacing
                }
            }

            2 -> top = spaceSmall
            3 -> top = spaceXSmall
            4 -> top = spaceSmall
            5 -> top = spaceSmall

            6 -> top = spaceXSmall

            7 -> top = spaceXSmall

            8 -> top = spaceXSmall

            9 -> top = spaceXSmall

            10 -> top = spaceLarge

            11 -> top = spaceXSmall

            12,
            13,
            14 -> top = spaceXSmall

            else -> top = horizontalSpacing
        }

        outRect.left = left
        outRect.right = right
        outRect.top = top
        outRect.bottom = bottom
    }
}
