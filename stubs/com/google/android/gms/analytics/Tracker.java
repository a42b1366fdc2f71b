// Stand-in for a Google Analytics tracker: each hit sent is written to the log, nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GAv4";

    private final String name;
    private final Map<String, String> values = new HashMap<>();

    Tracker(String name) {
        this.name = name;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        values.put("&ate", enabled ? "1" : "0");
    }

    public void setScreenName(String screenName) {
        values.put("&cd", screenName);
    }

    /**
     * Only logs the hit; the real Tracker dispatches it to Google Analytics.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(values);
        hit.putAll(params);
        Log.i(TAG, name + " hit " + hit);
    }
}
