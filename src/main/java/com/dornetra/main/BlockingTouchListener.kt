/*
 * Returning true marks each event as handled, so the view's own touch handling is skipped and
 * touches go no further.
 */
package com.dornetra.main

import android.view.MotionEvent
import android.view.View

// Consumes every touch event
object BlockingTouchListener : View.OnTouchListener
{
    override fun onTouch(view: View, event: MotionEvent): Boolean
    {
        return true
    }
}
