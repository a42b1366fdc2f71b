/*
 * An open, clickable share row with an icon and a title. Clicks on the root run the current
 * onClick, and highlight and resetHighlight switch the title between two text colors.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import es.melnevio.dornetra.commons.binding.LayoutShareOptionItemBinding

open class ShareOptionItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutShareOptionItemBinding

    /**
     * Public and read on each click, so callers may assign it directly. It defaults to a no-op.
     */
    var onClick: () -> Unit = ShareOptionItemNoOpClick;
    init {
        binding = LayoutShareOptionItemBinding.inflate(LayoutInflater.from(context), this, true)
        binding.root.setOnClickListener {
            onClick()
        }
    }

    fun highlight() {
        binding.title.setTextColor(ContextCompat.getColor(context, R.color.cardBackgrounds))
    }

    fun resetHighlight() {
        binding.title.setTextColor(ContextCompat.getColor(context, R.color.darwinBlack_65))
    }

    fun setShareIcon(@DrawableRes shareIcon: Int) {
        // Sets the drawable as the view's background, not as an image source.
        binding.icon.background = ContextCompat.getDrawable(
            context,
            shareIcon
        )
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }
}
