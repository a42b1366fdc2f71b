/*
 * A frame that inflates a fixed layout into itself on construction and keeps no reference to the
 * binding, so its children cannot be changed through this class.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import es.melnevio.dornetra.commons.binding.FrameViewBinding

class HandlerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        FrameViewBinding
            .inflate(LayoutInflater.from(context), this, true)
    }
}
