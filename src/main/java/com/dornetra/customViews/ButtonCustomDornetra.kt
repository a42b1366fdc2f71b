/*
 * A compound button that inflates its own layout and shows one label. The label comes from a
 * string resource named in XML attributes, and setButtonText can replace it later; both paths
 * write the same TextView and then request a redraw.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.styles.StyleableIds
import app.styles.ViewIds
import es.melnevio.dornetra.R

class ButtonCustomDornetra @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var buttonText: String = ""

    /**
     * Inflation must come first, because parsing the attributes looks up the label TextView inside
     * the inflated layout.
     */
    init {
        initializeLayout()
        attrs?.let { parseCustomAttributes(it) }

    }

    private fun parseCustomAttributes(attrs: AttributeSet?) {
        // Index 0 is the first attribute of the styleable; when it is unset, the empty string
        // resource is used, so the label is blank.
        val ta = context.obtainStyledAttributes(attrs, StyleableIds.buttonCustomDornetra, 0, 0)
        buttonText = resources.getText(ta.getResourceId(0, R.string.empty_string)).toString()
        findViewById<TextView>(ViewIds.custSharyButtonText).text = buttonText
        ta.recycle()
        refresh()
    }

    private fun initializeLayout() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.button_flat_custom_dornetra, this, true)
    }

    private fun refresh() {
        invalidate()
    }

    fun setButtonText(buttonText: String) {
        findViewById<TextView>(ViewIds.custSharyButtonText).text = buttonText
        refresh()
    }

}
