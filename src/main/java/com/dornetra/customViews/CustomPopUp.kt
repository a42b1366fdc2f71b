/*
 * Vertical pop-up with a message and confirm and cancel buttons that both report to one
 * PopUpListener; the message comes from an XML attribute or from setText.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.view_custom_pop_up.view.*

class CustomPopUp : LinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_pop_up, this, true)
        orientation = VERTICAL

        // When built from code with no attributes, the layout's own message text is kept.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomPopUp, 0, 0)
            // First attribute of the styleable holds the text resource; falls back to "OK"
            val stringResourceID = typedArray.getResourceId(0, R.string.btn_ok)
            pop_up_text.text = resources.getText(stringResourceID)
            // Recycled once its one value is read, as TypedArray requires.
            typedArray.recycle()
        }

        bindButtons()
    }

    interface PopUpListener {
        fun onConfirm()
        fun onCancel()
    }

    // Must be set through setListener before either button is tapped, since a tap reads it and
    // lateinit throws while it is unset.
    private lateinit var listener: PopUpListener

    private fun bindButtons() {
        confirm_button.setOnClickListener { listener.onConfirm() }
        cancel_button.setOnClickListener { listener.onCancel() }
    }

    fun setListener(listener: PopUpListener) {
        this.listener = listener
    }

    fun setText(text: String) {
        pop_up_text.text = text
    }
}
