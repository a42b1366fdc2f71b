/*
 * A two-line button whose first line is always shown and whose second line hides itself when
 * empty. Init inflates the layout and fills both lines with default strings; callers can then
 * replace either text or switch the background tint between grey and yellow.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.styles.ViewIds
import es.melnevio.dornetra.R

class ButtonDouble @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.component_button_custom_double, this, true)
        val text1 = context.getString(R.string.user_send)
        val text2 = context.getString(R.string.user_text)
        setTextLine1(text1)
        setTextLine2(text2)
    }

    fun setGreyTint() {
        // The tint goes on the root view of the inflated layout rather than on this
        // ConstraintLayout itself.
        findViewById<ConstraintLayout>(ViewIds.buttonDoubleRoot)
            .backgroundTintList = ContextCompat.getColorStateList(context, R.color.grey_material)
        invalidate()
    }

    fun setYellowTint() {
        findViewById<ConstraintLayout>(ViewIds.buttonDoubleRoot)
            .backgroundTintList = ContextCompat.getColorStateList(context, R.color.yellow_flat_button)
        invalidate()
    }


    fun setTextLine1(text: String) {
        findViewById<TextView>(ViewIds.buttonDoubleTexLine1).text = text
    }

    fun setTextLine2(text: String) {
        findViewById<TextView>(ViewIds.buttonDoubleTexLine2).text = text
        // GONE rather than INVISIBLE, so an empty second line also frees its space in the layout.
        findViewById<TextView>(ViewIds.buttonDoubleTexLine2).visibility = if(text.isEmpty()) GONE else VISIBLE
    }
}
