/*
 * Inflates a star toggle layout and swaps the background of its star view between a filled and an
 * empty star drawable as the checked state changes.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.styles.ViewIds
import es.melnevio.dornetra.R

class CustomStarCheck @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var checked : Boolean = false

    /**
     * The background is set only here, so the view keeps the layout's own background until the
     * first call, even though checked starts as false.
     */
    fun setChecked(checked: Boolean) {
        this.checked = checked
        updateBackground()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.button_star_check_custom, this, true)
    }

    private fun updateBackground() {
        if(checked) {
            findViewById<View>(ViewIds.buttonStarCheck).background = ContextCompat.getDrawable(context, R.drawable.ic_star)
        }
        else {
            findViewById<View>(ViewIds.buttonStarCheck).background = ContextCompat.getDrawable(context, R.drawable.ic_star_empty)
        }

        invalidate()
    }
}
