/*
 * Touch listener that turns flings into four swipe callbacks for subclasses to override. Each
 * touch goes to a GestureDetector whose inner listener compares the fling's start and end points,
 * picks the dominant axis, and calls the matching onSwipe method only when both distance and
 * velocity on that axis exceed 100. onDown returns true so the detector keeps receiving the
 * gesture and can report the fling.
 */
package com.dornetra.main

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class SwipeGestureListener : View.OnTouchListener
{
    private val appContext: Context
    private var gestureDetector: GestureDetector

    constructor(context: Context)
    {
        appContext = context
        gestureDetector = GestureDetector(context, FlingListener())
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean
    {
        return gestureDetector.onTouchEvent(motionEvent)
    }

    private inner class FlingListener : GestureDetector.SimpleOnGestureListener()
    {
        override fun onDown(e: MotionEvent): Boolean
        {
            return true
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean
        {
            var result = false
            try
            {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // Ties go to the vertical branch: with diffX 120 and diffY -120 this check fails,
                // so the gesture is tested as an upward swipe.
                if (Math.abs(diffX) > Math.abs(diffY))
                {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
                    {
                        if (diffX > 0)
                        {
                            onSwipeRight()
                        } else
                        {
                            onSwipeLeft()
                        }
                        // result becomes true only after a swipe callback returns, which tells the
                        // detector the fling was handled.
                        result = true
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
                {
                    if (diffY > 0)
                    {
                        onSwipeDown()
                    } else
                    {
                        onSwipeUp()
                    }
                    result = true
                }
            } catch (exception: Exception)
            {
                // An exception from a swipe callback is printed, and the fling is reported as not
                // handled.
                exception.printStackTrace()
            }
            return result
        }
    }

    open fun onSwipeRight() {}
    open fun onSwipeLeft() {}
    open fun onSwipeUp() {
        throw NullPointerException()
    }
    open fun onSwipeDown() {}
    companion object
    {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
