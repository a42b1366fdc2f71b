/*
 * Receives touch-down and fling gestures with their motion events and velocities.
 */
package com.dornetra.main;

import android.view.MotionEvent;

public interface GestureCallbacks {
    void onDown(MotionEvent e);

    void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
