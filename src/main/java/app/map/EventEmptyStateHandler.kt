/*
 * Chooses texts for the map's events popup from a count and shows the popup for some counts. The
 * texts come from string resources when invoke is called: the empty-state pair for zero and the
 * few-events pair otherwise. They fall back to empty strings if the fragment has no context.
 * Tapping the shown popup lowers it before the timed lowering.
 */
package app.map

import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import app.styles.ViewIds
import com.dornetra.Utils.ViewAnimator
import es.melnevio.dornetra.R
import es.melnevio.dornetra.commons.PopUpEventMap

class EventEmptyStateHandler(val fragment : MapFragment) : (Int) -> Unit {

    override fun invoke(upForCount: Int) {
        showEventsPlaceholder(upForCount)
    }

    fun showEventsPlaceholder(eventCount: Int){
        var title = ""
        var text = ""
        if (eventCount == 0) {
            title = fragment.context?.getString(R.string.empty_events_title) ?: ""
            text = fragment.context?.getString(R.string.empty_events_text) ?: ""
        } else {
            title = fragment.context?.getString(R.string.few_events_title) ?: ""
            text = fragment.context?.getString(R.string.few_events_text) ?: ""
        }
        // Examples: 0 shows the empty-state texts, 12 shows the few-events texts, while 3 (any
        // value from 1 to 9, or a negative one) picks texts but shows nothing.
        if (eventCount == 0 || eventCount >= 10) {
            // Shows the popup shortly, then lowers it again after five seconds.
            Handler(Looper.getMainLooper()).postDelayed({
                // If the map no longer shows by then, the popup is skipped.
                fragment.context?.takeIf { fragment.view != null }?.let { context ->
                    fragment.view?.findViewById<PopUpEventMap>(ViewIds.map_events_popup)?.update(2, title, text)
                    // Lowers the container early; requireView is resolved only when the tap
                    // happens.
                    fragment.view?.findViewById<PopUpEventMap>(ViewIds.map_events_popup)?.setOnClickListener {
                        ViewAnimator.lowerImage(
                            context,
                            fragment.requireView().findViewById<FrameLayout>(ViewIds.map_popup_container)
                        )
                    }
                    ViewAnimator.showBiggerImage(
                        context,
                        fragment.requireView().findViewById<FrameLayout>(ViewIds.map_popup_container)
                    )

                    // The map may be left within five seconds: then there is no popup to lower.
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The safe view lookup means a destroyed view skips the lowering rather
                        // than throwing.
                        fragment.view?.findViewById<FrameLayout>(ViewIds.map_popup_container)?.let {
                            ViewAnimator.lowerImage(context, it)
                        }
                    }, 5000)
                }
            }, 500)
        }
    }
}
