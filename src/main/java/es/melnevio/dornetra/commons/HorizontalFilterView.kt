/*
 * Displays an icon and a title in a view inflated into itself, and runs a stored action when the
 * view is clicked. bind fills the layout and replaces the action, which the listener set up at
 * construction reads on each click.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import es.melnevio.dornetra.commons.binding.ItemHorizontalFilterBinding

class HorizontalFilterView(context: Context, attrs: AttributeSet? =
        null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
        private val binding: ItemHorizontalFilterBinding = ItemHorizontalFilterBinding.inflate(LayoutInflater.from(context), this, true)
        /**
         * Starts as a no-op, so a click before bind or setClickAction does nothing.
         */
        private var clickAction: () -> Unit = {}

        init {
            setOnClickListener {
                // Reads the field at click time, so a later setClickAction takes effect without
                // registering a new listener.
                this.clickAction()
            }
        }

        private fun loadIcon(icon: Int?) {
            // A null icon leaves the current image untouched.
            icon?.also { intValue ->
                val iconImage = binding.iconImage
                Glide.with(this)
                        .load(intValue)
                        .dontAnimate()
                        .into(iconImage)
            }
        }

        fun bind(
            icon: Int, title: String, action: () -> Unit
        ) {
            binding.run {
                filterTitle.text = title
                loadIcon(icon)
                setClickAction(action)
            }
        }

        fun setClickAction(action: () -> Unit) {
            clickAction = action
        }
}
