/*
 * A checkable flat button whose text, text colour, background drawable and background tint depend
 * on its checked state, all chosen from resource ids kept in fields. setAppearance replaces any
 * subset of those ids and redraws; setChecked, toggle and setUpButton change the state and redraw.
 * The layout is inflated in init, but no state-based look is applied until one of these methods
 * runs, so until then the views keep the look the layout gives them.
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

class MatButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * This is the backing value for Checkable, and the button starts out unchecked.
     */
    private var checked: Boolean = false
    /**
     * These fields hold resource ids, not resolved values; refreshAppearance looks each one up
     * again every time it runs.
     */
    private var checkedTextId: Int = R.string.discover_communities_cta_chat
    private var checkedTextColorId: Int = R.color.yellow_flat_button
    private var checkedTintId: Int = R.color.yellow_flat_button
    private var uncheckedTextId: Int = R.string.discover_join_community
    private var uncheckedTextColorId: Int = R.color.white
    /**
     * The checked and unchecked tints start as the same colour, so by default the two states
     * differ only in text, text colour and background drawable.
     */
    private var uncheckedTintId: Int = R.color.yellow_flat_button


    init {
        LayoutInflater.from(context).inflate(R.layout.button_flat_custom, this, true)
    }

    /**
     * The views are found by id on every call. The checked branch sets a different mask drawable
     * from the unchecked one, and only the unchecked text is upper-cased, using the default
     * locale.
     */
    private fun refreshAppearance() {
        if (this.isChecked) {
            findViewById<TextView>(ViewIds.mat_button_text).text =
                context.resources.getString(checkedTextId)
            findViewById<TextView>(ViewIds.mat_button_text).setTextColor(
                ContextCompat.getColor(
                    context,
                    checkedTextColorId
                )
            )
            findViewById<View>(ViewIds.mat_button_view).background =
                ContextCompat.getDrawable(
                    context, R.drawable.mask_round_corner_8r_empty
                )
            findViewById<View>(ViewIds.mat_button_view).backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    checkedTintId
                )
            )
        } else {
            findViewById<TextView>(ViewIds.mat_button_text).text =
                context.resources.getString(uncheckedTextId).toUpperCase()
            findViewById<TextView>(ViewIds.mat_button_text).setTextColor(
                ContextCompat.getColor(
                    context,
                    uncheckedTextColorId
                )
            )
            findViewById<View>(ViewIds.mat_button_view).background = ContextCompat.getDrawable(
                context, R.drawable.mask_round_corner_8r
            )
            findViewById<View>(ViewIds.mat_button_view).backgroundTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    uncheckedTintId
                )
            )
        }
        this.invalidate()
    }

    /**
     * A null argument keeps the stored id for that slot. For example, passing a string id only as
     * uncheckedText changes just the unchecked label, and the button is redrawn for its current
     * state.
     */
    fun setAppearance(
        checkedText: Int?, checkedTextColor: Int?,
        checkedTint: Int?, uncheckedText: Int?,
        uncheckedTextColor: Int?, uncheckedTint: Int?
    ) {
        if (checkedText != null) this.checkedTextId = checkedText
        if (checkedTextColor != null) this.checkedTextColorId = checkedTextColor
        if (checkedTint != null) this.checkedTintId = checkedTint
        if (uncheckedText != null) this.uncheckedTextId = uncheckedText
        if (uncheckedTextColor != null) this.uncheckedTextColorId = uncheckedTextColor
        if (uncheckedTint != null) this.uncheckedTintId = uncheckedTint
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
     * setChecked already calls refreshAppearance, so the second call gives the same visible
     * result.
     */
    fun setUpButton(isChecked: Boolean) {
        this.setChecked(isChecked)
        refreshAppearance()
    }

    /**
     * This flips the state directly instead of going through setChecked, and then redraws.
     */
    override fun toggle() {
        this.checked = !this.checked
        this.refreshAppearance()
    }
}
