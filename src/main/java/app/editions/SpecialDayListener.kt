/*
 * Handles day choices in the special-edition day group. Clearing the group re-checks all-day,
 * all-day hides the date separator, and a specific day unchecks all-day and resets the dialog's
 * time to TIMEBAR.
 */
package app.editions

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import es.melnevio.dornetra.R

internal class SpecialDayListener(
    private val chip: Chip,
    private val dialog: MapFilterDialog
) : ChipGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: ChipGroup, checkedId: Int) {
        val checkedDay = group.findViewById<Chip>(checkedId)
        if (checkedDay == null) {
            chip.performClick()
            dialog.hideDateSeparator()
        } else if (checkedDay.tag == EditionCategory.SPECIAL_ALL_DAY.label) {
            dialog.hideDateSeparator()
        } else {
            chip.isChecked = false
            dialog.showDateSeparator()

            dialog.timeFilter = EditionCategory.TIMEBAR
            dialog.timeFilter?.let {
                dialog.showDateSeparator()
                // Clicking the chip, rather than only setting timeFilter, runs the time-group
                // listener, which updates specialEditionHours.
                dialog.findViewById<ChipGroup>(R.id.map_filter_time_chip_group).findViewWithTag<Chip>(dialog.timeFilter?.label).performClick()
            }
        }
    }
}
