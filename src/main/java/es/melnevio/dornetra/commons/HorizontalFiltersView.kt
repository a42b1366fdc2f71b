/*
 * Horizontal strip of filters backed by a RecyclerView. Construction sets up a horizontal
 * LinearLayoutManager, the EventAdapter and a SpacingDecoration, and setFilters later passes each
 * new list to that same adapter.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.EventAdapter
import app.decor.SpacingDecoration
import es.melnevio.dornetra.commons.binding.LayoutHorizontalFilterBinding
import model.HorizontalFilter

class HorizontalFiltersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val adapter = EventAdapter(context)
    private val itemDecoration = SpacingDecoration(context, 16)
    private val binding = LayoutHorizontalFilterBinding.inflate(LayoutInflater.from(context), this, true)

    fun setFilters(filtersList: List<HorizontalFilter>) {
        // The adapter is reused, so the recycler never needs to be set up again when the list
        // changes.
        adapter.updateItems(filtersList)
    }


    private fun initUI() {
        binding.recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recycler.adapter = adapter
        // This is added only once, during init; adding it again would stack the spacing.
        binding.recycler.addItemDecoration(itemDecoration)
        binding.recycler.setHasFixedSize(true)
    }

    init {
        initUI()
    }
}
