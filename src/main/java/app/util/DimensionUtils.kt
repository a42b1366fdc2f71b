/*
 * Converts dp to pixels with the display density and truncates the result: 12 dp at density 1.33
 * gives 15.96, returned as 15.
 */
package app.util

import android.content.Context
import android.util.TypedValue

fun dpToPx(dpValue: Int, context: Context): Int {
    val metrics = context.resources.displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue.toFloat(), metrics).toInt()
}
