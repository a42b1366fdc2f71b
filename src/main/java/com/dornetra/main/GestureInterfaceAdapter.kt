package com.dornetra.main

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Simple class that extends the SimpleOnGestureListener of Android to delegate
 * scroll and single-tap-up calls to a more specific single interface,
 * GestureCallbacks.
 */
class GestureInterfaceAdapter(gestureInterfacePar: GestureCallbacks) :
    GestureDetector.SimpleOnGestureListener()
{
    /**
     * Receives scroll and single-tap-up events from this adapter.
     */
    private val gestureInterface: GestureCallbacks = gestureInterfacePar

    // MARK: - Overridden functions from SimpleOnGestureListener
    override fun onDown(ev: MotionEvent): Boolean
    {
        // Returning true from onDown makes the detector report later scroll and tap events.
        return true
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean
    {
        // Scroll distances go to the callback's onFling as its velocity arguments.
        gestureInterface.onFling(e1, e2, distanceX, distanceY)
        return false
    }

    override fun onLongPress(e: MotionEvent)
    {
        // no-op
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean
    {
        // A single tap up is reported through the callback's onDown.
        gestureInterface.onDown(e)
        return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean
    {
        return false
    }

    override fun onShowPress(e: MotionEvent)
    {
        // no-op
    }

    override fun onDoubleTap(e: MotionEvent): Boolean
    {
        return false
    }

    override fun onDoubleTapEvent(e: MotionEvent): Boolean
    {
        return false
    }
}
