/*
 * Shows a popup with a title and subtitle in one of three looks, chosen by an integer type. update
 * passes the type to setType and then writes both texts. For success or error, setType sets the
 * circle's tint and the image, shows both, and start-aligns the text. For progress, it hides them
 * and centers the text.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import es.melnevio.dornetra.commons.binding.LayoutPopupEventMapBinding

class PopUpEventMap @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val binding: LayoutPopupEventMapBinding

    init {
        binding = LayoutPopupEventMapBinding.inflate(LayoutInflater.from(context), this, true)

    }

    /**
     * These constants are private, so callers outside the class pass the raw values 0, 1 or 2 to
     * update.
     */
    companion object CallResult {
        private const val SUCCESS = 0
        private const val ERROR = 1
        private const val PROGRESS = 2
    }

    private fun centerText() {
        binding.title.textAlignment = View.TEXT_ALIGNMENT_CENTER
        binding.subTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
    }

    private fun hideIcon() {
        binding.backgroundCircle.visibility = View.GONE
        binding.image.visibility = View.GONE
    }

    private fun showIcon() {
        binding.backgroundCircle.visibility = View.VISIBLE
        binding.image.visibility = View.VISIBLE
    }

    private fun startAlignText() {
        binding.title.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        binding.subTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    }

    private fun setType(type: Int) {
        // Any other value matches no branch, so icon visibility and text alignment stay as the
        // previous call left them while the texts still change.
        when (type) {
            SUCCESS -> {
                binding.backgroundCircle.backgroundTintList = ContextCompat.getColorStateList(context, R.color.green)
                binding.image.background = ContextCompat.getDrawable(context, R.drawable.ic_check)
                showIcon()
                startAlignText()
            }
            ERROR -> {
                binding.backgroundCircle.backgroundTintList = ContextCompat.getColorStateList(context, R.color.red)
                binding.image.background = ContextCompat.getDrawable(context, R.drawable.ic_warning)
                showIcon()
                startAlignText()
            }
            PROGRESS -> {
                // The tint and drawable are only hidden, not cleared. The success and error
                // branches set them again before showing the icon.
                hideIcon()
                centerText()
            }

        }
    }

    fun update(type: Int, title: String, subtitle: String) {
        setType(type)
        binding.title.text = title
        binding.subTitle.text = subtitle

    }

}
