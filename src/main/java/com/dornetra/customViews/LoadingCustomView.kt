/*
 * A FrameLayout that inflates the loading layout into itself and makes itself visible when it is
 * built.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import es.melnevio.dornetra.R

class LoadingCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_custom, this, true)
        this.show()
    }

    /**
     * Calling this again brings the view back after other code has hidden it, and then asks for a
     * redraw.
     */
    fun show() {
        this.visibility = View.VISIBLE
        this.invalidate()
    }
}
