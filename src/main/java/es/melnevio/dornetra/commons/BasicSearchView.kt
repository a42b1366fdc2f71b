/*
 * A search box that forwards the full text of its field to a replaceable callback after every
 * edit. The callback is a no-op until setOnSearch is called. The watcher reads the callback field
 * on each edit, so replacing it affects the next edit.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.melnevio.dornetra.commons.binding.LayoutBasicCustomSearchViewBinding

class BasicSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = LayoutBasicCustomSearchViewBinding
        .inflate(LayoutInflater.from(context), this, true)

    private var onSearch: (String) -> Unit = {}

    init {

        binding.searchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A null Editable is skipped, so no search runs for it.
                editable?.let {
                    onSearch(it.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun setOnSearch(onSearch: (String) -> Unit) {
        this.onSearch = onSearch
    }

    fun getFocus() {
        binding.searchText.requestFocus()
    }

    /**
     * Writes the hint, not the typed text, so it fires no search.
     */
    fun setText(boxText: String) {
        binding.searchText.hint = boxText
    }
}
