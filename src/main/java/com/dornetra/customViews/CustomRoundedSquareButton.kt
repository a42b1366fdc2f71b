/*
 * Square button whose front tint marks a selected or unselected state and whose icon is chosen by
 * index. Each setter makes its views visible even when given null, keeping their previous look.
 */
package com.dornetra.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.custom_view_rounded_square_button.view.*

class CustomRoundedSquareButton: ConstraintLayout {

    companion object

    private var selectedState: Boolean = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.custom_view_rounded_square_button, this, true)
    }

    fun setSelectedState(state: Boolean?) {
        // Null keeps the earlier state and tint but still shows the front and emoji_upfor views.
        state?.let {
            selectedState = state
            if (selectedState)
                // Selected uses the switch thumb on color and unselected uses grey_material2; both
                // are wrapped as a single color for every view state.
                square_button_front.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.custom_switch_thumb_color_on))
            else
                square_button_front.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_material2))
        }
        square_button_front.visibility = View.VISIBLE
        emoji_upfor.visibility = View.VISIBLE
    }

    fun setIconIndex(integer: Int?) {
        integer?.let {
            // Only 0 to 3 pick a drawable; any other index, for example 7, leaves the current icon
            // in place but still shows it.
            when (integer) {
                0 -> square_button_icon.background = ContextCompat.getDrawable(context, R.drawable.ic_filter_off)
                1 -> square_button_icon.background = ContextCompat.getDrawable(context, R.drawable.ic_filter_on)
                2 -> square_button_icon.background = ContextCompat.getDrawable(context, R.drawable.ic_my_location_black_24dp)
                3 -> square_button_icon.background = ContextCompat.getDrawable(context, R.drawable.ic_location_off)
            }
        }
        square_button_icon.visibility = View.VISIBLE
    }

}
