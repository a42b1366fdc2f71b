/*
 * Toolbar that inflates its layout in init and forwards clicks on its back, image and people
 * buttons to a single ToolbarListener. Clicks that arrive before setListener is called, or after
 * it is set to null, are dropped because each handler calls the listener through a safe call. The
 * title is written to both a short and a full title view, and showFullTitle swaps which one is
 * visible. Only a two-argument constructor exists, so the view needs a non-null AttributeSet, as
 * when it is inflated from XML.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.styles.ViewIds
import es.melnevio.dornetra.R

class ToolbarCustomView(context: Context, attributeSet: AttributeSet) :
    RelativeLayout(context, attributeSet) {

    private var listener: ToolbarListener? = null

    /**
     * Inflation must come first because setupClickListeners attaches listeners to views found in
     * the inflated layout.
     */
    init {
        inflateLayout()
        setupClickListeners()
    }

    /**
     * Inflate the Layout
     */
    private fun inflateLayout() {
        inflate(context, R.layout.view_custom_toolbar, this)
    }

    private fun setupClickListeners() {
        findViewById<View>(ViewIds.toolbar_back_button).setOnClickListener {
            listener?.onBackClicked()
        }
        findViewById<View>(ViewIds.toolbar_image_button).setOnClickListener {
            listener?.onImageButtonClicked()
        }
        findViewById<FrameLayout>(ViewIds.toolbar_button_people).setOnClickListener {
            listener?.onPeopleButtonClicked()
        }
    }

    fun showFullTitle() {
        findViewById<TextView>(ViewIds.toolbar_title_full).visibility = VISIBLE
        findViewById<TextView>(ViewIds.toolbar_title).visibility = GONE
    }

    /**
     * Custom setup for people button
     */
    fun setButtonPeopleText(peopleAmount: Int) {
        // Exactly 1 picks the singular string, and every other value, zero and negatives included,
        // picks the plural one. The count is then formatted into the chosen string.
        if (peopleAmount == 1) {
            findViewById<TextView>(ViewIds.toolbar_button_people_text).text =
                String.format(
                    context.getString(R.string.communities_num_users_one_user),
                    peopleAmount
                )

        } else {
            findViewById<TextView>(ViewIds.toolbar_button_people_text).text =
                String.format(
                    context.getString(R.string.communities_num_users_more_users),
                    peopleAmount
                )
        }

    }

    /**
     * Custom visibility for people button
     */
    fun setButtonPeopleVisibility(visibility: Int) {
        findViewById<FrameLayout>(ViewIds.toolbar_button_people).visibility = visibility
    }

    /**
     * Set a listener to receive events when elements are selected on the
     * custom view.
     */
    fun setListener(listener: ToolbarListener?) {
        this.listener = listener
    }

    /**
     * Set the title for the custom toolbar
     */
    fun setTitle(title: String) {
        // Both title views get the same text, so switching with showFullTitle needs no new title.
        findViewById<TextView>(ViewIds.toolbar_title).text = title
        findViewById<TextView>(ViewIds.toolbar_title_full).text = title
    }

    /**
     * Set the visibility of the image button
     */
    fun setToolbarImageButtonVisible(visible: Int) {
        findViewById<View>(ViewIds.toolbar_image_button).visibility = visible
    }

    /**
     * Listener to communicate UI events from the custom view to its parent.
     */
    interface ToolbarListener {
        fun onPeopleButtonClicked()
        fun onImageButtonClicked()
        fun onBackClicked()
    }

}
