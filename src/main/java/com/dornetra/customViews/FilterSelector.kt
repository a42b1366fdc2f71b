/*
 * Shows a labelled filter toggle whose label and icon come from XML attributes and whose look
 * follows the switch state. Construction inflates the layout, reads the text and a type number
 * from the styled attributes, sets the icon for that type and hooks the switch. Each toggle then
 * restyles the view and reports the new state. setSwitchState sets the switch from code and
 * restyles it directly.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.facebook.FacebookSdk

import app.styles.StyleableIds
import app.styles.ViewIds

import es.melnevio.dornetra.R

class FilterSelector @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
	/**
	 * Must be set before the switch changes state, since the switch handler calls it with no null
	 * check.
	 */
	private lateinit var listener: FilterListener

	interface FilterListener {
		fun onFilterToggled(isEnabled: Boolean)
	}

	fun setListener(listener2: FilterListener) {
		listener = listener2
	}

	init {
		LayoutInflater.from(context).inflate(R.layout.view_custom_filter_selector, this, true)
		var type = 0
		var text = ""

		val attributes = context.theme.obtainStyledAttributes(attrs,
			StyleableIds.FilterSelector, 0, 0)

		try {
			// Index 1 holds the type and index 0 the text; a missing type reads as 0, which picks
			// the first icon.
			type = attributes.getInteger(1, 0)
			// A missing attribute (null) falls back to an empty string, and styled text is read
			// as plain text.
			text = attributes.getText(0)?.toString() ?: ""
		} finally {
			// This runs even when a read throws, so the TypedArray is always recycled.
			attributes.recycle()
		}

		findViewById<TextView>(ViewIds.filter_text).text = text
		// The init block never calls setupColorState, so the look from the layout stands until the
		// first toggle or setSwitchState.
		setupColorStyle(type)
		setupSwitchListener()
	}

	private fun setupSwitchListener() {
		findViewById<SwitchCompat>(ViewIds.filter_switch).setOnCheckedChangeListener { _, isChecked ->
			setupColorState(isChecked)
			listener.onFilterToggled(isChecked)
		}
	}

	private fun setupColorState(isChecked: Boolean) {
		if (isChecked) {
			// Checked means full alpha, white text and the active background; unchecked drops the
			// icon to half alpha, with grey text and the disabled background.
			findViewById<ImageView>(ViewIds.filter_img_background).alpha = 1f
			findViewById<TextView>(ViewIds.filter_text).setTextColor(ContextCompat.getColor(context, R.color.white))
			findViewById<FrameLayout>(ViewIds.custom_filter_selector_root_layout).background = resources.getDrawable(R.drawable.filter_event_bg, FacebookSdk
				.getApplicationContext().theme)
		} else {
			findViewById<ImageView>(ViewIds.filter_img_background).alpha = .5f
			findViewById<TextView>(ViewIds.filter_text).setTextColor(ContextCompat.getColor(context, R.color.grey_material))
			findViewById<FrameLayout>(ViewIds.custom_filter_selector_root_layout).background = resources.getDrawable(R.drawable.filter_event_bg_disabled, FacebookSdk
				.getApplicationContext().theme)
		}
	}

	// Picks the icon drawable for the filter type
	private fun setupColorStyle(type: Int) {
		// Types other than 0, 1 and 2 leave the layout's own icon in place.
		when (type) {
			0 -> findViewById<ImageView>(ViewIds.filter_img_background).setImageDrawable(resources.getDrawable(2131231548, FacebookSdk
				.getApplicationContext().theme))
			1 -> findViewById<ImageView>(ViewIds.filter_img_background).setImageDrawable(resources.getDrawable(2131231546, FacebookSdk
				.getApplicationContext().theme))
			2 -> findViewById<ImageView>(ViewIds.filter_img_background).setImageDrawable(resources.getDrawable(2131231547, FacebookSdk
				.getApplicationContext().theme))
		}
	}

	fun setSwitchState(isOnMyInterests: Boolean) {
		// Setting isChecked fires the switch handler, and so the listener, only when the state
		// actually changes; the direct restyle below also covers a switch that was already in that
		// state.
		findViewById<SwitchCompat>(ViewIds.filter_switch).isChecked = isOnMyInterests
		setupColorState(isOnMyInterests)
	}
}
