/*
 * Rating prompt that inflates review_component into itself and listens to a CustomRateComponent
 * for rating changes. On each change it stores the rating, forwards it to an optional
 * RateListener, and rewrites the subtitle and both button texts for the rating band. Ratings 1–2
 * also trigger negative feedback and higher ratings positive feedback. Cancel and accept clicks
 * report the last stored rating, and no callbacks arrive until setListener is called.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import es.melnevio.dornetra.R

class RateView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), CustomRateComponent.RatingListener {

    interface RateListener {
        fun onPositiveFeedback()
        fun onNegativeFeedback()

        fun onRatingChanged(rating: Int)

        fun onCancelClicked(rating: Int)

        fun onAcceptClicked(rating: Int)
    }

    private var listener: RateListener? = null
    /**
     * Last rating reported by the rate component, 0 until the first change.
     */
    private var rating: Int = 0

    //Default values
    private var subtitle: String = ""
    private var cancelText: String = ""
    private var acceptText: String = ""

    /**
     * Starts in the rating-0 state, where the empty cancel text hides the cancel button and only
     * the "later" accept action remains.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.review_component, this, true)
        subtitle = context.getString(R.string._message_ask_review_text)
        cancelText = ""
        acceptText = context.getString(R.string._message_ask_review_later)

        setSubtitleText(subtitle)
        setCancelButtonText(cancelText)
        setAcceptButtonText(acceptText)

        findViewById<CustomRateComponent>(R.id.rate_component).setListener(this)
        findViewById<TextView>(R.id.rate_cancel)
                .setOnClickListener { listener?.onCancelClicked(rating) }
        findViewById<TextView>(R.id.rate_accept)
                .setOnClickListener { listener?.onAcceptClicked(rating) }

    }

    private fun setAcceptButtonText(text: String) {
        findViewById<TextView>(R.id.rate_accept).text = text
    }

    private fun setCancelButtonText(text: String) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
        // ratings change.
        if (text.isEmpty())
            findViewById<TextView>(R.id.rate_cancel).visibility = View.INVISIBLE
        else {
            findViewById<TextView>(R.id.rate_cancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.rate_cancel).text = text
        }
    }

    private fun setSubtitleText(text: String) {
        findViewById<TextView>(R.id.rate_subtitle).text = text
    }

    /**
     * The listener gets onRatingChanged before any feedback callback.
     */
    override fun onRatingChanged(rating: Int) {
        this.rating = rating
        listener?.onRatingChanged(rating)
        // For example, rating 2 selects the bad texts and calls onNegativeFeedback. Rating 4, or
        // any negative value, falls to the else branch and calls onPositiveFeedback.
        when (rating) {
            0 -> {
                subtitle = context.getString(R.string._message_ask_review_text)
                cancelText = ""
                acceptText = context.getString(R.string._message_ask_review_later)
            }
            in 1..2 -> {
                subtitle = context.getString(R.string._message_ask_review_bad_text)
                cancelText = context.getString(R.string._message_ask_review_bad_cancel)
                acceptText = context.getString(R.string._message_ask_review_bad_send)
                listener?.onNegativeFeedback()
            }
            else -> {
                subtitle = context.getString(R.string._message_ask_review_good_text)
                cancelText = context.getString(R.string._message_ask_review_good_cancel)
                acceptText = context.getString(R.string._message_ask_review_good_rate)
                listener?.onPositiveFeedback()
            }
        }
        setSubtitleText(subtitle)
        setCancelButtonText(cancelText)
        setAcceptButtonText(acceptText)
    }

    fun setListener(listener: RateListener) {
        this.listener = listener
    }

    companion object RateViewCompanion {
    }
}
