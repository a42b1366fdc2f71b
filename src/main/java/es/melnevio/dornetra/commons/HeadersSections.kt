/*
 * Header row that shows a title and forwards taps on its divider view to a callback set through
 * setOnClick; until then the callback is a no-op.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.melnevio.dornetra.commons.binding.LayoutHeadersSectionBinding

class HeadersSections @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var onClickAction: () -> Unit = {}

    private val binding: LayoutHeadersSectionBinding = LayoutHeadersSectionBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private fun initViews() {
        // Only the divider is clickable; the listener reads onClickAction at tap time, so
        // setOnClick still works after init has run.
        binding.dividerView.setOnClickListener {
            onClickAction.invoke()
        }
    }

    fun setOnClick(onClick: () -> Unit) {
        onClickAction = onClick
    }

    fun setTitle(title: String) {
        binding.titleView.text = title
    }

    init {
        initViews()
    }

}
