/*
 * A checkable button that switches between two fixed labels from string resources and two mask
 * drawables depending on its checked state. backgroundTint is private and set only where it is
 * declared, so here the tint stays white in both states, and the checked text colour, which is its
 * default colour, is white too. As in the other buttons, the layout is inflated in init, and the
 * state-based look is applied only when setChecked or toggle runs.
 */
package com.dornetra.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.styles.ViewIds
import es.melnevio.dornetra.R

class MatButtonWBG @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private var checked: Boolean = false
    private var backgroundTint: ColorStateList =
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))

    init {
        LayoutInflater.from(context).inflate(R.layout.button_flat_custom_wbg, this, true)
    }

    /**
     * The labels are read from the resources again on every refresh, and the views are found by id
     * each time.
     */
    private fun refreshAppearance() {
        if (this.isChecked) {
            findViewById<TextView>(ViewIds.mat_button_text).text =
                context.resources.getString(R.string.discover_today_cta_chat)
            findViewById<TextView>(ViewIds.mat_button_text).setTextColor(backgroundTint.defaultColor)
            findViewById<View>(ViewIds.mat_button_view).background =
                ContextCompat.getDrawable(context, R.drawable.mask_round_corner_8r_empty)
            findViewById<View>(ViewIds.mat_button_view).backgroundTintList = backgroundTint
        } else {
            findViewById<TextView>(ViewIds.mat_button_text).text =
                context.resources.getString(R.string.discover_join_event)
            findViewById<TextView>(ViewIds.mat_button_text).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            findViewById<View>(ViewIds.mat_button_view).background = ContextCompat.getDrawable(
                context, R.drawable.mask_round_corner_8r
            )
            findViewById<View>(ViewIds.mat_button_view).backgroundTintList = backgroundTint
        }
        this.invalidate()
    }


    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        this.refreshAppearance()
    }

    /**
     * This flips the state directly instead of going through setChecked, and then redraws.
     */
    override fun toggle() {
        this.checked = !this.checked
        this.refreshAppearance()
    }
}
