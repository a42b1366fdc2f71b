/*
 * Shows an empty-chat message with a title, a subtitle and an optional close button, and reports
 * close clicks to a CloseListener. Each setter stores its value in a field and writes it straight
 * to the view. setButtonVisibility also toggles a spacer to fill the room the button leaves.
 * appendSubtitleIcon rebuilds the subtitle from the stored field.
 */
package com.dornetra.customViews

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView

import app.styles.ViewIds

import es.melnevio.dornetra.R

class EmptyChatComponent @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	private var listener: CloseListener? = null

	private var title = ""
	private var subtitle = ""
	private var buttonVisibility = View.GONE

	init {
		LayoutInflater.from(context).inflate(R.layout.empty_chat_component, this, true)

		findViewById<TextView>(ViewIds.filter_title).text = title
		findViewById<TextView>(ViewIds.subtitle).text = subtitle

		// The click lambda reads listener only when clicked, so a listener set after construction
		// is still called; with none set, a click does nothing.
		findViewById<DornetraButton>(ViewIds.close_button).apply {
			visibility = buttonVisibility
			setOnClickListener { listener?.onCloseClicked() }
		}

		findViewById<TextView>(ViewIds.filter_title).isAllCaps = true
	}

	fun setListener(listener2: CloseListener?) {
		listener = listener2
	}

	/**
	 * Reads the stored subtitle, so call it after setSubtitle or setContent; a later setSubtitle
	 * replaces the text and drops the icon.
	 */
	fun appendSubtitleIcon() {
		// The trailing character is replaced by the icon
		val s = "$subtitle ."
		val stringBuilder = SpannableStringBuilder(s)
		val imageSpan = ImageSpan(context, R.drawable.ic_add_blue, DynamicDrawableSpan.ALIGN_BOTTOM)
		// For subtitle "Tap" (length 3) the text is "Tap ." and the span covers index 3 to 4, the
		// character straight after the subtitle.
		stringBuilder.setSpan(imageSpan, subtitle.length, subtitle.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		findViewById<TextView>(ViewIds.subtitle).text = stringBuilder
		findViewById<TextView>(ViewIds.subtitle).invalidate()
	}

	fun setTitle(newTitle: String) {
		title = newTitle
		findViewById<TextView>(ViewIds.filter_title).text = title
	}

	fun setSubtitle(newSubtitle: String) {
		subtitle = newSubtitle
		findViewById<TextView>(ViewIds.subtitle).text = subtitle
	}

	fun setButtonVisibility(v: Int) {
		buttonVisibility = v
		findViewById<DornetraButton>(ViewIds.close_button).visibility = buttonVisibility

		// The spacer is shown whenever the button is not VISIBLE, so INVISIBLE as well as GONE
		// brings it back.
		findViewById<Space>(ViewIds.blank_space2).visibility = if (v == View.VISIBLE) View.GONE else View.VISIBLE
	}

	fun setContent(newTitle: String, newSubtitle: String, butVis: Int) {
		setTitle(newTitle)
		setSubtitle(newSubtitle)
		setButtonVisibility(butVis)
	}

	interface CloseListener {
		fun onCloseClicked()
	}
}
