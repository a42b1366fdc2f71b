/*
 * A toolbar whose inflated layout holds one clickable icon and a title; the icon action can be
 * replaced at any time.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import es.melnevio.dornetra.commons.binding.LayoutCustomToolbarBinding

class CustomOneIconToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    private val binding =
        LayoutCustomToolbarBinding.inflate(LayoutInflater.from(context), this, true)

    private var onIconClick: () -> Unit = {}

    init {
        // Calls the current onIconClick at tap time, so setOnIconClick works after init.
        binding.icon.setOnClickListener { onIconClick() }
    }

    fun setIcon(icon: Int) {
        // Sets the drawable, looked up from the given resource id, as the icon view's background.
        binding.icon.background = ContextCompat.getDrawable(context, icon)
    }

    fun setOnIconClick(action: () -> Unit) {
        onIconClick = action
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }
}
