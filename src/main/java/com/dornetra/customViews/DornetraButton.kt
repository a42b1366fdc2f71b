/*
 * Compound button view that inflates its own layout into itself and keeps its one text child in
 * step with the buttonText property, shown in all caps.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.styles.ViewIds
import es.melnevio.dornetra.R

class DornetraButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    i: Int = 0
) : ConstraintLayout(context, set, i) {

    /**
     * The initializer writes the backing field without running the setter, so init copies the text
     * to the child by hand; later assignments update the child through the setter.
     */
    var buttonText: String =
        context.getString(R.string.myplans_Communities_chat_1st_cta)
        set(value) {
            field = value
            findViewById<TextView>(ViewIds.button_text).let {
                it.text = field
            }
            invalidate()
        }

    private val allCaps: Boolean = true

    /**
     * Runs after both property initializers because it is declared below them; if it were moved
     * above allCaps it would read false.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.dornetra_button,
            this,
            true
        )
        findViewById<TextView>(ViewIds.button_text).let {
            it.text = buttonText
        }
        findViewById<TextView>(ViewIds.button_text).let {
            it.isAllCaps = allCaps
        }
    }
}
