/*
 * Shows a checkable title chip whose look follows its checked state. When checked, the background
 * is tinted accent, the text is white and the checked title string is shown; when unchecked, the
 * background is white, the text uses the primary color and the unchecked title is shown.
 * setChecked and toggle update the state and then call updateTitle. enableBorder and disableBorder
 * set the flag and tint the border at once, whatever the checked state, until the next repaint.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import es.melnevio.dornetra.commons.binding.SocialModeLayoutBinding

class SocialMode @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private val binding = SocialModeLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Nothing is painted from this state until setChecked or toggle first runs, so until then the
     * chip looks as the layout was inflated.
     */
    private var checked = false
    private var borderEnabled = false

    init {
        // Border tinting is on from construction, so state changes repaint the border until
        // disableBorder is called.
        borderEnabled = true
    }

    private fun updateTitle() {
        if (checked) {
            binding.titleBackground.backgroundTintList =
                ContextCompat.getColorStateList(context, ColorRes.accent)
            binding.titleText.setText(StringRes.checkedTitle)
            binding.titleText.setTextColor(ContextCompat.getColor(context, ColorRes.white))

            // With the border disabled, the border keeps the white tint that disableBorder gave
            // it.
            if (borderEnabled) {
                binding.titleBackgroundBorder.backgroundTintList =
                    ContextCompat.getColorStateList(context, ColorRes.accent)
            }
        } else {
            binding.titleBackground.backgroundTintList =
                ContextCompat.getColorStateList(context, ColorRes.white)
            binding.titleText.setText(StringRes.uncheckedTitle)
            binding.titleText.setTextColor(ContextCompat.getColor(context, ColorRes.textPrimary))

            if (borderEnabled) {
                binding.titleBackgroundBorder.backgroundTintList =
                    ContextCompat.getColorStateList(context, ColorRes.white)
            }
        }
    }

    fun enableBorder() {
        borderEnabled = true
        binding.titleBackgroundBorder.backgroundTintList =
            ContextCompat.getColorStateList(context, ColorRes.accent)
    }

    fun disableBorder() {
        borderEnabled = false
        binding.titleBackgroundBorder.backgroundTintList =
            ContextCompat.getColorStateList(context, ColorRes.white)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        updateTitle()
    }

    override fun toggle() {
        checked = !checked
        updateTitle()
    }
}
