/*
 * Builds a compound button by inflating a fixed layout into this RelativeLayout, then configuring
 * it from XML attributes: optional label text, a color style chosen by an integer, and whether the
 * arrow icon is shown. The init block reads the attributes, hands coloring to applyStyle and
 * finally wires a click on the inner layout to the stored listener. applyStyle and setText can
 * also be called later to restyle or relabel the button. setListener has to run before the first
 * click, because the click handler reads the lateinit listener, which throws while still unset.
 */
package com.dornetra.customViews

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.styles.StyleableIds
import app.styles.ViewIds
import es.melnevio.dornetra.R

class MaterialButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Unset until setListener is called; the click lambda reads it only when a click happens, not
     * when the handler is attached, so setting it after construction is enough.
     */
    private lateinit var listener: ButtonListener

    interface ButtonListener {
        fun onButtonClick()
    }

    init {
        val inflater = LayoutInflater.from(context)
        // Passing true attaches the inflated children to this view, which is what lets the
        // findViewById lookups below and in later calls find them.
        inflater.inflate(R.layout.view_custom_material_button, this, true)
        context.theme.obtainStyledAttributes(attrs, StyleableIds.materialButton, 0, 0).apply {
            try {
                // Defaults to 0 when the attribute is absent, which applyStyle maps to its first
                // color branch.
                val style = getInteger(8, 0)
                // Null when the text attribute is missing; styled text is reduced to a plain
                // String.
                val buttonText = getText(23)?.toString()
                // Defaults to true, so the icon stays visible unless the XML turns it off.
                val showIcon = getBoolean(20, true)

                /* Set Text */if (buttonText != null) setText(buttonText)

                /* Set Style */
                applyStyle(style, context)

                /* Hide icon if needed */
                if (!showIcon) {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout, so the text
                    // does not shift when the icon is hidden.
                    findViewById<ImageView>(ViewIds.button_material_arrow).apply {
                        visibility = View.INVISIBLE
                    }
                }
            } finally {
                // Recycled in finally so the TypedArray is released even when a read above
                // throws.
                recycle()
            }
        }

        // Setup click listener
        setupClickListener()
    }


    /**
     * Recolors the arrow tint and the label with one color per style value; values outside 0 to 4
     * match no branch and leave the view unchanged. Example: style 2 tints both the arrow and the
     * text with green_material.
     */
    fun applyStyle(style: Int, context: Context) {
        when (style) {
            0 -> {
                //Blue
                findViewById<ImageView>(ViewIds.button_material_arrow).apply {
                    // SRC_IN keeps the icon's shape from its alpha and replaces its colors with
                    // the given color.
                    setColorFilter(ContextCompat.getColor(context, R.color.blue_material), PorterDuff.Mode.SRC_IN)
                }
                findViewById<TextView>(ViewIds.button_material_text).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.blue_material))
                }
            }
            1 -> {
                //Yellow
                findViewById<ImageView>(ViewIds.button_material_arrow).apply {
                    setColorFilter(ContextCompat.getColor(context, R.color.yellow_material), PorterDuff.Mode.SRC_IN)
                }
                findViewById<TextView>(ViewIds.button_material_text).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.yellow_material))
                }
            }
            2 -> {
                //Green
                findViewById<ImageView>(ViewIds.button_material_arrow).apply {
                    setColorFilter(ContextCompat.getColor(context, R.color.green_material), PorterDuff.Mode.SRC_IN)
                }
                findViewById<TextView>(ViewIds.button_material_text).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.green_material))
                }
            }
            3 -> {
                //Yellow (Filled)
                findViewById<ImageView>(ViewIds.button_material_arrow).apply {
                    setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN)
                }
                findViewById<TextView>(ViewIds.button_material_text).setTextColor(ContextCompat.getColor(context, R.color.white))
                // Only this branch replaces the background; the other branches change colors only,
                // so a background set here stays if applyStyle is later called with another value.
                findViewById<RelativeLayout>(ViewIds.button_material_layout).apply {
                    background = resources.getDrawable(R.drawable.material_button_yellow)
                }
            }
            4 -> {
                //Onboarding background color
                findViewById<ImageView>(ViewIds.button_material_arrow).apply {
                    setColorFilter(ContextCompat.getColor(context, R.color.onboard_upto_background), PorterDuff.Mode.SRC_IN)
                }
                findViewById<TextView>(ViewIds.button_material_text).apply {
                    setTextColor(ContextCompat.getColor(context, R.color.onboard_upto_background))
                }
            }
        }
    }

    /**
     * The handler sits on the inner layout, not on this view, so taps on the inflated content are
     * what reach the listener.
     */
    fun setupClickListener() {
        findViewById<RelativeLayout>(ViewIds.button_material_layout).apply {
            setOnClickListener { listener.onButtonClick() }
        }
    }

    fun setListener(listener: MaterialButton.ButtonListener) {
        this.listener = listener
    }

    /**
     * The init block calls this only when the text attribute is present, so otherwise the label
     * keeps whatever text the inflated layout gives it.
     */
    fun setText(text: String) {
        findViewById<TextView>(ViewIds.button_material_text).apply {
            this.text = text
        }
    }
}
