/*
 * An accept/refuse toggle that implements Checkable: the checked flag picks one of two styles, and
 * each change through setChecked or toggle reapplies that style at once. The accepted style reuses
 * the icon background captured right after inflation, while the refused style swaps in a fixed
 * refuse drawable, so the captured drawable is what lets the icon switch back. Styling works only
 * by setting background tints on three views of the inflated layout (background, container and
 * icon) and then redrawing.
 */
package com.dornetra.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.styles.StyleableIds
import app.styles.ViewIds
import es.melnevio.dornetra.R

class ButtonOKKO @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * Starts as true, but the matching style only appears once refresh runs; with no XML
     * attributes the constructor never calls refresh, so the inflated layout's own look shows
     * until setChecked or toggle.
     */
    private var checked = true

    /**
     * Kept because applyRefusedStyle replaces the icon's background; without this copy the
     * accepted style could not put it back.
     */
    private var acceptIconDrawable: Drawable? = null

    init {
        initializeLayout()
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, StyleableIds.buttonOKKO, 0, 0)
            // When attributes are present, an unset value means false, so a button declared in XML
            // starts in the refused style.
            checked = ta.getBoolean(0, false)
            refresh()
            ta.recycle()
        }
    }

    private fun initializeLayout() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.button_ok_ko, this, true)
        acceptIconDrawable = findViewById<View>(ViewIds.buttonOkkoIcon).background
    }

    private fun refresh() {
        if (checked) {
            applyAcceptedStyle()
        } else
            applyRefusedStyle()
    }

    /**
     * This restores the icon drawable from the inflated layout before tinting it.
     */
    private fun applyAcceptedStyle() {
        findViewById<View>(ViewIds.buttonOkkoBackground).backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.ok_ko_button_accept)
            )
        findViewById<View>(ViewIds.buttonOkkoContainer).backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.white)
            )
        findViewById<View>(ViewIds.buttonOkkoIcon).background = acceptIconDrawable
        findViewById<View>(ViewIds.buttonOkkoIcon).backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.ok_ko_button_accept)
            )

        findViewById<View>(ViewIds.buttonOkkoBackground).backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.ok_ko_button_accept)
            )

        invalidate()


    }

    private fun applyRefusedStyle() {
        findViewById<View>(ViewIds.buttonOkkoBackground).backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.ok_ko_button_rufuse_background)
            )
        findViewById<View>(ViewIds.buttonOkkoContainer).backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.ok_ko_button_rufuse_background)
            )
        // Loaded fresh on each call, replacing the icon background that applyAcceptedStyle
        // restores from acceptIconDrawable.
        findViewById<View>(ViewIds.buttonOkkoIcon).background = ContextCompat.getDrawable(context,
            R.drawable.ic_refuse_invitation
        )


        findViewById<View>(ViewIds.buttonOkkoIcon).backgroundTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(context, R.color.ok_ko_button_rufuse_icon)
            )
        invalidate()
    }


    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(newCheck: Boolean) {
        checked = newCheck
        refresh()
    }

    override fun toggle() {
        checked = !checked
        refresh()
    }
}
