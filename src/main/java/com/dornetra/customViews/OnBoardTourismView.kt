/*
 * Shows one page of a tourism onboarding sequence inside this ConstraintLayout. The init block
 * inflates a fixed layout, reads an integer attribute to pick the first page through showStep,
 * fills the page titles and texts from string resources, and sends taps on the button container to
 * an optional listener. showStep can be called again later to switch pages; each call hides every
 * page and both markers before revealing the chosen ones. Lookups use safe calls, so views the
 * layout lacks are skipped instead of failing.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.styles.StyleableIds
import app.styles.ViewIds
import es.melnevio.dornetra.R

class OnBoardTourismView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Nullable, so a tap before setListener is called does nothing.
     */
    private var listener: TourismListener? = null

    interface TourismListener {
        fun onContinue()
    }

    companion object Companion

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_onboard_tourism, this, true)
        context.theme.obtainStyledAttributes(attrs, StyleableIds.onBoardTourismView, 0, 0).apply {
            try {
                // Defaults to 0, so without the attribute the step 0 page and the regular step
                // marker are shown.
                val view = getInteger(0, 0)
                showStep(view)
            } finally {
                recycle()
            }
        }
        // These texts are set after showStep, which only toggles visibility, so the order of the
        // two steps does not matter.
        findViewById<TextView>(ViewIds.title_icon).apply {
            text = context.getText(R.string.onboarding_tourist_1)
        }

        findViewById<TextView>(ViewIds.filter_title).apply {
            text = context.getText(R.string.onboarding_tourist_2_title)
        }

        findViewById<TextView>(ViewIds.description).apply {
            text = context.getText(R.string.onboarding_tourist_2_text)
        }

        findViewById<TextView>(ViewIds.title_centered).apply {
            text = context.getText(R.string.onboarding_tourist_3)
        }

        findViewById<TextView>(ViewIds.title_button).apply {
            text = context.getText(R.string.onboarding_tourist_4_title)
        }

        findViewById<TextView>(ViewIds.button_text).apply {
            text = context.getText(R.string.onboarding_tourist_4_text)
        }
        // The listener is read at tap time, so a listener set after construction still receives
        // the tap.
        findViewById<FrameLayout>(ViewIds.tourism_button_container)?.apply {
            setOnClickListener {
                listener?.onContinue()
            }
        }
    }

    /**
     * Resets all four page layouts and both markers to GONE first, so nothing from an earlier step
     * stays visible. Example: showStep(2) after showStep(0) leaves only tourism_step_2_layout and
     * tourism_step_marker visible.
     */
    fun showStep(step: Int) {
        findViewById<LinearLayout>(ViewIds.tourism_step_0_layout)?.apply {
            visibility = View.GONE
        }
        findViewById<LinearLayout>(ViewIds.tourism_step_1_layout)?.apply {
            visibility = View.GONE
        }
        findViewById<LinearLayout>(ViewIds.tourism_step_2_layout)?.apply {
            visibility = View.GONE
        }
        findViewById<LinearLayout>(ViewIds.tourism_step_3_layout)?.apply {
            visibility = View.GONE
        }

        findViewById<View>(ViewIds.tourism_step_marker)?.apply {
            visibility = View.GONE
        }
        findViewById<View>(ViewIds.tourism_final_step_marker)?.apply {
            visibility = View.GONE
        }
        // Values with no branch, such as 4 or a negative number, leave every page and both markers
        // hidden.
        when (step) {
            0 -> {
                findViewById<LinearLayout>(ViewIds.tourism_step_0_layout)?.apply {
                    visibility = View.VISIBLE
                }
                findViewById<View>(ViewIds.tourism_step_marker)?.apply {
                    visibility = View.VISIBLE
                }
            }
            1 -> {
                findViewById<LinearLayout>(ViewIds.tourism_step_1_layout)?.apply {
                    visibility = View.VISIBLE
                }
                findViewById<View>(ViewIds.tourism_step_marker)?.apply {
                    visibility = View.VISIBLE
                }
            }
            2 -> {
                findViewById<LinearLayout>(ViewIds.tourism_step_2_layout)?.apply {
                    visibility = View.VISIBLE
                }
                findViewById<View>(ViewIds.tourism_step_marker)?.apply {
                    visibility = View.VISIBLE
                }
            }
            3 -> {
                findViewById<LinearLayout>(ViewIds.tourism_step_3_layout)?.apply {
                    visibility = View.VISIBLE
                }
                findViewById<View>(ViewIds.tourism_step_marker)?.apply {
                    visibility = View.VISIBLE
                }
            }
            // Reuses the step 1 page but pairs it with the final-step marker instead of the
            // regular step marker.
            5 -> {
                findViewById<LinearLayout>(ViewIds.tourism_step_1_layout)?.apply {
                    visibility = View.VISIBLE
                }
                findViewById<View>(ViewIds.tourism_final_step_marker)?.apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    fun setListener(listener: TourismListener?) {
        this.listener = listener
    }
}
