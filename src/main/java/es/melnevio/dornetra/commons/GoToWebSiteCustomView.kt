/*
 * A layout that inflates a fixed website-link view into itself and lets callers change only the
 * link's title text.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.melnevio.dornetra.commons.binding.LayoutGoToWebsiteBinding

class GoToWebSiteCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view.
     */
    private val binding = LayoutGoToWebsiteBinding
        .inflate(LayoutInflater.from(context), this, true)

    fun setLinkText(newLinkText: String) {
        binding.gotowebsiteTitle.text = newLinkText
    }
}
