/*
 * Shows a card with a title, a description and a continue button, styled from XML attributes, and
 * reports button presses to a ContinueListener. Construction reads a style number, title and
 * description from the styled attributes and fills in the texts. It then applies one of four
 * colour schemes to the background and button and registers the card as the button's listener. A
 * press reaches onButtonClick, which forwards it to the listener set through setListener.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.styles.StyleableIds
import app.styles.ViewIds

import es.melnevio.dornetra.R

class GuidedCard @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), MaterialButton.ButtonListener {

	/**
	 * Must be set before the button is pressed, as onButtonClick calls it with no null check.
	 */
	private lateinit var listener: ContinueListener

	interface ContinueListener {
		fun onContinue()
	}

	init {
		LayoutInflater.from(context).inflate(R.layout.view_custom_guided_card, this, true)

		orientation = VERTICAL

		var bgColor = 0
		var title = ""
		var description = ""

		val attributes = context.theme.obtainStyledAttributes(attrs,
			StyleableIds.GuidedCard, 0, 0)

		try {
			// A missing style attribute reads as 0, the first scheme.
			bgColor = attributes.getInteger(0, 0)
			// A missing attribute (null) falls back to an empty string, and styled text is read
			// as plain text.
			title = attributes.getText(2)?.toString() ?: ""
			// The title sits at index 2 and the description at index 1 of the styleable array.
			description = attributes.getText(1)?.toString() ?: ""
		} finally {
			attributes.recycle()
		}

		findViewById<TextView>(ViewIds.guided_card_title).text = title
		findViewById<TextView>(ViewIds.guided_card_content).text = description

		applyCardStyle(bgColor, context)

		setupButtonListener()
	}

	private fun applyCardStyle(bgColor: Int, ctx: Context) {
		// Each value passes the same number to the button's applyStyle, so card and button schemes
		// stay matched. Values outside 0 to 3 leave the layout's background, button style and
		// button text untouched.
		when (bgColor) {
			0 -> {
				findViewById<LinearLayout>(ViewIds.guided_card_main_layout).background = resources.getDrawable(R.drawable.guided_card_bg_blue)
				findViewById<MaterialButton>(ViewIds.guided_card_button).applyStyle(0, ctx)
				findViewById<MaterialButton>(ViewIds.guided_card_button).setText(resources.getString(R.string.onboarding_button_continue))
			}
			1 -> {
				findViewById<LinearLayout>(ViewIds.guided_card_main_layout).background = resources.getDrawable(R.drawable.guided_card_bg_yellow)
				findViewById<MaterialButton>(ViewIds.guided_card_button).applyStyle(1, ctx)
				findViewById<MaterialButton>(ViewIds.guided_card_button).setText(resources.getString(R.string.onboarding_button_continue))
			}
			2 -> {
				findViewById<LinearLayout>(ViewIds.guided_card_main_layout).background = resources.getDrawable(R.drawable.guided_card_bg_green)
				findViewById<MaterialButton>(ViewIds.guided_card_button).applyStyle(2, ctx)
				findViewById<MaterialButton>(ViewIds.guided_card_button).setText(resources.getString(R.string.onboarding_button_continue))
			}
			3 -> {
				findViewById<LinearLayout>(ViewIds.guided_card_main_layout).background = resources.getDrawable(R.drawable.guided_card_bg_white)
				// Only scheme 3 recolours the texts, to black and grey; the other schemes keep the
				// layout's text colours.
				findViewById<TextView>(ViewIds.guided_card_title).setTextColor(ContextCompat.getColor(ctx, R.color.black))
				findViewById<TextView>(ViewIds.guided_card_content).setTextColor(ContextCompat.getColor(ctx, R.color.grey_material))
				findViewById<MaterialButton>(ViewIds.guided_card_button).applyStyle(3, ctx)
				findViewById<MaterialButton>(ViewIds.guided_card_button).setText(resources.getString(R.string.onboarding_button_continue))
			}
		}
	}

	private fun setupButtonListener() {
		// The card itself is the button's listener, so clicks arrive at onButtonClick below.
		findViewById<MaterialButton>(ViewIds.guided_card_button).setListener(this)
	}

	override fun onButtonClick() {
		listener.onContinue()
	}

	fun setListener(listener2: ContinueListener) {
		listener = listener2
	}
}
