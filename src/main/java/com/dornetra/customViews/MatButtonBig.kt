/*
 * A larger checkable button whose labels are kept as strings rather than resource ids, filled from
 * string resources in init and replaceable through setters. One ColorStateList serves as the
 * background tint in both states and, through its default colour, as the text colour when checked;
 * unchecked text is always white. The two states also use different mask drawables.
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

class MatButtonBig @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private var checked: Boolean = false
    private var checkedText: String = ""
    private var uncheckedText: String = ""
    /**
     * The whole list is used as the background tint, but only its default colour is used for the
     * checked text; it starts as white.
     */
    private var borderColor: ColorStateList =
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))


    init {
        LayoutInflater.from(context).inflate(R.layout.button_flat_custom_big, this, true)
        this.checkedText = context.resources.getString(R.string.discover_today_cta_chat)
        this.uncheckedText = context.resources.getString(R.string.discover_join_event)
    }

    /**
     * This redraws from the current fields, so text set through setCheckedText or setUnCheckedText
     * only shows once it runs.
     */
    private fun refreshAppearance() {
        if (this.isChecked) {
            findViewById<TextView>(ViewIds.mat_button_text).text = this.checkedText
            findViewById<TextView>(ViewIds.mat_button_text).setTextColor(
                borderColor.defaultColor
            )
            findViewById<View>(ViewIds.mat_button_view).background =
                ContextCompat.getDrawable(
                    context, R.drawable.mask_round_corner_16r_empty
                )
            findViewById<View>(ViewIds.mat_button_view).backgroundTintList = this.borderColor
        } else {
            findViewById<TextView>(ViewIds.mat_button_text).text = this.uncheckedText
            findViewById<TextView>(ViewIds.mat_button_text).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            findViewById<View>(ViewIds.mat_button_view).background = ContextCompat.getDrawable(
                context, R.drawable.mask_round_corner_16r
            )
            findViewById<View>(ViewIds.mat_button_view).backgroundTintList = this.borderColor
        }
        this.invalidate()
    }

    /**
     * setChecked redraws with the old border colour first; the new colour is stored and applied on
     * the second refresh, so the final look uses it.
     */
    fun setCheckedWithBorder(isChecked: Boolean, borderColorStateList: ColorStateList) {
        this.setChecked(isChecked)
        this.borderColor = borderColorStateList
        this.refreshAppearance()
    }

    override fun isChecked(): Boolean {
        return this.checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        this.refreshAppearance()
    }

    /**
     * This only stores the text. It shows up after the next setChecked, toggle or
     * setCheckedWithBorder call.
     */
    fun setCheckedText(checkedText: String) {
        this.checkedText = checkedText
    }

    fun setUnCheckedText(uncheckedText: String) {
        this.uncheckedText = uncheckedText
    }

    override fun toggle() {
        this.checked = !this.checked
        this.refreshAppearance()
    }
}
