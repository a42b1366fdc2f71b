// Stand-in for Firebase Crashlytics (not served): non-fatal reports go to the log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // This stub only logs the exception, while Firebase stores the report and uploads it
        // later.
        Log.w(TAG, "Non-fatal exception recorded", throwable);
    }
}
