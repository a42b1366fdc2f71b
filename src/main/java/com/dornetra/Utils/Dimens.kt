/*
 * Converts dp to whole pixels with the system-wide display metrics, so no Context is needed.
 */
package com.dornetra.Utils

import android.content.res.Resources
import android.util.TypedValue

/**
 * Density conversions with the system display metrics, for code that has no Context at hand.
 */
class Dimens {

    companion object instance {

        /**
         * dp to whole pixels, rounded to the nearest pixel (never 0 for a positive dp).
         */
        @JvmStatic
        fun dpToPx(dp: Int): Int {
            val px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics
            )
            val rounded = Math.round(px)
            // Rounding can reach 0 for a small positive value; for example 1 dp at a density of
            // 0.4 is 0.4 px, which rounds to 0 and is returned as 1.
            return if (rounded == 0 && dp > 0) 1 else rounded
        }
    }
}
