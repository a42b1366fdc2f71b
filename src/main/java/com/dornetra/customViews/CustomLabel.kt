/*
 * Map label whose text property keeps its text view in sync; the text starts as the R.string.now
 * string.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.custom_label_map.view.*

class CustomLabel: FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.custom_label_map, this, true)
        // The text initializer runs before this body without calling the setter, so this line is
        // what shows the default.
        custom_label_text.text = text
    }

    var text: String = context.getString(R.string.now)
        set(newText) {
            field = newText
            custom_label_text.text = field
        }
}
