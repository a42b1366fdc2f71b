// Stand-in for the Maps SDK (play-services-maps needs Google Play services at run time): a plain view that hands over a GoogleMap and passes its taps to it. It draws no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
        setClickable(true);
    }

    /**
     * The map is handed over on the main looper while the view is on screen; a view taken off
     * screen before then (its screen replaced) hands it over only if it comes back.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAttachedToWindow()) {
                callback.onMapReady(map);
                return;
            }
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(android.view.View view) {
                    removeOnAttachStateChangeListener(this);
                    callback.onMapReady(map);
                }

                @Override
                public void onViewDetachedFromWindow(android.view.View view) {
                }
            });
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift counts, as a tap; drags and pinches do not move the camera as on a
        // real map.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.tap(new Point((int) event.getX(), (int) event.getY()));
        }
        return true;
    }

    /**
     * These lifecycle calls do nothing here, while the real MapView needs each one forwarded to
     * run and free the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
