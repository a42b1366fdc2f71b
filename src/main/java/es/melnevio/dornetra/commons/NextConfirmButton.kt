/*
 * Wrapper around an inner button and a divider that runs one stored action whether the inner
 * button or the root is tapped, and passes text and loading state through to the inner button.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import es.melnevio.dornetra.commons.binding.LayoutNextConfirmButonBinding

class NextConfirmButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutNextConfirmButonBinding = LayoutNextConfirmButonBinding.inflate(LayoutInflater.from(context), this, true)

    private var action: () -> Unit = {}

    private fun initView() {

        // The lambda reads action at tap time, so setAction still works after init.
        val internalActionInvoker = { action() }
        binding.button.setOnClick(internalActionInvoker)

        binding.root.setOnClickListener {
            action()
        }

    }

    fun hideDivider() {
        // GONE also removes the divider's space from the layout.
        binding.divider.visibility = View.GONE
    }

    fun showProgress() {
        binding.button.setLoading(true)
    }

    fun hideProgress() {
        binding.button.setLoading(false)
    }

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    fun setButtonText(textButton: String) {
        binding.button.setText(textButton)
    }

    init {
        initView()
    }

}
