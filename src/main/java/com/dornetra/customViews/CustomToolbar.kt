/*
 * Inflates a toolbar with a title text and a back arrow button through view binding, and passes
 * back arrow clicks to one optional listener set by setListener.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ToolbarBinding

class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var listener: OnBackArrowClickListener? = null
    private val binding: ToolbarBinding

    interface OnBackArrowClickListener {
        fun onBackClick()
    }

    init {
        binding = ToolbarBinding.inflate(LayoutInflater.from(context), this, true)

        // The listener is read at click time, so setListener may be called after construction;
        // while no listener is set, the click is ignored.
        binding.backArrowButton.setOnClickListener {
            listener?.onBackClick()
        }
    }

    /**
     * GONE also frees the arrow's space in the layout, unlike INVISIBLE.
     */
    fun hideBackArrow() {
        binding.backArrowButton.visibility = View.GONE
    }

    fun showBackArrow() {
        binding.backArrowButton.visibility = View.VISIBLE
    }

    fun setListener(listener: OnBackArrowClickListener?) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        binding.toolbarText.text = title
    }
}
