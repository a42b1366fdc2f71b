/*
 * A small counter badge whose text and visibility both come from the last value given to
 * setCounter.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.melnevio.dornetra.commons.binding.BadgeCounterLayoutBinding

class BadgeCounter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = BadgeCounterLayoutBinding
        .inflate(LayoutInflater.from(context), this, true)

    /**
     * Kept only for the visibility check in updateVisibility.
     */
    private var count = 0

    private fun updateVisibility() {
        binding.counter.visibility = when {
            count <= 0 -> GONE
            else -> VISIBLE
        }
    }

    /**
     * For example, 150 shows "+99" and 7 shows "7"; 0 or any negative value hides the counter,
     * though its text is still set.
     */
    fun setCounter(count: Int) {
        this.count = count

        binding.counter.text = if (count >= 100)
            "+99"
        else
            count.toString()

        updateVisibility()
    }
}
