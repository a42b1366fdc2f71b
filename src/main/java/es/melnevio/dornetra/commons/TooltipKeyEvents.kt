/*
 * Shows a tooltip with a title and a button whose tap runs a callback set through setButtonAction,
 * which is a no-op until then. hideButton hides the button and makes the whole root respond with
 * the same callback.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.melnevio.dornetra.commons.binding.LayoutTooltipKeyEventsBinding

class TooltipKeyEvents @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutTooltipKeyEventsBinding.inflate(LayoutInflater.from(context), this, true)

    private var buttonAction: (() -> Unit) = {}

    init {
        // The listener reads the field each time, so a later setButtonAction takes effect without
        // registering again.
        binding.button.setOnClickListener {
            buttonAction()
        }
    }

    fun hideButton() {
        binding.button.visibility = GONE
        binding.root.setOnClickListener {
            buttonAction()
        }
    }

    fun setTitleAndButton(
        title: String?,
        button: String?
    ) {
        // A null argument keeps the current text.
        title?.let {
            binding.title.text = it
        }
        button?.let {
            binding.button.text = it
        }
    }

    fun showButton() {
        binding.button.visibility = VISIBLE
    }

    fun setButtonAction(action: (() -> Unit)) {
        buttonAction = action
    }
}
