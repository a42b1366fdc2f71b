/*
 * A button with a text label that can be shown as active or inactive and swapped for a progress
 * indicator while loading. The active flag drives both the background tint and whether taps reach
 * the onClick callback. Init applies the active tint before any call.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import es.melnevio.dornetra.commons.binding.LayoutButtonWithTextBinding

class ButtonWithText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutButtonWithTextBinding
        .inflate(LayoutInflater.from(context), this, true)

    private var onClick: () -> Unit = {}

    /**
     * This private flag is separate from the View's own enabled state, so an inactive button still
     * receives clicks and the listener drops them.
     */
    private var enabled = true

    init {
        updateTint()
        binding.root.setOnClickListener {
            if (enabled)
                onClick()
        }
    }

    private fun updateTint() {
        binding.root.backgroundTintList =
            when {
                enabled -> ContextCompat
                    .getColorStateList(context, ColorRes.activeBackground)

                else -> ContextCompat
                    .getColorStateList(context, ColorRes.inactiveBackground)
            }
    }

    fun setActive(active: Boolean) {

        this.enabled = active

        updateTint()
    }

    fun setOnClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    fun setText(text: String) {
        binding.buttonText.text = text
    }

    /**
     * Shows the progress indicator in place of the label while loading.
     */
    fun setLoading(loading: Boolean) {
        binding.progress.visibility = if (loading) VISIBLE else GONE
        // INVISIBLE keeps the label's space, so the button keeps its size while the progress
        // indicator shows.
        binding.buttonText.visibility = if (loading) INVISIBLE else VISIBLE
    }
}
