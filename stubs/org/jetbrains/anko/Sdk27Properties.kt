// Stand-in for Anko's view properties (Anko is not served): textColor of a TextView.
package org.jetbrains.anko

import android.widget.TextView

/**
 * Reading gives currentTextColor here, whereas Anko's getter throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
