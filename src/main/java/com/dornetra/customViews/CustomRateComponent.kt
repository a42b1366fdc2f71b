/*
 * Five-star rating bar: tapping star n checks stars 1 to n and unchecks the rest, while tapping
 * the star matching the current rating unchecks all and sets the rating to 0. Every tap, resets
 * included, reports the resulting rating to the listener.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import es.melnevio.dornetra.R
import kotlinx.android.synthetic.main.custom_rate_bar.view.*

class CustomRateComponent : FrameLayout {

    // Holds 0 for no rating or 1 to 5; only setRating writes it.
    private var rating = 0

    interface RatingListener {
        fun onRatingChanged(rating: Int)
    }

    private var listener: RatingListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.custom_rate_bar, this, true)
        // All five stars share one click listener, which tells them apart by view id.
        this.rate_star_1.setOnClickListener(starClickListener)
        this.rate_star_2.setOnClickListener(starClickListener)
        this.rate_star_3.setOnClickListener(starClickListener)
        this.rate_star_4.setOnClickListener(starClickListener)
        this.rate_star_5.setOnClickListener(starClickListener)
    }

    // Declared after the constructor but still ready there, because Kotlin runs property
    // initializers before a secondary constructor body.
    private val starClickListener = View.OnClickListener { view -> onStarViewClicked(view) }

    private fun onStarViewClicked(view: View) {
        // An id outside the five stars maps to 0, which clears all stars either through the else
        // branch or, if the rating is already 0, through resetIfSameRating.
        setRating(when (view.id) {
            R.id.rate_star_1 -> 1
            R.id.rate_star_2 -> 2
            R.id.rate_star_3 -> 3
            R.id.rate_star_4 -> 4
            R.id.rate_star_5 -> 5
            else -> 0
        })
    }

    // Tapping the current rating again clears all stars
    private fun resetIfSameRating(rateTmp: Int): Boolean {
        val r= rateTmp == rating
        if (r) {
            rate_star_1.setChecked(false)
            rate_star_2.setChecked(false)
            rate_star_3.setChecked(false)
            rate_star_4.setChecked(false)
            rate_star_5.setChecked(false)
        }
        return r
    }

    private fun setRating(rateTmp: Int) {
        // Example: with rating 3, tapping star 3 clears every star and reports 0; tapping star 3
        // once more sets 3 again.
        if (resetIfSameRating(rateTmp))
            rating = 0
        else {
            rating = rateTmp
            // Each branch sets all five stars, so no checked state from an earlier rating carries
            // over.
            when (rating) {
                1 -> {
                    rate_star_1.setChecked(true)
                    rate_star_2.setChecked(false)
                    rate_star_3.setChecked(false)
                    rate_star_4.setChecked(false)
                    rate_star_5.setChecked(false)
                }
                2 -> {
                    rate_star_1.setChecked(true)
                    rate_star_2.setChecked(true)
                    rate_star_3.setChecked(false)
                    rate_star_4.setChecked(false)
                    rate_star_5.setChecked(false)
                }
                3 -> {
                    rate_star_1.setChecked(true)
                    rate_star_2.setChecked(true)
                    rate_star_3.setChecked(true)
                    rate_star_4.setChecked(false)
                    rate_star_5.setChecked(false)
                }
                4 -> {
                    rate_star_1.setChecked(true)
                    rate_star_2.setChecked(true)
                    rate_star_3.setChecked(true)
                    rate_star_4.setChecked(true)
                    rate_star_5.setChecked(false)
                }
                5 -> {
                    rate_star_1.setChecked(true)
                    rate_star_2.setChecked(true)
                    rate_star_3.setChecked(true)
                    rate_star_4.setChecked(true)
                    rate_star_5.setChecked(true)
                }
                else -> {
                    rate_star_1.setChecked(false)
                    rate_star_2.setChecked(false)
                    rate_star_3.setChecked(false)
                    rate_star_4.setChecked(false)
                    rate_star_5.setChecked(false)
                }
            }
        }
        // Runs after either path, so a reset reports 0.
        listener?.onRatingChanged(rating)
    }

    // Passing null stops the reports.
    fun setListener(listener: RatingListener?) {
        this.listener = listener
    }
}
