/*
 * Runnable to post later. When run, it lowers the popup container and then refreshes the markers.
 * requireView throws if the fragment's view is gone by then.
 */
package app.map

import android.content.Context
import android.widget.FrameLayout
import app.styles.ViewIds
import com.dornetra.Utils.ViewAnimator

class DelayedMapSetup(private val context: Context,
                           private val fragment: MapFragment,
                           private val index: Int ): Runnable {
    override fun run() {
        ViewAnimator.lowerImage(
            context,
            fragment.requireView().findViewById<FrameLayout>(ViewIds.map_popup_container)
        )
        refreshMarkers(fragment)
    }
}
