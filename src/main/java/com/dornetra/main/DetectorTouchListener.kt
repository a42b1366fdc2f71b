/*
 * Forwards every touch event to the given GestureDetector and reports the event as handled exactly
 * when the detector does.
 */
package com.dornetra.main

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class DetectorTouchListener(
    private val detector: GestureDetector
) : View.OnTouchListener
{
    override fun onTouch(view: View, event: MotionEvent): Boolean
    {
        return detector.onTouchEvent(event)
    }
}
